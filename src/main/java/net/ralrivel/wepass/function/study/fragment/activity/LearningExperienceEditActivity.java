/*
 * Edits and saves the current user's learning-experience text. The starting text arrives in the
 * "learningExperienceContent" intent extra and pre-fills the EditText, with the cursor at the end.
 * Saving wraps the text in a one-element structure of type 9, serializes it to JSON, and sends it
 * as a single "data" parameter. On success the same objective list is stored in
 * LearningObjectiveCacheManager and the screen closes. On failure a prompt appears and the screen
 * stays open so the user can retry.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

public class LearningExperienceEditActivity extends MainframeActivity implements OnClickListener {
	private LinearLayout mLayoutHeaderRightButton;
	private PromptToast mPromptToast;

	private String mLearningExperienceContent;
	private EditText mLearningExperienceEditContentEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_experience_edit);

		mBtnHeaderLeftDefaultLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mLayoutHeaderRightButton = (LinearLayout) View.inflate(LearningExperienceEditActivity.this,
				R.layout.common_header_right_layout, null);
		mLayoutHeaderRightButton.setOnClickListener(this);
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);

		TextView rightBtnTV = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
		ImageView rightBtnIv = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
		rightBtnTV.setText(R.string.save);
		rightBtnTV.setTextColor(getResources().getColor(R.color.main_color));
		rightBtnIv.setVisibility(View.GONE);

		setHeaderTitle(getString(R.string.learning_experience));

		mPromptToast = new PromptToast(this);

		// This may be null when the viewing screen had no text loaded; initView checks for that
		// before filling the field.
		mLearningExperienceContent = getIntent().getStringExtra("learningExperienceContent");
		initView();
	}

	/**
	 * Uses reflection to set TextView's private mCursorDrawableRes field to R.drawable.cursor. If
	 * the field is absent or access fails, the exception is dropped and the default cursor stays.
	 */
	private void setCursorColor(EditText editText) {
		try {
			Field f_cursor_drawable_res = TextView.class.getDeclaredField("mCursorDrawableRes");
			f_cursor_drawable_res.setAccessible(true);
			f_cursor_drawable_res.set(editText, R.drawable.cursor);
		} catch (Exception ignored) {
		}
	}

	private void initView() {
		mLearningExperienceEditContentEt = (EditText) findViewById(R.id.learning_experience_edit_content_et);
		setCursorColor(mLearningExperienceEditContentEt);

		// Only non-empty text is filled in. Example: "abc" has length 3, so setSelection(3) puts
		// the cursor after the last character.
		if (StringUtil.isNotEmpty(mLearningExperienceContent)) {
			mLearningExperienceEditContentEt.setText(mLearningExperienceContent);
			mLearningExperienceEditContentEt.requestFocus();
			mLearningExperienceEditContentEt.setSelection(mLearningExperienceContent.length());
		}
	}

	/**
	 * Builds {userId, data:[{type:9, content:[{name:<text>}]}]}, the same shape the viewing screen
	 * reads back, where it shows the first entry's first name.
	 */
	private void initData() {
		final List<LearningObjectiveData> list = new ArrayList<LearningObjectiveData>();
		final List<LearningObjective> learningObjectiveList = new ArrayList<LearningObjective>();
		LearningObjective learningObjective = new LearningObjective();
		learningObjective.setName(mLearningExperienceEditContentEt.getText().toString());
		learningObjectiveList.add(learningObjective);
		LearningObjectiveData learningObjectiveDataEntity = new LearningObjectiveData();
		learningObjectiveDataEntity.setType(9);
		learningObjectiveDataEntity.setContent(learningObjectiveList);
		list.add(learningObjectiveDataEntity);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("userId", UserManager.getInstance().getCurrentUserId());// 用户ID
		map2.put("data", list);
		// The whole nested map becomes one JSON string, sent under the single request key "data".
		String data = GsonUtils.toJson(map2);
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);

		LoadingProgressDialog.showLoadingProgressDialog(this);
		WepassHttpUtil.sendAsyncGetRequest(Urls.SEND_SAVEINTEREST_URL, map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				// The loading dialog is already cancelled, so a system error leaves the screen
				// open with no spinner.
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}

				// A success needs a zero status and a non-null body; otherwise the prompt appears
				// and the screen stays open.
				if (msg.arg2 == 0 && msg.obj != null) {
					mPromptToast.show(getResources().getString(R.string.save_sucessed));
					// The cache receives the same list that was just sent, so it matches what the
					// server saved.
					LearningObjectiveCacheManager.getInstance().setIsExamDatas(learningObjectiveList);
					finish();
				} else {
					mPromptToast.show("保存失败");
				}
			}
		}, 0, CommonEntity.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the header save button starts a save; super.onClick runs first so the base class
		// still sees every click.
		if (v.getId() == mLayoutHeaderRightButton.getId()) {
			initData();
		}

	}

}
