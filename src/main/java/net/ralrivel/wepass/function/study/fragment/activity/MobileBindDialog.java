/*
 * Runs a full-screen popup in which a user who signed in through a third-party account binds a
 * phone number and password. The constructor inflates the layout, and initDialog wires the four
 * inputs to one TextWatcher that gates the bind button. The get-code link saves a random code in
 * preferences, asks the server to text it, and starts a 100-second countdown that hides the link.
 * The bind button checks the inputs against that saved code, then posts the binding for the user
 * given to setQQUser and hands success back to the LoginActivity.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.widget.CustomerLayoutDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class MobileBindDialog extends PopupWindow implements View.OnClickListener {
	/**绑定按钮*/
	private Button mobileBindBtn;
	
	private EditText mMobileText;
	
	private EditText mPasswordText;
	
	private ImageView phoneNumIv;
	private ImageView passwordIv;
	private ImageView passwordConfirmIv;
	private ImageView verifyIv;
	
	private LoginActivity mActivity;
	private View mLayoutRoot;
	
	private EditText verifyCodeText;
	private TextView countDownText;
	private TextView verifyCodeGetText;
	private CountDownTimer timer;
	private EditText passwordConfirmText;
	private CustomerLayoutDialog bindSuccessDialog;
	
	/**
	 * Account being bound. It must be set with setQQUser before the bind button is pressed,
	 * because onClick reads its login type and id without a null check.
	 */
	private User mQqLoginUser;
	/**
	 * Sizes the popup to the whole display and gives it a transparent background, so the layout
	 * fills the screen. initDialog runs last because it looks up views in mLayoutRoot, which must
	 * already be inflated.
	 */
	public MobileBindDialog(LoginActivity activity){
		super(activity);
		mActivity = activity;
		mLayoutRoot =  View.inflate(activity, R.layout.dialog_mobile_bind, null);
		setContentView(mLayoutRoot);
		mLayoutRoot.setOnClickListener(this);
		setWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
		setHeight(activity.getWindowManager().getDefaultDisplay().getHeight());
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(0));
		initDialog();
	}

	public void setQQUser(User user){
		mQqLoginUser = user;
	}

	@Override
	public void dismiss() {
		// cancel does not call onFinish, so it is called here by hand to hide the seconds text and
		// show the get-code link again. A popup shown again then starts without a frozen count.
		// timer is never null here because the constructor creates it.
		timer.cancel();
		timer.onFinish();
		super.dismiss();
	}
	
	/**
	 * Shared by all four inputs, so any edit re-reads every field. Each icon turns blue while its
	 * field has text. The bind button is enabled at full alpha 255 only when all four fields are
	 * non-empty; otherwise it is disabled at alpha 150. Only presence is checked here; lengths and
	 * matching are left to onClick.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String verifyCode = verifyCodeText.getText().toString();
			String mobileNo = mMobileText.getText().toString();
			String password = mPasswordText.getText().toString();
			String passwordConfirm = passwordConfirmText.getText().toString();
			if(mobileNo.length() > 0 ){
				phoneNumIv.setBackgroundResource(R.mipmap.loginactivity_phone_blue);
			} else {
				phoneNumIv.setBackgroundResource(R.mipmap.loginactivity_phone);
			}
			if(verifyCode.length() > 0 ){
				verifyIv.setBackgroundResource(R.mipmap.loginactivity_verify_blue);
			} else {
				verifyIv.setBackgroundResource(R.mipmap.loginactivity_verify);
			}
			if(password.length() > 0 ){
				passwordIv.setBackgroundResource(R.mipmap.loginactivity_password_blue);
			} else {
				passwordIv.setBackgroundResource(R.mipmap.loginactivity_password);
			}
			if(passwordConfirm.length() > 0 ){
				passwordConfirmIv.setBackgroundResource(R.mipmap.loginactivity_password_confirm_blue);
			} else {
				passwordConfirmIv.setBackgroundResource(R.mipmap.loginactivity_password_confirm);
			}
			if(StringUtil.isEmpty(verifyCode) || StringUtil.isEmpty(mobileNo) || StringUtil.isEmpty(password) || StringUtil.isEmpty(passwordConfirm)) {
				mobileBindBtn.setEnabled(false);
				mobileBindBtn.getBackground().setAlpha(150);
			} else {
				mobileBindBtn.setEnabled(true);
				mobileBindBtn.getBackground().setAlpha(255);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};

	private void initDialog(){
		phoneNumIv = (ImageView)mLayoutRoot.findViewById(R.id.phone_num_iv);
		verifyIv = (ImageView)mLayoutRoot.findViewById(R.id.verify_iv);
		passwordIv = (ImageView)mLayoutRoot.findViewById(R.id.password_iv);
		passwordConfirmIv = (ImageView)mLayoutRoot.findViewById(R.id.password_confirm_iv);
		mobileBindBtn = (Button)mLayoutRoot.findViewById(R.id.setting_bind_mobile_btn);
		mobileBindBtn.setOnClickListener(this);
		// Starts disabled to match the empty fields, because the watcher only runs after the first
		// edit.
		mobileBindBtn.setEnabled(false);
		mobileBindBtn.getBackground().setAlpha(150);
		
		mMobileText = (EditText)mLayoutRoot.findViewById(R.id.mobile_text);
		mMobileText.addTextChangedListener(textWatcher);
		mPasswordText = (EditText)mLayoutRoot.findViewById(R.id.password_text);
		mPasswordText.addTextChangedListener(textWatcher);
		
		mLayoutRoot.findViewById(R.id.back_layout).setOnClickListener(this);
		verifyCodeText = (EditText)mLayoutRoot.findViewById(R.id.verify_code_text);
		verifyCodeText.addTextChangedListener(textWatcher);
		passwordConfirmText = (EditText)mLayoutRoot.findViewById(R.id.password_confirm_text);
		passwordConfirmText.addTextChangedListener(textWatcher);
		countDownText = (TextView)mLayoutRoot.findViewById(R.id.count_down_text);
		verifyCodeGetText = (TextView)mLayoutRoot.findViewById(R.id.verify_code_get_text);
		verifyCodeGetText.setOnClickListener(this);
		// 100000 ms in total with 1000 ms ticks gives a countdown of about 100 seconds before
		// onFinish restores the link.
		timer = new SmsGetCountDownTimer(100000,1000);
	}
	
	@Override
	public void onClick(View v) {
		// Read up front and made final because the bind response handler runs later and passes
		// these same values to qqMobileBindCallback.
		final String mobileNo = mMobileText.getText().toString();
		final String password = mPasswordText.getText().toString();
		switch (v.getId()) {
		case R.id.back_layout:
			dismiss();
			break;	
		case R.id.setting_bind_mobile_btn:
			// Only the length of 11 is checked, not that every character is a digit.
			if(mMobileText.getText().toString().length() != 11){
				toastShow(mActivity.getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
				return;
			}
			if(verifyCodeText.getText().toString().length() != 6){
				toastShow(mActivity.getResources().getString(R.string.verify_error));
				return;
			}
			// Compares against the code saved under VERIFY_CODE the last time the get-code link
			// was tapped, so a code from an earlier request stops matching once a new one is
			// fetched.
			String verifyCode = AppContext.getInstance().getPreference().getString("VERIFY_CODE", "");
			if(!verifyCode.equals(verifyCodeText.getText().toString())){
				toastShow(mActivity.getResources().getString(R.string.setting_verify_code_error));
				return;
			}
			// Both fields need at least six characters. The equality test comes afterwards, so a
			// short pair is reported as a format error first.
			if(mPasswordText.getText().toString().length() < 6 || passwordConfirmText.getText().toString().length() < 6){
				toastShow(mActivity.getResources().getString(R.string.password_format_error_info));
				return;
			}
			if(!mPasswordText.getText().toString().equals(passwordConfirmText.getText().toString())){
				toastShow(mActivity.getResources().getString(R.string.setting_password_not_same));
				return;
			}
			LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
			
			// Login type 0 sends type 1 and login type 2 sends type 2. Any other login type sends
			// no type parameter at all.
			Map<String, String> map = RequestParamsUtil.getParamsMapper();
			if(mQqLoginUser.getLoginType() == 0)
				map.put("type", "1");
			else if(mQqLoginUser.getLoginType() == 2)
				map.put("type", "2");
			map.put("userId", mQqLoginUser.getId());
			map.put("phone", mobileNo);
			map.put("password", password);
			WepassHttpUtil.sendAsyncPostRequest("education.qqAndWechat.bindingPhone", map, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					LoadingProgressDialog.cancelLoadingDialog();
					// The status comes in arg2. System-level errors are shown by the activity, and
					// handling ends here.
					if(mActivity.isSysErrorAndShowDialog(msg.arg2)){
						return;
					}
					// In a parsed response map, hasUse true reports the phone as already bound
					// even if success is also true. Only success true without hasUse goes on to
					// qqMobileBindCallback.
					if(msg.arg2 == 0){
						Map<String, String> result = (LinkedHashMap<String, String>)msg.obj;
						if("true".equals(result.get("hasUse"))){
							PromptDialog.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.setting_mobile_bind),
									mActivity.getResources().getString(R.string.setting_mobile_duplicate_binded_error));
						} else if("true".equals(result.get("success"))){
							mActivity.qqMobileBindCallback(mobileNo, password);
						} else{
							toastShow(mActivity.getResources().getString(R.string.mobile_bind_failed));
						}
					}else if(msg.arg2 == 400){
						PromptDialog.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.setting_mobile_bind),
								mActivity.getResources().getString(R.string.setting_mobile_duplicate_binded_qq_error));
					}
					else if(msg.arg2 == 500){
						PromptDialog.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.setting_mobile_bind),
								mActivity.getResources().getString(R.string.setting_mobile_duplicate_binded_weixin_error));
					} 
					else {
						toastShow(mActivity.getResources().getString(R.string.mobile_bind_failed));
					}
				}
			}, 589845, new TypeToken<Map<String, String>>(){});
			break;
		case R.id.verify_code_get_text:
			// The number is checked before anything else happens, so an invalid number neither
			// replaces the saved code nor starts the countdown.
			if(StringUtil.isEmpty(mobileNo) || mobileNo.length() != 11){
				toastShow(mActivity.getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
				return;
			}
			Map<String, String> sendNoteMap = new HashMap<String, String>();
			sendNoteMap.put("phone", mobileNo);
			// The code is generated on the device and saved before the request goes out, so the
			// bind check can use it while the text message is still on its way.
			String vcCode = DigitalUtils.getRomdomVerifyCode();
			AppContext.getInstance().getPreference().save("VERIFY_CODE", vcCode);
			sendNoteMap.put("content",vcCode);
			WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, 
					sendNoteMap, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// A code that was not sent lets the user ask again at once.
							if (msg.arg2 != 0) {
								timer.cancel();
								timer.onFinish();
							}
						}
					},
					589828, CommonEntity.class);
			// The countdown starts at once without waiting for the send result; the handler above
			// undoes it on a non-zero status. The link text becomes the fetch-again wording but
			// stays hidden until onFinish shows it, and onFinish also turns the grey colour back
			// to blue.
			countDownText.setVisibility(View.VISIBLE);
			verifyCodeGetText.setText(mActivity.getResources().getString(R.string.fetch_verify_code_again));
			verifyCodeGetText.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_ccc));
			verifyCodeGetText.setVisibility(View.GONE);
			timer.start();
			break;
		}
	}
	
	private void showBindSuccessDialog(String mobileNo){
		if(bindSuccessDialog == null){
			bindSuccessDialog = new CustomerLayoutDialog(mActivity, R.layout.setting_mobile_bind_success_toast);
			bindSuccessDialog.setText1(mActivity.getResources().getString(R.string.setting_bind_mobile_no) + mobileNo);
		}else{
			bindSuccessDialog.show();
		}
	}
	
	/*
	 * 验证码计时器  
	 * */
	class SmsGetCountDownTimer extends CountDownTimer{
		
		public SmsGetCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Shows whole seconds left by integer division: 100000 ms shows 100s and 99600 ms shows
		 * 99s.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			countDownText.setText((millisUntilFinished / 1000) + "s");
		}

		/**
		 * Called when the count runs out and also by hand, after cancel, from dismiss and from the
		 * send handler. It undoes what the get-code branch set, leaving the link visible and blue.
		 */
		@Override
		public void onFinish() {
			countDownText.setVisibility(View.GONE);
			verifyCodeGetText.setVisibility(View.VISIBLE);
			verifyCodeGetText.setTextColor(mActivity.getResources().getColor(R.color.common_blue));
		}
	}
	
	/**
	 * Toast提示
	 * @param msg
	 */
	 public void toastShow(String... msg){
		 
		// A null array returns without a toast. With one string, only the first line is filled;
		// with two or more, the second line is made visible and any further strings are ignored.
		if(msg == null) { 
			return;
		}
        View ll = View.inflate(mActivity, R.layout.common_toast, null);
        if(msg.length == 1) {
        	((TextView)ll.findViewById(R.id.info_text1)).setText(msg[0]);
        }else{
        	((TextView)ll.findViewById(R.id.info_text1)).setText(msg[0]);
        	TextView text = (TextView)ll.findViewById(R.id.info_text2);
        	text.setVisibility(View.VISIBLE);
        	text.setText(msg[1]);
        }
        
        // A Toast built with new and setView shows the custom two-line layout instead of plain
        // text.
        Toast toast = new Toast(mActivity);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(ll);
        toast.show();
		 
        
	}
}
