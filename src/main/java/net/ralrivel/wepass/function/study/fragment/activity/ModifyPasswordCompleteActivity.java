/*
 * Second step of password recovery: the user types a new password twice for the phone number
 * passed in the "phone" intent extra, then the server resets it and the user is logged in. Control
 * runs onClick → setPassword → loginwepass → initData, each step starting the next from its
 * success callback. initData stores the fetched learning objectives, broadcasts the login and
 * closes the whole chain of activities registered with ChildActivityManager. Text watchers on both
 * fields cap input at maxPasswordLength and clear a field that contains a disallowed character;
 * the minimum length is checked only when the reset button is pressed.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 找回密码：设置新密码并登录
 */
public class ModifyPasswordCompleteActivity extends MainframeActivity implements
		View.OnClickListener {

	private InputEditTextView passwordInputEditTextView;
	private InputEditTextView confirePasswordInputEditTextView;
	private String phoneNum;
	private Button resetButton;
	private PromptToast mPromptToast;
	/**
	 * Whitelist of allowed characters loaded from resources; every character typed into either
	 * field must appear in it.
	 */
	private String digits;
	private static final int PWD_DIFF = 1;
	private String TAG = "==ModifyPasswordCompleteActivity==";
	/**
	 * Bounds are inclusive: 6 to 16 characters pass the check in onClick.
	 */
	private int maxPasswordLength = 16;
	private int minPssswordLength=6;
	/**
	 * Threshold for enabling the reset button: the confirm field needs more than 1 character, so
	 * the second typed character enables it.
	 */
	private int inputFirstLetter = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_complete);
		initview();
	}

	private void initview() {
		// getStringExtra yields null when the extra is absent, and that value is sent unchanged in
		// the reset and login requests.
		phoneNum = getIntent().getStringExtra("phone");

		// Registering here lets finishAllActivity, called at the end of initData, close this
		// screen together with the earlier steps.
		ChildActivityManager.getInstance().addActivity(this);

		setHeaderTitle("找回密码");

		// Tapping the blank root layout hides the soft keyboard (handled in onClick).
		findViewById(R.id.activity_modify_password_complete_linearlayout).setOnClickListener(this);

		passwordInputEditTextView = (InputEditTextView) findViewById(R.id.registercompleteactivity_fragment_study_input_password_inputedittextview);
		passwordInputEditTextView.setViewBackGround(true);
		passwordInputEditTextView.setLeftImageViewInvisibility();
		passwordInputEditTextView.setMiddleTextViewInvisibility();
		passwordInputEditTextView.setGetcodeBtnInvisibility();
		passwordInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));
		passwordInputEditTextView.setRightEditTextHint(R.string.password);
		passwordInputEditTextView.setRightEditTextInputType(true);

		confirePasswordInputEditTextView = (InputEditTextView) findViewById(R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview);
		confirePasswordInputEditTextView.setViewBackGround(true);
		confirePasswordInputEditTextView.setLeftImageViewInvisibility();
		confirePasswordInputEditTextView.setMiddleTextViewInvisibility();
		confirePasswordInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));
		confirePasswordInputEditTextView
				.setRightEditTextHint(R.string.registercompleteactivity_fragment_study_confirm_password);
		confirePasswordInputEditTextView.setGetcodeBtnInvisibility();
		confirePasswordInputEditTextView.setRightEditTextInputType(true);

		mBtnHeaderLeftDefaultButton.setOnClickListener(this);

		resetButton = (Button) findViewById(R.id.Complete_modify_study_resetbtn);
		// Starts disabled and is enabled by the confirm field's watcher; nothing in this class
		// disables it again.
		resetButton.setEnabled(false);
		resetButton.setOnClickListener(this);

		digits = getResources().getString(R.string.common_name_digits);

		mPromptToast = new PromptToast(this);

		passwordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: pasting 20 characters replaces the text with its first 16, puts the
				// cursor at 16 and shows the format error.
				if (s.length() > maxPasswordLength) {
					// 截取限制长度后的字符
					passwordInputEditTextView.setRightEditTextString(s.subSequence(0, maxPasswordLength).toString());
					passwordInputEditTextView.setRightEditSelection(maxPasswordLength);
					mPromptToast.show(getResources().getString(R.string.password_format_error_info));
				}

				// 含有不允许的字符时提示并清空
				for (int i = 0; i < s.length(); i++) {
					// A single disallowed character clears the whole field, not just that
					// character, and the toast fires once for each bad character found in s.
					if (digits.indexOf(s.charAt(i)) < 0) {
						mPromptToast.show(getResources().getString(R.string.password_format_error_info));
						passwordInputEditTextView.setRightEditTextString("");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		confirePasswordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Example: the confirm field reaching length 2 enables the button, because 2 > 1.
				if (s.length() > inputFirstLetter) {
					resetButton.setEnabled(true);
				}

				if (s.length() > maxPasswordLength) {
					// 截取限制长度后的字符
					confirePasswordInputEditTextView.setRightEditTextString(s.subSequence(0, maxPasswordLength)
							.toString());
					confirePasswordInputEditTextView.setRightEditSelection(maxPasswordLength);
					mPromptToast.show(getResources().getString(R.string.password_format_error_info));
				}

				// 含有不允许的字符时提示并清空
				for (int i = 0; i < s.length(); i++) {
					if (digits.indexOf(s.charAt(i)) < 0) {
						mPromptToast.show(getResources().getString(R.string.password_format_error_info));
						confirePasswordInputEditTextView.setRightEditTextString("");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {

		// The header back button closes only this activity through the manager. The switch below
		// still runs afterwards.
		if (v == mBtnHeaderLeftDefaultButton) {
			ChildActivityManager.getInstance().finishChildActivity(this);
		}

		switch (v.getId()) {
		case R.id.activity_modify_password_complete_linearlayout:
			//点击空白处时隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
			
		case R.id.Complete_modify_study_resetbtn:
			String password = passwordInputEditTextView.getRightEditTextString();
			String confirePassword = confirePasswordInputEditTextView.getRightEditTextString();

			// The watchers cap only the maximum length, so this check is where the 6-character
			// minimum is enforced. Example: a 5-character password shows the toast and sends no
			// request.
			if (password.length() < minPssswordLength || password.length() > maxPasswordLength) {
				mPromptToast.show(getResources().getString(R.string.password_format_error_info));
				break;
			}

			if (confirePassword.length() < minPssswordLength || confirePassword.length() > maxPasswordLength) {
				mPromptToast.show(getResources().getString(R.string.password_format_error_info));
				break;
			}
			
			// On a mismatch, the dialog's button dismisses the dialog and clears both fields so
			// the user starts over.
			if (!password.equals(confirePassword)) {
				PromptDialog
				        .showAlertDialog(this,
				                getResources().getString(R.string.text_alternative_confire_password_failure),
				                new View.OnClickListener() {

					                @Override
						                public void onClick(View v) {
						                PromptDialog.mAlertDialog.dismiss();

						                passwordInputEditTextView.setRightEditTextString("");
						                confirePasswordInputEditTextView.setRightEditTextString("");
					                }
					            });
				break;
			}

			// Always true at this point, because a mismatch already left the switch.
			if (password.equals(confirePassword)) {
				setPassword(phoneNum, password);
			}
			break;

		}

	}

	/**
	 * 修改密码的http请求
	 * 
	 * @param accountnum
	 * @param password
	 */
	private void setPassword(String accountnum, String password) {
		// 调用修改接口，返回成功则登录
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Map<String, String> params = RequestParamsUtil.getParamsMapper();
		params.put("phone", accountnum);
		params.put("password", password);
		// The loading dialog shown above stays up on success; the login callbacks in loginwepass
		// cancel it. On success the same phone and password go straight into the login request.
		WepassHttpUtil.sendAsyncPostRequest(Urls.RESETPASSWORD_URL, params, new HttpResponseCallback() {

			@Override
			public void onSuccess(String request, Map<String, String> params, HttpMessage response, Object data) {
				if (!isSysErrorAndShowDialog(response.code)) {

					mPromptToast.show(getResources().getString(
							R.string.registercompleteactivity_fragment_study_password_reset_successful));

					loginwepass(accountnum, password);
				}
			}

			@Override
			public void onFailure(String request, HttpMessage response) {
				LoadingProgressDialog.cancelLoadingDialog();
				PromptDialog.showAlertDialog(ModifyPasswordCompleteActivity.this,
						getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
			}
		}, CommonEntity.class);

	}

	/**
	 * 判断输入密码是否相同
	 * 
	 * @param password
	 * @param confire
	 */
	private boolean checkpassword(String password, String confire) {
		return password.equals(confire);
	}
	
	/**
	 * 设置密码成功后的登陆请求
	 * @param accountNum
	 * @param password
	 */
	private void loginwepass(String accountNum, String password) {

		Map<String, String> params = RequestParamsUtil.getParamsMapper();
		params.put("phone", accountNum);
		params.put("password", password);
		// Uses the stored "xg_token" preference as the device number, or an empty string when none
		// is saved.
		params.put("deviceNum",AppContext.getInstance().getPreference().getString("xg_token", ""));

		WepassHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, params, new HttpResponseCallback() {

			@Override
			public void onSuccess(String request, Map<String, String> params, HttpMessage response, Object data) {

				LoadingProgressDialog.cancelLoadingDialog();
				// Only codes 9927 and 9925 get special dialogs. Any other code that reaches
				// onSuccess is treated as a login, and data is cast to User.
				if (response.code == 9927) {
					showAuthorityLimitDialog();
				} else if (response.code == 9925) {
					showAccountDisabledDialog();
				} else {
					// The current user must be set before initData runs, because initData returns
					// early when getCurrentUser is null.
					UserManager.getInstance().setCurrentUser((User) data);// 保存 user 数据
					//重新初始化db
					DbOpenHelper.getInstance().reInit();
					//重新将用户id初始化给视频播放工具类
					DataSet.init(ModifyPasswordCompleteActivity.this, ((User) data).getId());
					// 保存用户登录信息
					AppContext.getInstance().getPreference().save("userLoginInfo", (User) data);
					// Records that this session came from a phone login rather than a QQ login.
					AppContext.getInstance().getPreference().save("isQQLogin", false);
					initData();
				}

			}

			@Override
			public void onFailure(String request, HttpMessage response) {
				LoadingProgressDialog.cancelLoadingDialog();
				PromptDialog.showAlertDialog(ModifyPasswordCompleteActivity.this, 
						getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
			}
		}, User.class);

	}

	// 学习目标http 请求，登陆成功后请求
	@SuppressLint("HandlerLeak")
	public void initData() {
		// With no logged-in user nothing is fetched, and this activity stays open.
		if (UserManager.getInstance().getCurrentUser() == null) {
			return;
		}
		Map<String, String> params = RequestParamsUtil.getParamsMapper();
		WepassHttpUtil.sendAsyncGetRequest(Urls.GET_INTERSTING_URL, params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.arg2 carries the response code. Data is stored only when it is 0 and msg.obj
				// is non-null; otherwise the handler does nothing more.
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}
				if (msg.arg2 == 0 && null != msg.obj) {
					// An unchecked cast that relies on the TypeToken passed as the last argument
					// of the request.
					List<LearningObjectiveData> interstDatas = (List<LearningObjectiveData>) msg.obj;
					LearningObjectivesDao learningObjectivesDao = new LearningObjectivesDao();
					// 本地已有学习目标时先删除再保存
					try {
						// Both branches save the fetched list, refresh the cache, broadcast
						// "broadcast.login.action", set result 30091 and close all child
						// activities. When objectives are already stored they are deleted first;
						// only the empty-store branch also reports the sign-in to MobclickAgent.
						int size = learningObjectivesDao.findAllListenObject().size();
						if (size != 0) {
							learningObjectivesDao.delete();
							try {
								// If saveAll throws, the broadcast and finishAllActivity are
								// skipped, and the user stays on this screen.
								learningObjectivesDao.saveAll(interstDatas);
								// 更新缓存的学习目标数据
								CacheDataManager.getInstance().setLearningObjectiveDatas(
										learningObjectivesDao.findAllListenObject());
								Intent broadIntent = new Intent();
								broadIntent.setAction("broadcast.login.action");
								sendBroadcast(broadIntent);
								// 设置结果并关闭所有子页面
								ChildActivityManager.getInstance().setResult(ModifyPasswordCompleteActivity.this, 30091);
								ChildActivityManager.getInstance().finishAllActivity();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								learningObjectivesDao.saveAll(interstDatas);
								// 更新缓存的学习目标数据
								CacheDataManager.getInstance().setLearningObjectiveDatas(
										learningObjectivesDao.findAllListenObject());
								Intent broadIntent = new Intent();
								broadIntent.setAction("broadcast.login.action");
								sendBroadcast(broadIntent);
								if (UserManager.getInstance().getCurrentUser() != null) {
									MobclickAgent.onProfileSignIn(UserManager.getInstance().getCurrentUser()
											.getId());
								}
								// 设置结果并关闭所有子页面
								ChildActivityManager.getInstance().setResult(ModifyPasswordCompleteActivity.this, 30091);
								ChildActivityManager.getInstance().finishAllActivity();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, 0, new TypeToken<List<LearningObjectiveData>>() {
		});
	}

	// 按返回键时关闭当前页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes only this activity through the manager and consumes the event, so
		// the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ChildActivityManager.getInstance().finishChildActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
