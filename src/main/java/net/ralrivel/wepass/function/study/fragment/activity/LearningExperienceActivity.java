/*
 * Shows the current user's learning-experience text, fetched from the server as type "9", and
 * opens an editor for it. While loading, both the content area and the fallback layout are hidden.
 * The reply then shows either the text, a grey hint when the text is empty, or the fallback layout
 * when the request fails. The header edit button passes the last loaded text to
 * LearningExperienceEditActivity. onRestart fetches again, so returning from the editor shows the
 * saved text. Leaving by either back path sets result code 100.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class LearningExperienceActivity extends MainframeActivity implements OnClickListener {
	private LinearLayout mLayoutHeaderRightButton;

	/**
	 * Last non-empty text from the server; it stays null until one arrives and is the value handed
	 * to the editor.
	 */
	private String mLearningExperienceContent;
	private TextView mLearningExperienceContentTv;
	private RelativeLayout mLearningExperienceParentRl;
	/**
	 * Fallback layout, shown only when the reply is not a success.
	 */
	private LinearLayout mNormalLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_experience);

		mBtnHeaderLeftDefaultLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same result code as onBackPressed, so the caller sees 100 whether the user taps
				// the header back button or the system back key.
				setResult(100);
				finish();
			}
		});

		mLayoutHeaderRightButton = (LinearLayout) View.inflate(LearningExperienceActivity.this,
				R.layout.common_header_right_layout, null);
		mLayoutHeaderRightButton.setOnClickListener(this);
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);

		TextView rightBtnTV = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
		ImageView rightBtnIv = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
		rightBtnTV.setText(R.string.shopping_cart_edit);
		rightBtnTV.setTextColor(getResources().getColor(R.color.main_color));
		rightBtnIv.setVisibility(View.GONE);

		setHeaderTitle(getString(R.string.learning_experience));

		initView();
		initDataLearningExperience();
	}

	@Override
	public void onBackPressed() {
		setResult(100);
		super.onBackPressed();
	}

	private void initView() {
		mLearningExperienceContentTv = (TextView) findViewById(R.id.learning_experience_content_tv);
		// Lets long text scroll inside the TextView itself.
		mLearningExperienceContentTv.setMovementMethod(new ScrollingMovementMethod());
		mLearningExperienceParentRl = (RelativeLayout) findViewById(R.id.learning_experience_parent_rl);
		mNormalLayout = (LinearLayout) findViewById(R.id.normal_layout);

	}

	private void initDataLearningExperience() {
		// Both areas stay hidden until the reply decides which one to show.
		mLearningExperienceParentRl.setVisibility(View.GONE);
		mNormalLayout.setVisibility(View.GONE);

		LoadingProgressDialog.showLoadingProgressDialog(this);

		Map<String, String> map = RequestParamsUtil.getParamsMapper();
		map.put("userId", UserManager.getInstance().getCurrentUserId());// 用户ID
		map.put("type", "9");// 9代表是学习经历

		String url = Urls.GET_INTERSTING_URL;

		WepassHttpUtil.sendAsyncGetRequest(url, map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is cancelled before any branch, so it closes on every outcome, errors
				// included.
				LoadingProgressDialog.cancelLoadingDialog();
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}
				// A success needs both a zero status and a parsed body; anything else shows the
				// fallback layout.
				if (msg.arg2 == 0 && msg.obj != null) {
					mLearningExperienceParentRl.setVisibility(View.VISIBLE);
					mNormalLayout.setVisibility(View.GONE);
					// The cast matches the TypeToken passed as the last argument, which tells the
					// HTTP utility what type to parse the body into.
					List<LearningObjectiveData> datas = (List<LearningObjectiveData>) msg.obj;
					// With no data the grey hint text is shown in place of content.
					if (datas == null || datas.isEmpty()) {
						mLearningExperienceContentTv.setText(getString(R.string.input_learning_experience));
						mLearningExperienceContentTv.setTextColor(getResources().getColor(
								R.color.common_text_color_ccc));
						return;
					}
					// Only the first data entry and its first objective are read; any later
					// entries are ignored.
					List<LearningObjective> objectives = datas.get(0).getContent();
					// An empty name is handled like missing data and shows the same grey hint.
					if (objectives == null || objectives.isEmpty() || objectives.get(0).getName().isEmpty()) {
						mLearningExperienceContentTv.setText(getString(R.string.input_learning_experience));
						mLearningExperienceContentTv.setTextColor(getResources().getColor(
								R.color.common_text_color_ccc));
						return;
					}
					mLearningExperienceContent = objectives.get(0).getName();
					mLearningExperienceContentTv.setText(mLearningExperienceContent);
				} else {
					mLearningExperienceParentRl.setVisibility(View.GONE);
					mNormalLayout.setVisibility(View.VISIBLE);
				}
			}
		}, 0, new TypeToken<List<LearningObjectiveData>>() {

		});
	}

	/**
	 * Runs when the activity comes back to the front, for example after the editor closes, so a
	 * fresh fetch reflects the saved text.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initDataLearningExperience();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Only the header's right button opens the editor; the current text is passed along so the
		// editor starts pre-filled.
		if (v.getId() == mLayoutHeaderRightButton.getId()) {
			Intent intent = new Intent(this, LearningExperienceEditActivity.class);
			intent.putExtra("learningExperienceContent", mLearningExperienceContent);
			startActivity(intent);
		}
	}
}
