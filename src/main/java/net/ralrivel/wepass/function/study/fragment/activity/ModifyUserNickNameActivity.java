/*
 * Lets the user edit their nickname in one text field, prefilled from the "message" extra, and
 * save it with the header's right-hand button. Saving posts the field text and the current user's
 * id to "education.personalData.update" while a loading dialog is shown. On result code 0 the
 * handler copies the field text into the current user, stores that user in UserManager and in
 * preference "userLoginInfo", then closes the screen. Other codes show a failure toast and also
 * close, unless the base class check has already taken the error.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * 修改用户昵称页面
 */
public class ModifyUserNickNameActivity extends MainframeActivity {

	/**
	 * Its text is read twice: once for the request and again when the response arrives, so the
	 * value saved locally is whatever the field holds at response time.
	 */
	private EditText mNicknameEditText;

	/**
	 * Inflated header button; onClick compares the clicked view's id with its id to detect a save.
	 */
	private LinearLayout mLayoutHeaderRightButton;

	private PromptToast mPromptToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		setContentView(R.layout.activity_modify_personal_info);
		mTvHeaderTitle.setText(R.string.registercompleteactivity_fragment_study_nickname);

		mNicknameEditText = (EditText) findViewById(R.id.nickname_EditText);
		/*
		 * 修改光标颜色
		 */
		setCursorColor(mNicknameEditText);

		findViewById(R.id.clear_input_imagebutton).setOnClickListener(this);

		// Inflated with no parent and handed to the base class, which places it in the header.
		mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
		mLayoutHeaderRightButton.setOnClickListener(this);
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);

		TextView mTvText = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
		ImageView mIvIcon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);

		mTvText.setText(R.string.save);
		mTvText.setTextColor(this.getResources().getColor(R.color.main_color));
		mIvIcon.setVisibility(View.GONE);

		// An absent or empty extra leaves the field blank with a hint; otherwise the old nickname
		// is shown for editing.
		String message = getIntent().getStringExtra("message");
		if (StringUtil.isEmpty(message)) {
			mNicknameEditText.setHint(getString(R.string.please_input_nickname));
		} else {
			mNicknameEditText.setText(message);
		}

		mNicknameEditText.requestFocus();

		mPromptToast = new PromptToast(ModifyUserNickNameActivity.this);
	}

	/**
	 *设置光标颜色
	 * @param et
	 */
	private void setCursorColor(EditText et) {
		// Writes the private cursor-drawable field on TextView by reflection; any exception (field
		// absent on the running platform, access refused) is swallowed and the default cursor
		// stays.
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(et, R.drawable.cursor);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mLayoutHeaderRightButton.getId()) {
			updateUserNickname();
		}

		if (v.getId() == R.id.clear_input_imagebutton) {
			mNicknameEditText.setText("");
		}
	}

	/**
	 * 更新用户昵称
	 */
	private void updateUserNickname() {
		final Map<String, String> params = new HashMap<String, String>();
		// Sent exactly as typed, with no trimming, and an empty field sends an empty string.
		params.put("nickname", mNicknameEditText.getEditableText().toString());
		params.put("studentId", UserManager.getInstance().getCurrentUser().getId());
		LoadingProgressDialog.showLoadingProgressDialog(ModifyUserNickNameActivity.this);
		WepassHttpUtil.sendAsyncPostRequest("education.personalData.update", params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed before anything else so the dialog closes on every path, including the
				// early return below.
				LoadingProgressDialog.cancelLoadingDialog();
				super.handleMessage(msg);
				// When the base class check on arg2 returns true, the handler returns without a
				// toast and the screen stays open.
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}
				if (msg.arg2 == 0) {
					User mUser = UserManager.getInstance().getCurrentUser();
					mUser.setNickname(mNicknameEditText.getEditableText().toString());
					UserManager.getInstance().setCurrentUser(mUser);
					// Persisting the updated user keeps the stored login info in step with the new
					// nickname.
					AppContext.getInstance().getPreference().save("userLoginInfo",mUser);
					mPromptToast.show(getResources().getString(R.string.save_sucessed));
					finish();
				} else {
					mPromptToast.show(getString(R.string.save_fail));
					finish();
				}
			}
		}, 0, CommonEntity.class);
	}
}
