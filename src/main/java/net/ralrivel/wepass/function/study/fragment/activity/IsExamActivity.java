/*
 * Lets the user choose whether they have taken the self-study exam and saves that choice for the
 * current user. Two text views act as a single-choice pair: each click highlights one option and
 * records the code "1" or "0" in mIsExam. The "isExam" intent extra, compared with YES and NO, can
 * preselect an option before any click. The header save button posts studentId and isExam to the
 * server, and the screen closes once the reply arrives unless it reports a system error.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

public class IsExamActivity extends MainframeActivity implements OnClickListener {
	private LinearLayout mLayoutHeaderRightButton;
	private PromptToast mPromptToast;

	// 是否参加自考
	private TextView mIsJoinedExamTextView;
	private TextView mIsNotJoinedExamTextView;

	/**
	 * Index 0 is the "joined" view and index 1 the "not joined" view, matching the indices used by
	 * selectedIndex, currentIndex and onClick.
	 */
	private List<TextView> mIsJoinedExamList = new ArrayList<TextView>();
	/**
	 * Holds "1", "0", or "" when nothing is chosen yet; an empty value makes the save button show
	 * a prompt and send nothing.
	 */
	private String mIsExam;
	private static final String YES = "是";
	private static final String NO = "否";
	/**
	 * Index of the option currently drawn as selected; -1 means none is highlighted yet.
	 */
	private int currentIndex = -1;
	/**
	 * Initial choice taken from the intent extra; it stays -1 when the extra matches neither YES
	 * nor NO.
	 */
	private int selectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_is_joined);

		mBtnHeaderLeftDefaultLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mLayoutHeaderRightButton = (LinearLayout) View.inflate(IsExamActivity.this,
				R.layout.common_header_right_layout, null);
		// The header's right button acts as the save action.
		mLayoutHeaderRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateIsExam();
			}
		});
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);

		TextView rightBtnTV = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
		ImageView rightBtnIv = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
		rightBtnTV.setText(R.string.save);
		rightBtnTV.setTextColor(getResources().getColor(R.color.main_color));
		rightBtnIv.setVisibility(View.GONE);

		setHeaderTitle(getString(R.string.title_participate_in_we_exam));

		// A missing extra gives null, which equals rejects, so it falls to the empty-choice branch
		// with no preselection.
		if (YES.equals(getIntent().getStringExtra("isExam"))) {
			mIsExam = "1";
			selectedIndex = 0;
		} else if (NO.equals(getIntent().getStringExtra("isExam"))) {
			mIsExam = "0";
			selectedIndex = 1;
		} else {
			mIsExam = "";
		}

		// initView must run before updateTextViewStatus, because the list it indexes is only
		// filled there.
		initView();

		if (selectedIndex != -1) {
			updateTextViewStatus(selectedIndex);
		}

		mPromptToast = new PromptToast(this);
	}

	private void initView() {
		mIsJoinedExamList = new ArrayList<TextView>();
		mIsJoinedExamTextView = (TextView) findViewById(R.id.is_joined_exam_TextView);
		mIsJoinedExamList.add(mIsJoinedExamTextView);
		mIsNotJoinedExamTextView = (TextView) findViewById(R.id.is_not_join_exam_TextView);
		mIsJoinedExamList.add(mIsNotJoinedExamTextView);

		mIsJoinedExamTextView.setOnClickListener(this);
		mIsNotJoinedExamTextView.setOnClickListener(this);
	}

	/**
	 * Clears the old highlight, then sets the new one. Example: currentIndex 0 and index 1 draw
	 * view 0 black with the normal background, draw view 1 white with the selected background, and
	 * set currentIndex to 1.
	 */
	private void updateTextViewStatus(int index) {
		resetTextStatus(currentIndex, false);
		resetTextStatus(index, true);
		currentIndex = index;
	}

	private void resetTextStatus(int index, boolean isChecked) {
		// The first call passes currentIndex -1, so there is no earlier highlight to clear.
		if (index == -1)
			return;

		int colorId = R.color.common_text_color_black_middle;
		int drawableId = R.drawable.study_listenobjectives_txt_img_nor;
		if (isChecked) {
			colorId = R.color.color_white;
			drawableId = R.drawable.study_listenobjectives_txt_img_selecter;
		}
		mIsJoinedExamList.get(index).setTextColor(getResources().getColor(colorId));
		mIsJoinedExamList.get(index).setBackgroundDrawable(getResources().getDrawable(drawableId));
	}

	private void updateIsExam() {
		// Stops here when no option has been chosen.
		if (StringUtil.isEmpty(mIsExam)) {
			Toast.makeText(this, "请选择是否参加过自考", Toast.LENGTH_SHORT).show();
			return;
		}

		String userId = UserManager.getInstance().getCurrentUser().getId(); // 获取当前用户ID
		Map<String, String> mapper = new HashMap<String, String>();
		mapper.put("studentId", userId);
		mapper.put("isExam", mIsExam);

		// The handler runs on the thread that created it, here the UI thread, and msg.arg2 carries
		// the status, with 0 meaning success.
		WepassHttpUtil.sendAsyncPostRequest("education.personalData.update", mapper, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// On a system error the base class shows a dialog and the screen stays open.
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}

				// Success and failure both finish the screen; only the prompt text differs.
				if (msg.arg2 == 0) {
					mPromptToast.show(getResources().getString(R.string.save_sucessed));
					finish();
				} else {
					mPromptToast.show(getString(R.string.save_fail));
					finish();
				}
			}
		}, 0, CommonEntity.class);
	}

	@Override
	public void onClick(View v) {
		// Each option records its index for highlighting and its server code together, so both
		// always change as a pair.
		switch (v.getId()) {
		case R.id.is_joined_exam_TextView:
			updateTextViewStatus(0);
			mIsExam = "1";
			break;
		case R.id.is_not_join_exam_TextView:
			updateTextViewStatus(1);
			mIsExam = "0";
			break;
		default:
			break;
		}
	}
}
