/*
 * Binds a phone number to the user passed in the "user" extra, checked by an SMS code. Requesting
 * a code creates a random code on the device, saves it in preferences under "VERIFY_CODE", sends
 * it to the number through the SMS endpoint and starts a 100-second countdown that hides the
 * request link. The bind button is enabled only while all three fields pass the length checks. On
 * a tap, the typed code is compared with the saved one before the binding request is sent.
 * Responses return through handleMessage, which routes them by their arg1 tag; a successful bind
 * updates and persists the current user's phone, shows a dialog and closes the page after two
 * seconds.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.widget.CustomerLayoutDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 手机绑定界面
 */
public class MobileBindActivity extends MainframeActivity implements IActivityHandleMessage, View.OnClickListener {
    private Button       mobileBindBtn;
    /**
     * Created in initView and cancelled in onDestroy; it is also cancelled and finished early when
     * the SMS send fails.
     */
    private CountDownTimer timer;
    private EditText mMobileText;
    private EditText mPasswordText;
    private EditText verifyCodeText;
    private TextView countDownText;
    private TextView verifyCodeGetText;
    
    private Activity        mActivity;
    /**
     * Created on the first call to showBindSuccessDialog and reused afterwards; the close timer
     * dismisses it.
     */
    private CustomerLayoutDialog bindSuccessDialog;
    
    //个人信息
    private User                 mUser;
    private View mLayoutRoot;


    /**
     * Looks up the same views and wires the same listeners as initView, but leaves the countdown
     * text visible.
     */
    @SuppressWarnings("deprecation")
    private void initDialog() {
        mobileBindBtn = (Button) findViewById(R.id.setting_bind_mobile_btn);
        mobileBindBtn.setOnClickListener(this);
        mobileBindBtn.setEnabled(false);
        mMobileText = (EditText) findViewById(R.id.mobile_text);
        mMobileText.addTextChangedListener(textWatcher);// 文本监听器，控制按钮状态
        mPasswordText = (EditText) findViewById(R.id.password_text);
        mPasswordText.addTextChangedListener(textWatcher);// 文本监听器，控制按钮状态
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        
        /*增加短信验证码校验*/
        verifyCodeText = (EditText) findViewById(R.id.verify_code_text);
        verifyCodeText.addTextChangedListener(textWatcher);//文本监听器,控制按钮状态
        countDownText = (TextView) findViewById(R.id.count_down_text);
        //设置验证码倒计时
        countDownText.setVisibility(View.VISIBLE);
        verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);
        verifyCodeGetText.setOnClickListener(this);
        // 100000 ms in total, ticking every 1000 ms, so the countdown label shows about 100
        // seconds counting down.
        timer = new SmsGetCountDownTimer(100000, 1000);
        
         mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    // 文本监听器
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
        	int count) {
            String verifyCode = verifyCodeText.getText().toString();
            String mobile = mMobileText.getText().toString();
            String mobile_password = mPasswordText.getText().toString();
            
            // The button is enabled only for an exactly 6-character code, an exactly 11-character
            // phone and a password of at least 6 characters; an 11-digit phone, a 6-character
            // password and a 5-digit code still leave it disabled.
            if (StringUtil.isEmpty(verifyCode) ||
            		verifyCode.length() != 6 ||
            		StringUtil.isEmpty(mobile) || 
            		mobile.length() != 11 ||
            		StringUtil.isEmpty(mobile_password) ||
            		mobile_password.length() < 6) {
                mobileBindBtn.setEnabled(false);
            } else {
            	mobileBindBtn.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mobile_bind);
        // mUser must be read here, before any bind request, because the bind branch of onClick
        // dereferences it.
        mUser = (User) getIntent().getSerializableExtra("user");
        initView();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further onTick and onFinish callbacks from touching the views after the
        // page is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    
    
    /**
     * 方法描述：初始化ui
     * 
     */
    private void initView() {
        // Every bind-button state change comes from the watcher, so the button starts disabled
        // until the fields are valid.
        setHeaderTitle(R.string.setting_mobile_bind);
        mobileBindBtn = (Button) findViewById(R.id.setting_bind_mobile_btn);
        mobileBindBtn.setOnClickListener(this);
        mobileBindBtn.setEnabled(false);
        mMobileText = (EditText) findViewById(R.id.mobile_text);
        mMobileText.addTextChangedListener(textWatcher);// 文本监听器，控制按钮状态
        mPasswordText = (EditText) findViewById(R.id.password_text);
        mPasswordText.addTextChangedListener(textWatcher);// 文本监听器，控制按钮状态
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        
        /*增加短信验证码校验*/
        verifyCodeText = (EditText) findViewById(R.id.verify_code_text);
        verifyCodeText.addTextChangedListener(textWatcher);//文本监听器,控制按钮状态
        countDownText = (TextView) findViewById(R.id.count_down_text);
        //设置验证码倒计时
        countDownText.setVisibility(View.GONE);
        verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);
        verifyCodeGetText.setOnClickListener(this);
        timer = new SmsGetCountDownTimer(100000, 1000);
        
         mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    /*
     * 该onClick事件同时响应手机绑定以及验证码获取
     * 
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onClick(View v) {
        // Both fields are read up front because the bind and get-code branches each use the phone
        // number.
        String mobile = mMobileText.getText().toString();
        String password = mPasswordText.getText().toString();
        switch (v.getId()) {
        case R.id.setting_bind_mobile_btn:
   		   /** 绑定服务器交互*/
        	String verifyCode = AppContext.getInstance().getPreference().getString("VERIFY_CODE", "");
        	if(!verifyCode.equals(verifyCodeText.getText().toString())){
        		Log.e("verify_code", "verify code mismatch");
        		toastShow(getResources().getString(R.string.setting_verify_code_error));
        		return;
        	}
           // This loading dialog is dismissed at the start of bindMobile once the response
           // arrives.
           LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
           // Base parameters come from RequestParamsUtil, with userId, phone and password added.
           Map<String,String> paramsMapper = RequestParamsUtil.getParamsMapper();
           paramsMapper.put("userId", mUser.getId());
           paramsMapper.put("phone", mobile);
           paramsMapper.put("password", password);
           // The tag 589845 returns as msg.arg1, which lets handleMessage route the reply to
           // bindMobile; the body is decoded into a String map.
           WepassHttpUtil.sendAsyncPostRequest("education.qqAndWechat.bindingPhone", paramsMapper, getActivityHandler(this), 
        		   589845, new TypeToken<Map<String,String>>(){});
           break;
        case R.id.verify_code_get_text:
        	// The code is requested only for an 11-character phone; otherwise a hint toast shows
        	// and no timer starts.
        	if(StringUtil.isEmpty(mobile) || mobile.length() != 11){
            	toastShow(getResources().getString(R.string.setting_mobile_no_hint));
            	return;
            }
        	Map<String, String> paramsMapper_1 = new HashMap<String, String>();
            paramsMapper_1.put("phone", mobile);
            // The code is saved before sending so the bind branch can compare against it later,
            // and a new request replaces the saved code.
            String romdomVerifyCode = DigitalUtils.getRomdomVerifyCode();
            AppContext.getInstance().getPreference().save("VERIFY_CODE", romdomVerifyCode);
            paramsMapper_1.put("content", romdomVerifyCode);
            // The tag 589828 lets handleMessage detect a failed SMS send.
            WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, paramsMapper_1, getActivityHandler(this),
                    589828, CommonEntity.class);
        
            // The link is hidden and relabelled "again" while the countdown shows, so when
            // onFinish shows it again it reads as a resend.
            countDownText.setVisibility(View.VISIBLE);
            verifyCodeGetText.setText(getResources().getString(R.string.fetch_verify_code_again));
            verifyCodeGetText.setTextColor(getResources().getColor(R.color.common_text_color_ccc));
            verifyCodeGetText.setVisibility(View.GONE);
            //开启验证码倒计时
            timer.start();
        	break;
        case R.id.btn_header_left_default_Layout:
            finish();
            break;
        default:
        }
    }

    /**
     * The first call creates the dialog with the bound number appended to its label; later calls
     * show the existing dialog.
     */
    private void showBindSuccessDialog(String mobile) {
        if (bindSuccessDialog == null) {
            bindSuccessDialog = new CustomerLayoutDialog(this,
                    R.layout.setting_mobile_bind_success_toast);
            bindSuccessDialog.setText1(getResources().getString(
                    R.string.setting_bind_mobile_no)
                    + mobile);
        } else {
            bindSuccessDialog.show();
        }

    }
    
    
    /**
     * 处理手机绑定的HttpMsg
     */
    @Override
    public void handleMessage(Message msg, Activity ac) {
        // The bind reply is handed to the current activity's UI thread, because bindMobile updates
        // views and shows dialogs.
        if (589845 == msg.arg1) {
        	ActivityManager.getInstance().getCurrentActivity().runOnUiThread(()->bindMobile(msg));
        } else if (589828 == msg.arg1 && msg.arg2 != 0) {
        	runOnUiThread(()->{ timer.cancel(); timer.onFinish(); });
        }
    }

    /**
     * 方法描述：手机绑定的回调函数
     *
     * @param msg
     */
    private void bindMobile(Message msg) {
        // The loading dialog is dismissed first so it closes on every path below, including system
        // errors.
        LoadingProgressDialog.cancelLoadingDialog();
        if (isSysErrorAndShowDialog(msg.arg2)) {
            return;
        }
        
        /**
         *  判断hasUse字段，是否存在用户
         *  如果不存在返回success字段，
         *  true绑定成功
         *  false 绑定失败
         *  系统出错的话不显示绑定失败
         */
        if (589845 == msg.arg1) {
            if (msg.arg2 == 0) {
            	// The reply carries "hasUse" and "success" as the strings "true" or otherwise.
            	LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) msg.obj;
                String hasUse = map.get("hasUse");
            	// "hasUse" equal to "true" means the number is already bound to someone else, so
            	// only an alert shows and the user is not changed.
            	if ("true".equals(hasUse)) {
            		//显示已经被别人绑定！
            		PromptDialog.showAlertDialog(MobileBindActivity.this,
            				getResources().getString(
            						R.string.setting_mobile_bind),
            						getResources()
            						.getString(
            								R.string.setting_mobile_duplicate_binded_error));
            	}else{
            		String success = map.get("success");
            		if ("true".equals(success)) {
            			// The new number is set on the current user and the user is saved under
            			// "userLoginInfo", so the stored login data holds the bound phone.
            			String mobile=mMobileText.getText().toString();
            			UserManager.getInstance().getCurrentUser().setPhonenum(mobile);
            			AppContext.getInstance().getPreference().save("userLoginInfo", UserManager.getInstance().getCurrentUser());
            			showBindSuccessDialog(mobile);
            			// After 2000 ms the timer closes the dialog and finishes the page;
            			// cancelling the timer inside run ends its thread after this single use.
            			final java.util.Timer closeTimer = new java.util.Timer();
            			closeTimer.schedule(new java.util.TimerTask() {
            				@Override
            				public void run() {
            					closeTimer.cancel();
            					bindSuccessDialog.dismiss();
            					MobileBindActivity.this.finish();
            				}
            			}, 2000);
            			
            			
            		} else {
            			toastShow(getResources().getString(
            					R.string.mobile_bind_failed));
            		}
            		
            	}
            }else{
                // A non-zero arg2 that the base class did not treat as a system error shows the
                // generic bind failure.
                toastShow(getResources().getString(
                        R.string.mobile_bind_failed));
            }
        }
    }
    
    
    /**
     * Drives the countdown label and restores the code link when the countdown ends or is ended
     * early.
     */
    class SmsGetCountDownTimer extends CountDownTimer {  
        public SmsGetCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
  
        @Override
        public void onTick(long millisUntilFinished) {  
            // Remaining milliseconds are cut to whole seconds; for example, 57400 ms shows "57秒".
            countDownText.setText((millisUntilFinished / 1000) + "秒");  
        }  
  
        @Override
        public void onFinish() {
            // This runs both on natural expiry and directly from handleMessage after a failed
            // send, bringing the link back in blue.
            countDownText.setVisibility(View.GONE);
            verifyCodeGetText.setVisibility(View.VISIBLE);
            verifyCodeGetText.setTextColor(getResources().getColor(R.color.common_blue));
        }
    }
}
