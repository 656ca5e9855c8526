/*
 * Runs a login screen with three ways in: phone and password, phone plus an SMS code, or QQ/WeChat
 * authorization through the Umeng share SDK. The two radio buttons swap which layouts are visible,
 * and every click goes through the single onClick dispatcher. Social login runs as a chain:
 * umAuthListener stores the platform id in qqOpenId, getUserQQInfo fetches the profile,
 * getQQAuthListener passes it to qqLoginWepass, and a user without a phone number is sent to
 * MobileBindDialog, whose callback runs the password login. All successful paths end in
 * holdLoginInfo, which stores the user, broadcasts the login, and then either loads the server's
 * learning objectives or uploads objectives picked as a visitor. The activity then finishes or
 * forwards through gotoNextActivity, reusing the launching intent kept in overallIntent.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.constant.HttpErrotCode;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.SoftKeyBoardListener;

/**
 * 登录
 *
 */
public class LoginActivity extends MainframeActivity implements OnClickListener{

	/**输入错误提示类型*/
	private static final int NULL = 5;
	/**
	 * These values and NULL (5) are the distinct cases of the switch in toast(int), so a new
	 * prompt type needs a value none of them uses.
	 */
	private static final int INPUT_PHONE = 1;
	private static final int INPUT_PWD = 2;
	private static final int WRONG_DIGIT_PHONE = 3;
	private static final int WRONG_DIGIT_PWD = 4;

	private ImageView qqLoginImageView,wxLoginImageView;//QQ、微信登录图标
	private TextView qqLoginTextView,wxLoginTextView;//QQ、微信登录标签
	private TextView forgetPasswordTextView,registerTextView;//忘记密码、注册标签
	private TextView backTextView;//返回标签
	private TextView verifyCodeTv;//验证码获取文本
	private TextView countDownText;//倒计时文本
	private LinearLayout verifycodeLoginLayout;//快速登录布局
	private LinearLayout passwordLoginLayout;//密码登录布局
	private LinearLayout bottomRegisterLayout;//底部注册布局
	private LinearLayout qqWxLoginLayout;
	private ImageView verifyloginClearIv;//一键登录清除号码图片
	private EditText verifyloginPhone,verifyloginVerifycode;//一键登录手机号、验证码
	private RadioButton verifycodeloginRb;//快速登录单选框
	private RadioButton passwordloginRb;//密码登录单选框
	/**
	 * Created near the end of initView; the password watcher calls show on it, so it must exist
	 * before the user can type.
	 */
	private PromptToast mPromptToast;
	private InputEditTextView phonenumInputEditTextView;//帐号输入
	private InputEditTextView passwordInputEditTextView;//密码输入
	private Button loginBtn,verifyloginButton;//xml中登录按钮

	private ImageView mLogoImage;//头部logo图标
	private ImageView titleImageView;
	private View mRootView;
	private CheckBox pasCheck;//显示密码
	/**
	 * Filled either by the login button handler or by qqMobileBindCallback, then read by
	 * loginwepass when it builds the request.
	 */
	private String accountnum,password;
	/**
	 * Counts password-error responses for this activity's lifetime and is only ever incremented.
	 * It is pre-incremented before being compared with maxpassworderrornum.
	 */
	private int passworderrorno;

	/**
	 * With 3, the first three wrong-password replies only show a toast; the fourth and every later
	 * one opens the dialog that offers the reset-password screen.
	 */
	private int maxpassworderrornum=3;//密码错误的最大可忍受次数
	private ImageView clearIv;//清除号码图片
	/**
	 * Holds the set of characters a password may contain. It is read from a string resource at the
	 * end of initView, and the password watcher looks up each typed character in it.
	 */
	private String digits;
	private String TAG = "==LoginActivity==";//登录类名
	/**
	 * Created on first need in mobileBindDialog and reused afterwards; qqMobileBindCallback,
	 * onDestroy and the back key all dismiss it.
	 */
	private MobileBindDialog dialog;
	private View topView;//顶部view，为了得到顶部坐标
	/**
	 * A SmsGetCountDownTimer built in initView; clicking the get-code label restarts it, and
	 * onDestroy cancels it so no tick touches views after teardown.
	 */
	private CountDownTimer timer;//倒计时类

	/**
	 * Set to "QQ" or "WEIXIN" just before authorization starts. The callbacks, getUserQQInfo,
	 * qqLoginWepass and UMLogout all branch on it; while it is still empty, UMLogout does nothing.
	 */
	private String loginType = "";//登录类型，如微信还是qq登录
	private UMShareAPI mShareAPI = null;//友盟分享、授权、登录类
	/**
	 * Only filled for QQ; the WeChat path stores an empty string, and qqLoginWepass sends the
	 * token only in the QQ branch.
	 */
	private String qQaccessToken = "";

	/**
	 * The intent that launched this screen. It is reused when forwarding to registration, to the
	 * target screen or to LearningObjectivesActivity, so its "targetActivity" extra travels along.
	 */
	private Intent overallIntent ;
	/**
	 * 取消授权回调
	 */
	private UMAuthListener umdelAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Log.d(TAG,"==umAuthListener==delete Authorize succeed");
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Log.e(TAG,"==umdelAuthListener==delete Authorize fail");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Log.e(TAG,"==umdelAuthListener==delete Authorize cancel");
		}
	};
	/**
	 * 友盟登录授权
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
            Log.d("umAuthListener", "share_media==" + platform.toString());
        }

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Log.e("auth ", "data received");
			// Kept in a field because getUserQQInfo returns early while it is empty, and
			// onActivityResult also calls that method.
			qqOpenId = data.get("openid");
			if(!loginType.equals("WEIXIN")){//如果不是微信登录，得到accessToken
				qQaccessToken = data.get("access_token");
			}else{
				qQaccessToken = "";
			}
			// Second stage: asks the SDK for the profile, whose result arrives in
			// getQQAuthListener.
			getUserQQInfo();
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Log.e(TAG,"==umAuthListener==Authorize fail"+t.toString());
			Log.e(TAG,"==platform==platform"+platform.toString());
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Log.d(TAG,"==umAuthListener==onCancel");

		}
	};
	/**
	 * 友盟得到用户信息回调
	 */
	private UMAuthListener getQQAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Log.e("auth callbacl", "getting data");
			String nickName = data.get("screen_name");
			String imgUrl = data.get("profile_image_url");
			Log.e("auth callbacl", "nickname==" + nickName);
			Log.e("auth callbacl", "imgUrl==" + imgUrl);
			if (data != null) {
				// For WeChat the unionid from the profile replaces the openid, and qqLoginWepass
				// sends it as wechatUid.
				if(loginType.equals("WEIXIN")) qqOpenId = data.get("unionid");
				qqLoginWepass(qqOpenId,qQaccessToken,data.get("screen_name"), data.get("profile_image_url"));//将qq的数据发送给服务器进行登录
			}
			// Cleared after every outcome, so a later call to getUserQQInfo from onActivityResult
			// returns early instead of fetching the profile again.
			qqOpenId = null;
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Log.e(TAG,"==getQQAuthListener==get fail");
			qqOpenId = null;
			// Closes the loading dialog that getUserQQInfo opened before the profile request.
			LoadingProgressDialog.cancelLoadingDialog();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Log.e(TAG,"==getQQAuthListener==get cancel");
			qqOpenId = null;
			LoadingProgressDialog.cancelLoadingDialog();
		}
	};

	/**
	 * Empty between attempts; it holds the QQ openid only from the end of authorization until the
	 * profile callback clears it.
	 */
	private String qqOpenId;

	/**一些初始化操作*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootView=View.inflate(this, R.layout.activity_login, null);
		setContentView(mRootView);
		// Registers this screen with ChildActivityManager; the back label later finishes it
		// through the same manager.
		ChildActivityManager.getInstance().updateInstance();
		ChildActivityManager.getInstance().addActivity(this);
		// Kept so its extras can be read and forwarded after login.
		overallIntent = getIntent();

		// Must run before the keyboard listener is set, because that listener's callbacks use
		// mLogoImage, which initView assigns.
		initView();

		//实现监听软键盘隐藏和弹出事件
		SoftKeyBoardListener.setListener(LoginActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			/**当软键盘弹出的时候***/
			@Override
			public void keyBoardShow(int height) {
				//显示head
				mLayoutHeaderRootView.setVisibility(View.VISIBLE);
				//隐藏logo图片
				mLogoImage.setVisibility(View.GONE);
			}
			/***当软键盘隐藏的时候**/
			@Override
			public void keyBoardHide(int height) {
				//隐藏head
				mLayoutHeaderRootView.setVisibility(View.GONE);
				//显示logo图片
				mLogoImage.setVisibility(View.VISIBLE);
			}
		});
	}
	/**init一些对象*/
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initView(){
		//一键登录布局
		verifycodeLoginLayout = (LinearLayout) findViewById(R.id.verifycode_login_layout);
		//密码登录布局
		passwordLoginLayout = (LinearLayout) findViewById(R.id.password_login_layout);
		//底部注册布局
		bottomRegisterLayout = (LinearLayout) findViewById(R.id.bottom_register_layout);
		//微信、qq布局
		qqWxLoginLayout = (LinearLayout) findViewById(R.id.qq_wx_login_layout);

		//快速登录
		verifycodeloginRb = (RadioButton) findViewById(R.id.verifycodelogin_rb);
		// Both radio buttons dispatch to onClick, which shows one login layout and hides the other
		// along with the register and social rows.
		verifycodeloginRb.setOnClickListener(this);
		//密码登录
		passwordloginRb = (RadioButton) findViewById(R.id.passwordlogin_rb);
		passwordloginRb.setOnClickListener(this);

		//一键登录手机号
		verifyloginPhone = (EditText) findViewById(R.id.verifylogin_phone);
		// Applies the custom cursor drawable to the quick-login fields.
		setCursorColor(verifyloginPhone);
		//一键登录验证码
		verifyloginVerifycode = (EditText) findViewById(R.id.verifylogin_verifycode);
		setCursorColor(verifyloginVerifycode);
		//一键登录清除手机号码按钮
		verifyloginClearIv = (ImageView) findViewById(R.id.verifylogin_clear_iv);
		//一键登录登录按钮
		verifyloginButton = (Button) findViewById(R.id.verifylogin_button);
		verifyloginButton.setOnClickListener(this);
		// Emptying the field fires its watcher, which then hides this clear icon again.
		verifyloginClearIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyloginPhone.setText("");
			}
		});
		//获取验证码文本提示按钮
		verifyCodeTv = (TextView) findViewById(R.id.verify_code_tv);
		verifyCodeTv.setOnClickListener(this);
		//倒计时文本
		countDownText = (TextView) findViewById(R.id.count_down_text);
		// The clear icon is visible exactly while the quick-login phone field holds text.
		verifyloginPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()!=0){//如果输入号码，那么显示清除按钮
					verifyloginClearIv.setVisibility(View.VISIBLE);
				}else{
					verifyloginClearIv.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Only enables the quick-login button on a non-empty code; onClick checks the exact length
		// of 6 when the button is pressed.
		verifyloginVerifycode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){//如果输入验证码，那么登录按钮可点击
					verifyloginButton.setBackgroundResource(R.drawable.common_button_selector);
					verifyloginButton.setEnabled(true);
				}else{
					verifyloginButton.setBackgroundResource(R.drawable.common_bg_stroke_gray_c5);
					verifyloginButton.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A 100000 ms window with 1000 ms ticks; onTick shows whole seconds, so roughly 99s
		// counting down to 0s.
		timer=new SmsGetCountDownTimer(100000, 1000);

		// The root layout's case in onClick does nothing, but onClick hides the keyboard first, so
		// tapping the background dismisses it.
		findViewById(R.id.loginactivity_linearlayout).setOnClickListener(this);
		//忘记密码
		forgetPasswordTextView = (TextView) findViewById(R.id.loginactivity_fragment_study_forgetpassword_textview);
		forgetPasswordTextView.setOnClickListener(this);
		//注册
		registerTextView = (TextView)findViewById(R.id.loginactivity_fragment_study_to_registeractivity_textview);
		registerTextView.setOnClickListener(this);


		//输入手机号码
		phonenumInputEditTextView = (InputEditTextView) findViewById(R.id.loginactivity_fragment_study_phonenumber_inputedittextview);
		//设置边框没有
		phonenumInputEditTextView.setViewBackGround(false);
		//设置左边图片
		phonenumInputEditTextView.setLeftImageViewSrc(R.mipmap.loginactivity_phone_blue);
		//设置中间文本不可见
		phonenumInputEditTextView.setMiddleTextViewInvisibility();
		//设置右边获取验证码按钮不可见
		phonenumInputEditTextView.setGetcodeBtnInvisibility();
		//设置右边链接部分颜色白色
		phonenumInputEditTextView.setRightEditTextLinkColor(Color.WHITE);
		//设置右边输入部分hint颜色
		phonenumInputEditTextView.setRightEditTextHintColor(this.getResources().getColor(R.color.common_text_color_ccc));
		//设置右边输入框字体颜色
		phonenumInputEditTextView.setRightEditTextTextColor(Color.BLACK);
		//设置右边输入框提示文字
		phonenumInputEditTextView.setRightEditTextHint(R.string.loginactivity_fragment_study_phonenum_hint);
		//设置右边输入输入字符类型为号码类型
		phonenumInputEditTextView.setRightEditInputType(3);
		//获取清除按钮，给清除按钮设置背景资源图片
		clearIv = phonenumInputEditTextView.getRightIv();
		// This clear icon belongs to the phone field; it sets the right edit text to empty, which
		// fires the phone watcher and hides the icon.
		clearIv.setBackgroundResource(R.mipmap.login_edit_clear);
		clearIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phonenumInputEditTextView.setRightEditTextString("");
			}
		});

		/**********密码输入***************/
		passwordInputEditTextView = (InputEditTextView) findViewById(R.id.loginactivity_fragment_study_password_inputedittextview);
		//边框没有
		passwordInputEditTextView.setViewBackGround(false);
		passwordInputEditTextView.setRightEditTextInputType(true);
		//设置左边图片
		passwordInputEditTextView.setLeftImageViewSrc(R.mipmap.loginactivity_password_blue);
		//中间文本不可见
		passwordInputEditTextView.setMiddleTextViewInvisibility();
		//设置右边链接部分颜色白色
		passwordInputEditTextView.setRightEditTextLinkColor(Color.WHITE);
		//设置右边输入部分hint颜色
		passwordInputEditTextView.setRightEditTextHintColor(this.getResources().getColor(R.color.common_text_color_ccc));
		//设置右边输入框字体颜色
		passwordInputEditTextView.setRightEditTextTextColor(Color.BLACK);
		passwordInputEditTextView.setGetcodeBtnInvisibility();
		passwordInputEditTextView.setRightEditTextHint(R.string.loginactivity_fragment_study_password_hint);
		// The show-password toggle switches the password field between a visible-password input
		// type and a masked text-password input type.
		pasCheck=passwordInputEditTextView.getPasCheck();
		pasCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					passwordInputEditTextView.setRightEditInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else{
					passwordInputEditTextView.setRightEditInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		// Caps the phone at 11 characters. Writing the cut text fires this watcher once more with
		// exactly 11 characters, which changes nothing further.
		phonenumInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Pasting 13 digits, for example, keeps the first 11 and moves the cursor to the
				// end.
				if(s.length()>11){
					phonenumInputEditTextView.setRightEditTextString(s.subSequence(0, 11).toString());
					phonenumInputEditTextView.setRightEditSelection(11);
				}
				// The clear icon and the show-password toggle both follow whether the phone field
				// is empty, not the password field.
				if(s.length()!=0){
					clearIv.setVisibility(View.VISIBLE);
					pasCheck.setVisibility(View.VISIBLE);
				}else{
					clearIv.setVisibility(View.GONE);
					pasCheck.setVisibility(View.GONE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});

		// Enables or disables the login button, caps the password at 16 characters, and rejects
		// characters outside digits. loginBtn is assigned later in initView, which works because
		// this watcher only fires on later edits.
		passwordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					loginBtn.setBackgroundResource(R.drawable.common_button_selector);
					loginBtn.setEnabled(true);
				}else{
					loginBtn.setBackgroundResource(R.drawable.common_bg_stroke_gray_c5);
					loginBtn.setEnabled(false);
				}
				// A 17-character paste shows the length prompt and is cut back to its first 16
				// characters.
				if(s.length()>16){
					mPromptToast.show("\u8bf7\u8f93\u51656~16\u4f4d\u5b57\u7b26\uff01");
					passwordInputEditTextView.setRightEditTextString(s.subSequence(0, 16).toString());
					passwordInputEditTextView.setRightEditSelection(16);
				}
				// Any character missing from digits shows a prompt and empties the field. Emptying
				// it fires this watcher again, which disables the login button.
				for (int i=0;i<s.length();i++){
					if (digits.indexOf(s.charAt(i))<0){
						mPromptToast.show("\u4e0d\u80fd\u8f93\u5165\u4e2d\u6587\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
						passwordInputEditTextView.setRightEditTextString("");
					}
				}

			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		//登录按钮
		loginBtn = (Button)findViewById(R.id.loginactivity_fragment_study_login_btn);
		loginBtn.setOnClickListener(this);

		//QQ登录图片
		qqLoginImageView = (ImageView) findViewById(R.id.loginactivity_fragment_study_qqlogin_imageview);
		qqLoginImageView.setOnClickListener(this);

		//微信登录图片
		wxLoginImageView = (ImageView) findViewById(R.id.loginactivity_fragment_study_wxlogin_imageview);
		wxLoginImageView.setOnClickListener(this);

		//QQ登录标签
		qqLoginTextView = (TextView) findViewById(R.id.loginactivity_fragment_study_qqlogin_textview);
		qqLoginTextView.setOnClickListener(this);

		//微信登录标签
		wxLoginTextView = (TextView) findViewById(R.id.loginactivity_fragment_study_wxlogin_textview);
		wxLoginTextView.setOnClickListener(this);
		//返回标签
		backTextView = (TextView) findViewById(R.id.loginactivity_back_textview);
		backTextView.setOnClickListener(this);
		//顶部view，为了得到顶部坐标
		topView = findViewById(R.id.top_line);
		//logo图片
		mLogoImage = (ImageView) findViewById(R.id.mLogoImage);
		// The header stays hidden until the keyboard listener shows it; its left button stays
		// hidden throughout.
		mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
		setHeaderTitle("\u767b\u5f55");
		//隐藏头部
		mLayoutHeaderRootView.setVisibility(View.GONE);

		//反显保存的手机号
		PreferenceService preferenceService = AppContext.getInstance().getPreference();
		// A phone number saved under "savephonenum" prefills both the password-login and
		// quick-login phone fields.
		if(preferenceService.getString("savephonenum", null)!=null){
			phonenumInputEditTextView.setRightEditTextString(preferenceService.getString("savephonenum", null));
			// Setting this text fires the quick-login watcher, so the clear icon appears for the
			// prefilled number.
			verifyloginPhone.setText(preferenceService.getString("savephonenum", null));
			phonenumInputEditTextView.requestFocus();
		}

		//密码允许输入的字符
		digits = this.getResources().getString(R.string.common_name_digits);
		mPromptToast = new PromptToast(this);
		// The share API instance used for authorization, profile fetch and deleteOauth.
		mShareAPI = UMShareAPI.get(this);
	}


	/**
	 * Sets TextView's private mCursorDrawableRes by reflection. Any exception, such as the field
	 * being absent on a given platform version, is swallowed, and the default cursor stays.
	 */
	private void setCursorColor(EditText editText) {
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(editText, R.drawable.cursor);
		} catch (Exception ignored) {
		}
	}
	/**
	 * 所有点击事件
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onClick(View v) {
		// Every click hides the keyboard before the switch dispatches on the view id.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
		switch (v.getId()) {
			case R.id.verifylogin_button://快速登录点击事件
				// Checks run in order: phone length 11, then code length 6, then a match against
				// the code saved under "VERIFY_CODE". Only when all pass does verifyLogin run.
				if(verifyloginPhone.getText().toString().length()!=11){
					Toast.makeText(this, getResources().getString(R.string.text_alternative_flow_input_right_phonenumber), Toast.LENGTH_SHORT).show();
				}else if(verifyloginVerifycode.getText().toString().length()!=6){
					Toast.makeText(this, getResources().getString(R.string.verify_error), Toast.LENGTH_SHORT).show();
				}else{
					PreferenceService preferenceService = AppContext.getInstance().getPreference();
					String verify_code =  preferenceService.getString("VERIFY_CODE","");
					if(!(verify_code.equals(verifyloginVerifycode.getText().toString()))){
						Log.e("verify_code","verify code mismatch");
						Toast.makeText(this, getResources().getString(R.string.setting_verify_code_error), Toast.LENGTH_SHORT).show();
					}else{
						verifyLogin();
					}
				}
				break;
			case R.id.verify_code_tv:	//获取验证码

				// A code is requested only for a non-empty, 11-character phone; otherwise the same
				// phone-number prompt as quick login is shown.
				if(!StringUtil.isEmpty(verifyloginPhone.getText().toString()) && verifyloginPhone.getText().toString().length()==11){
					Map<String ,String>params=new HashMap<String,String>();
					params.put("phone", verifyloginPhone.getText().toString());
					// The code comes from DigitalUtils and is saved before the request is sent.
					// Each request overwrites the saved value, so only the latest code matches at
					// login.
					String verifyCode = DigitalUtils.getRomdomVerifyCode();
					PreferenceService preferenceService = AppContext.getInstance().getPreference();
					preferenceService.save("VERIFY_CODE", verifyCode);
					params.put("content", verifyCode);
					// The response handler looks only at arg2. Any non-zero value cancels the
					// countdown and calls onFinish by hand, which brings the get-code label back
					// at once.
					WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, params, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// A code that was not sent lets the user ask again at once.
							if (msg.arg2 != 0) {
								timer.cancel();
								timer.onFinish();
							}
						}
					}, 589828, CommonEntity.class);
					// The countdown UI switches on immediately, without waiting for the send
					// result.
					countDownText.setVisibility(View.VISIBLE);
					verifyCodeTv.setText(getResources().getString(R.string.fetch_verify_code_again));
					verifyCodeTv.setTextColor(getResources().getColor(R.color.common_text_color_ccc));
					verifyCodeTv.setVisibility(View.GONE);
					timer.start();
				}else{
					Toast.makeText(this, getResources().getString(R.string.text_alternative_flow_input_right_phonenumber), Toast.LENGTH_SHORT).show();
				}

				break;
			// Nothing beyond the keyboard hiding above.
			case R.id.loginactivity_linearlayout:

				break;
			case R.id.loginactivity_fragment_study_to_registeractivity_textview:
				// Reuses overallIntent so "targetActivity" reaches the register screen; a result
				// of 30031 or 30081 from it leads onActivityResult to call gotoNextActivity.
				overallIntent.setClass(LoginActivity.this, NewRegisterActivity.class);
				overallIntent.putExtra("tag_login_to_registeractivity", true);
				startActivityForResult(overallIntent, 30042);
				break;
			case R.id.loginactivity_back_textview: //返回标签
				// Finishes through ChildActivityManager and then applies the quit animation.
				ChildActivityManager.getInstance().finishChildActivity(LoginActivity.this);
				overridePendingTransition(R.anim.login_btn_quit_in, R.anim.login_btn_quit_out);
				break;
			case R.id.loginactivity_fragment_study_login_btn://登录按钮
				accountnum=phonenumInputEditTextView.getRightEditTextString();
				password=passwordInputEditTextView.getRightEditTextString();
				// When both fields are empty, the button is disabled and the combined prompt
				// shows. Otherwise the button is re-enabled and the checks run in order: phone
				// empty, password empty, phone not 11 characters, password outside 6–16. A
				// 10-character account with a valid password, for example, stops at
				// WRONG_DIGIT_PHONE.
				if(accountnum.length()<=0 && password.length()<=0){//提示用户输入手机号和密码
					loginBtn.setEnabled(false);//设置按钮不可点击
					toast(NULL);//toast提示
				}else{
					loginBtn.setEnabled(true);
					if(accountnum.length()<=0){//提示用户输入手机号
						toast(INPUT_PHONE);//toast提示
					}else if(password.length()<=0){//提示用户输入密码
						toast(INPUT_PWD);//toast提示
					}
					else if(accountnum.length() !=11){//如果用户输入手机号位数不对
						toast(WRONG_DIGIT_PHONE);//toast提示请用户重新输入
					}
					else if (password.length()<6||password.length()>16) {//如果用户密码位数不对
						toast(WRONG_DIGIT_PWD);//toast提示请用户重新输入
					}
					else{
						loginwepass();//wepass登录，调用登录接口
					}
				}
				break;
			case R.id.loginactivity_fragment_study_forgetpassword_textview://忘记密码页面
				// Request code 30060; that screen's result also passes through onActivityResult.
				Intent intent=new Intent(this, ModifyPasswordPhoneActivity.class); //忘记密码页面
				startActivityForResult(intent, 30060);
				break;
			case R.id.loginactivity_fragment_study_qqlogin_imageview://qq登录按钮
			case R.id.loginactivity_fragment_study_qqlogin_textview://qq文本登录按钮
				UMLoginQQ();//友盟qq登录
				break;
			case R.id.loginactivity_fragment_study_wxlogin_imageview://微信登录按钮
			case R.id.loginactivity_fragment_study_wxlogin_textview://微信文本登录按钮
				UMLoginWX();//友盟微信登录
				break;
			// Quick-login mode hides the password login button, the register row and the social
			// row.
			case R.id.verifycodelogin_rb://快速登录点击
				verifycodeLoginLayout.setVisibility(View.VISIBLE);//快速登录显示
				passwordLoginLayout.setVisibility(View.GONE);//密码登录隐藏
				bottomRegisterLayout.setVisibility(View.GONE);//底部注册隐藏
				qqWxLoginLayout.setVisibility(View.GONE);//微信登录隐藏
				loginBtn.setVisibility(View.GONE);//登录按钮隐藏
				break;
			case R.id.passwordlogin_rb://密码登录点击
				verifycodeLoginLayout.setVisibility(View.GONE);
				passwordLoginLayout.setVisibility(View.VISIBLE);
				bottomRegisterLayout.setVisibility(View.VISIBLE);
				qqWxLoginLayout.setVisibility(View.VISIBLE);
				loginBtn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	/**
	 * 错误输入提示
	 */
	public void toast(int INT){
		switch (INT) {
			case NULL:
				mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_phone_password));
				break;
			case INPUT_PHONE:
				mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_phonenumber));
				break;
			case INPUT_PWD:
				mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_password));
				break;
			case WRONG_DIGIT_PHONE:
				mPromptToast.show(getResources().getString(R.string.text_alternative_flow_phonenumber_11));
				break;
			case WRONG_DIGIT_PWD:
				mPromptToast.show(getResources().getString(R.string.password_format_error_info));
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 30081 and 30031 complete the login flow. For any other result, getUserQQInfo
		// runs first (a no-op unless an openid is pending) and the result is then passed to the
		// share SDK so its authorization callbacks can fire.
		if (resultCode == 30081 || resultCode == 30031) {
			gotoNextActivity();
		}else{
			getUserQQInfo();
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * wepass登录接口
	 */
	public void loginwepass(){
		// The loading dialog stays up until a callback cancels it.
		LoadingProgressDialog.showLoadingProgressDialog(this, getResources().getString(R.string.text_alternative_flow_effort_to_load), false);
		Map<String, String> params =new HashMap<String, String>();
		params.put("phone", accountnum);
		params.put("password", password);
		// deviceNum is the "xg_token" preference, sent as an empty string when nothing is stored.
		params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token",""));
		Log.i("logintag","loginwepass: token1");
		WepassHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, params, new HttpResponseCallback(){
			@Override
			public void onFailure(String result, HttpMessage httpMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
				Log.e("logintag","loginwepassonFailure="+httpMessage.code);
				if(null != httpMessage){
					int code = httpMessage.code;
					Log.e("logintag","loginwepassonFailure="+code);
					if(code == 9927){//没有权限状态码为9927
						//如果无权限，弹出dialog
						showAuthorityLimitDialog();
					}
					else if(code ==HttpErrotCode.USER_NOTEXIST ){//帐号不存在时
						Log.e("logintag","loginwepassonFailure=\u8d26\u6237\u4e0d\u5b58\u5728\u65f6"+code);
						PromptDialog.showAlertDialog(LoginActivity.this
								, getResources().getString(R.string.text_alternative_flow_account_non)
								, new OnClickListener(){
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(LoginActivity.this,NewRegisterActivity.class);
										intent.putExtra("tag_login_to_registeractivity", true);
										startActivityForResult(intent, 30042);
										PromptDialog.mAlertDialog.dismiss();
									}

								}
								, new OnClickListener(){
									@Override
									public void onClick(View arg0) {
										PromptDialog.mAlertDialog.dismiss();
									}
								});
					}
					else if(code == HttpErrotCode.MOBILE_PASSWORD_ERROR){//密码错误时的情况
						// The counter goes up before the comparison, so on the fourth error 4 > 3
						// and the reset-password dialog opens.
						if(++passworderrorno>maxpassworderrornum){//超过次数，跳转修改密码页面
							Log.e("logintag","loginwepassonFailure=\u5bc6\u7801\u9519\u8bef\u65f6\u5019"+code);
							PromptDialog.showAlertDialog(LoginActivity.this
									, getResources().getString(R.string.text_alternative_flow_password_error)
									, new OnClickListener(){

										@Override
										public void onClick(View arg0) {
											PromptDialog.mAlertDialog.dismiss();
											Intent intent=new Intent(LoginActivity.this, ModifyPasswordPhoneActivity.class);
											startActivityForResult(intent, 30060);
										}

									}
									, new OnClickListener(){
										@Override
										public void onClick(View arg0) {
											PromptDialog.mAlertDialog.dismiss();
										}
									});
						}else{//否则toast提醒
							mPromptToast.show(getResources().getString(R.string.password_error));

						}
					}else{//其他错误
						mPromptToast.show(httpMessage.message);
					}
				}
			}
			@Override
			public void onSuccess(String result, Map<String, String> headers, HttpMessage httpMessage,
									 Object dataEntity) {
				// A success response can still carry an error code in its body, so the same
				// branches as onFailure are applied here, plus code 0 for a real login.
				if(httpMessage.code == 9927){
					showAuthorityLimitDialog();
				}
				else if (httpMessage.code == 9925) {//9925，帐号禁用
					showAccountDisabledDialog();
					LoadingProgressDialog.cancelLoadingDialog();
				}else{
					LoadingProgressDialog.cancelLoadingDialog();
					// Code 0 means the body parsed as User, which is handed to holdLoginInfo as a
					// password login.
					if (httpMessage.code == 0) {
						holdLoginInfo((User) dataEntity,false);
						Log.i("logintag","onSuccess\u767b\u5f55\u6210\u529f: ");
					}
					else if(httpMessage.code ==HttpErrotCode.USER_NOTEXIST ){//帐号不存在时
						Log.e("logintag","loginwepassonFailure=\u8d26\u6237\u4e0d\u5b58\u5728\u65f6"+httpMessage.code);
						PromptDialog.showAlertDialog(LoginActivity.this
								, getResources().getString(R.string.text_alternative_flow_account_non)
								, new OnClickListener(){
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(LoginActivity.this,NewRegisterActivity.class);
										intent.putExtra("tag_login_to_registeractivity", true);
										startActivityForResult(intent, 30042);
										PromptDialog.mAlertDialog.dismiss();
									}

								}
								, new OnClickListener(){
									@Override
									public void onClick(View arg0) {
										PromptDialog.mAlertDialog.dismiss();
									}
								});
					}
					else if(httpMessage.code == HttpErrotCode.MOBILE_PASSWORD_ERROR){//密码错误时的情况
						// Shares passworderrorno with the onFailure branch, so errors from either
						// callback add to the same count.
						if(++passworderrorno>maxpassworderrornum){//超过次数，跳转修改密码页面
							Log.e("logintag","loginwepassonFailure=\u5bc6\u7801\u9519\u8bef\u65f6\u5019"+httpMessage.code);
							PromptDialog.showAlertDialog(LoginActivity.this
									, getResources().getString(R.string.text_alternative_flow_password_error)
									, new OnClickListener(){

										@Override
										public void onClick(View arg0) {
											PromptDialog.mAlertDialog.dismiss();
											Intent intent=new Intent(LoginActivity.this, ModifyPasswordPhoneActivity.class);
											startActivityForResult(intent, 30060);
										}

									}
									, new OnClickListener(){
										@Override
										public void onClick(View arg0) {
											PromptDialog.mAlertDialog.dismiss();
										}
									});
						}else{//否则toast提醒
							mPromptToast.show(getResources().getString(R.string.password_error));

						}
					}else{//其他错误
						mPromptToast.show(httpMessage.message);
					}
				}
			}
		}, User.class);
	}
	/**验证码登录*/
	public void verifyLogin(){
		// Sends only the phone; the code was already compared locally in onClick.
		LoadingProgressDialog.showLoadingProgressDialog(this, getResources().getString(R.string.text_alternative_flow_effort_to_load), false);
		Map<String, String> params =new HashMap<String, String>();
		params.put("phone",verifyloginPhone.getText().toString());
		WepassHttpUtil.sendAsyncPostRequest("education.student.phonelogin", params, new HttpResponseCallback(){
			@Override
			public void onFailure(String result, HttpMessage httpMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
				Log.e("logintag","loginwepassonFailure="+httpMessage.code);
				if(null != httpMessage){
					mPromptToast.show(httpMessage.message);
				}
			}
			@Override
			public void onSuccess(String result, Map<String, String> headers, HttpMessage httpMessage,
									 Object dataEntity) {
				// The early returns keep 9927 and 9925 from falling through to holdLoginInfo;
				// every other code is treated as a login.
				if(httpMessage.code == 9927){
					showAuthorityLimitDialog();
					return;
				}
				if (httpMessage.code == 9925) {//9925，帐号禁用
					showAccountDisabledDialog();
					LoadingProgressDialog.cancelLoadingDialog();
					return;
				}
				LoadingProgressDialog.cancelLoadingDialog();
				holdLoginInfo((User) dataEntity,false);
				Log.i("logintag","onSuccess\u767b\u5f55\u6210\u529f: ");
			}
		}, User.class);
	}
	/**
	 * qq等登录上传用户数据
	 * @param openId
	 * @param accessToken
	 * @param nickName
	 * @param headImage
	 */
	public void qqLoginWepass(String openId,String accessToken,String nickName,String headImage){
		// Picks the endpoint and id parameter by loginType: QQ sends openId and accessToken,
		// WeChat sends wechatUid with deviceType "1". Both send the nickname, avatar and
		// deviceNum.
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickName", nickName);
		params.put("headImage", headImage);
		params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token",""));
		String url = "";
		if(loginType.equals("QQ")){
			url = Urls.QQLOGIN_URL;
			params.put("openId", openId);
			params.put("accessToken",accessToken);
		}else if(loginType.equals("WEIXIN")){
			url = Urls.WXLOGIN_URL;
			params.put("wechatUid", openId);
			params.put("deviceType", "1");
		}
		WepassHttpUtil.sendAsyncPostRequest(url, params, new HttpResponseCallback(){
			@Override
			public void onSuccess(String result, Map<String, String> headers, HttpMessage httpMessage,
									 Object dataEntity) {
				if(httpMessage.code == 9927){
					showAuthorityLimitDialog();
				}
				else if (httpMessage.code == 9925) {//9925，帐号禁用
					showAccountDisabledDialog();
					LoadingProgressDialog.cancelLoadingDialog();
				}else{
					LoadingProgressDialog.cancelLoadingDialog();
					User user = (User) dataEntity;
					// A user without a phone number must bind one through the dialog; otherwise
					// the login completes with the social-login flag set, for WeChat as well as
					// QQ.
					if (StringUtil.isEmpty(user.getPhonenum())) {
						mobileBindDialog(user);
					}else{
						holdLoginInfo(user,true);
					}
				}
			}
			@Override
			public void onFailure(String result, HttpMessage httpMessage) {
				Log.e(TAG,"qqonFailure=="+httpMessage.code);
				LoadingProgressDialog.cancelLoadingDialog();
			}
		}, User.class);
	}

	/**
	 * qq登录
	 */
	private void UMLoginQQ() {
		// Setting loginType before authorization starts lets every later callback know which
		// platform is active.
		loginType = "QQ";
		SHARE_MEDIA share_type = SHARE_MEDIA.QQ;
		mShareAPI.doOauthVerify(LoginActivity.this, share_type, umAuthListener);
	}

	/**
	 * 微信登录
	 */
	private void UMLoginWX(){
		loginType = "WEIXIN";
		SHARE_MEDIA share_type = SHARE_MEDIA.WEIXIN;
		mShareAPI.doOauthVerify(LoginActivity.this, share_type, umAuthListener);
	}
	/**
	 * 取消qq、微信授权登录
	 */
	private void UMLogout(){
		// Revokes authorization only for the platform last used; while loginType is still empty,
		// nothing is sent.
		if(loginType.equals("QQ")){
			SHARE_MEDIA share_media = SHARE_MEDIA.QQ;
			mShareAPI.deleteOauth(LoginActivity.this,share_media,umdelAuthListener);
		}else if(loginType.equals("WEIXIN")){
			SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
			mShareAPI.deleteOauth(LoginActivity.this,share_media,umdelAuthListener);
		}
	}
	/**
	 * 得到qq用户信息
	 */
	private void getUserQQInfo(){
		// Returns early without an openid, which makes the call from onActivityResult harmless
		// outside a social login.
		if(StringUtil.isEmpty(qqOpenId)){
			return;
		}
		LoadingProgressDialog.showLoadingProgressDialog(this, getResources().getString(R.string.text_alternative_flow_effort_to_load), false);
		SHARE_MEDIA share_type ;
		if(loginType.equals("QQ")){//判断是qq还是微信登录
			share_type = SHARE_MEDIA.QQ;
		}else{
			share_type = SHARE_MEDIA.WEIXIN;
		}
		// Any type other than "QQ" is treated as WeChat here.
		mShareAPI.getPlatformInfo(LoginActivity.this, share_type, getQQAuthListener);
	}

	/**
	 *QQ手机绑定回调
	 */
	public void qqMobileBindCallback(String phone,String password){
		// Needs dialog to be non-null, so it is only valid after mobileBindDialog has shown the
		// dialog. It then runs the password login with the bound phone and password.
		accountnum = phone;
		this.password = password;
		dialog.dismiss();
		loginwepass();
	}
	/**
	 * @param qqLogin  是否是qq登录
	 */
	private void holdLoginInfo(User curUser, boolean qqLogin){
		// The current user is set first, because the sign-in and isTarget calls below read it back
		// from UserManager. DataSet.init then receives the user's id.
		UserManager.getInstance().setCurrentUser(curUser);
		DbOpenHelper.getInstance().reInit();
		//初始化直播sdk
		DataSet.init(this,curUser.getId());
		// Stores the user and the social-login flag in preferences, then sends the
		// "broadcast.login.action" broadcast to the app.
		AppContext.getInstance().getPreference().save("userLoginInfo", curUser);
		AppContext.getInstance().getPreference().save("isQQLogin", qqLogin);
		Intent intent = new Intent();
		intent.setAction("broadcast.login.action");
		this.sendBroadcast(intent);
		MobclickAgent.onProfileSignIn(UserManager.getInstance().getCurrentUser().getId());

		// A user with objectives already set reloads them from the server; otherwise the
		// objectives picked as a visitor are synced or chosen now.
		if(UserManager.getInstance().getCurrentUser().isTarget()){
			queryAndResetLearningActivitiesCache();
		}else{
			updateUserLearningObjective(curUser);
		}
		AppContext.getInstance().getPreference().save("ENTER_WE_PASS_TYPE", BooleanEnum.False.getValue());
	}

	/**
	 * Without a "targetActivity" extra, it sets result 30031 for the caller. Otherwise it loads
	 * that class by name and starts it with the same intent under request code 30032. Either way
	 * this screen finishes.
	 */
	private void gotoNextActivity(){
		String targetActivity = overallIntent.getStringExtra("targetActivity");
		if(TextUtils.isEmpty(targetActivity)){
			setResult(30031);
		}else{
			Class<?> clazz = null;
			try {
				clazz = Class.forName(targetActivity);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			overallIntent.setClass(LoginActivity.this, clazz);
			startActivityForResult(overallIntent, 30032);
		}
		finish();
	}
	/**
	 * Fetches the server's learning objectives, saves them through LearningObjectivesDao and
	 * CacheDataManager, sends a local "objectives changed" broadcast, and then finishes or
	 * forwards.
	 */
	private void queryAndResetLearningActivitiesCache() {
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		WepassHttpUtil.sendAsyncGetRequest(Urls.GET_INTERSTING_URL, paramsMapper, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Stops when the base-class check flags arg2 as a system error.
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}
				if (msg.arg2 == 0) {
					List<LearningObjectiveData> list = (List<LearningObjectiveData>) msg.obj;
					// An empty or missing list still ends the login, just without touching the
					// cache.
					if(list  == null || list.size() == 0){
						if (TextUtils.isEmpty(overallIntent.getStringExtra("targetActivity"))) {
							setResult(30031);
							finish();
						}else{
							gotoNextActivity();
						}
						return;
					}
					try {
						LearningObjectivesDao learningObjectivesDao = new LearningObjectivesDao();
						learningObjectivesDao.saveAll(list);
						CacheDataManager.getInstance().setLearningObjectiveDatas(list);
						CacheDataManager.getInstance().resetCurrentProfessionAndLevel();
						Intent intent = new Intent("broadcast.learning.objectives.change.action");
						LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);

						// Same finish-or-forward step as for the empty list, taken only after a
						// successful save; if the save throws, the exception is printed and the
						// screen stays open.
						if (TextUtils.isEmpty(overallIntent.getStringExtra("targetActivity"))) {
							setResult(30031);
							finish();
						}else{
							gotoNextActivity();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, 0, new TypeToken<List<LearningObjectiveData>>() {});
	}

	/**
	 * 未注册状态下选择的学习目标，登录后同步到服务器
	 */
	private void updateUserLearningObjective(User curUser) {
		PreferenceService preferenceService = AppContext.getInstance().getPreference();
		String localLearningObjectiveStr = preferenceService.getString("VISITOR_LEARNING_OBJECTIVES", "");
		List<LearningObjectiveData> localLearningObjectives = null;
		if(StringUtil.isNotEmpty(localLearningObjectiveStr)){
			localLearningObjectives = GsonUtils.fromJson(localLearningObjectiveStr, new TypeToken<List<LearningObjectiveData>>() {});
		}
		if(localLearningObjectives != null && localLearningObjectives.size()>0){
			CacheDataManager.getInstance().setLearningObjectiveDatas(localLearningObjectives);
			CacheDataManager.getInstance().resetCurrentProfessionAndLevel();
			// Marks the user as having objectives and saves it again, so the stored user matches
			// the cache just filled.
			curUser.setIsTarget(true);
			preferenceService.save("userLoginInfo",curUser);

			Intent intent = new Intent("broadcast.learning.objectives.change.action");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			LearningObjectivesDao learningObjectivesDao = new LearningObjectivesDao();
			// A failed local save is only printed; the upload and the navigation still go ahead.
			try {
				learningObjectivesDao.saveAll(localLearningObjectives);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Uploads without waiting for the reply; the screen finishes right away.
			saveDataToNet(localLearningObjectives);

			// Result 30031 is set before the branch; on the forwarding path gotoNextActivity sets
			// it again when the target is empty.
			setResult(30031);
			if (TextUtils.isEmpty(overallIntent.getStringExtra("targetActivity"))) {
				finish();
			}else{
				gotoNextActivity();
			}
		}else{
			//选择职业
			overallIntent.setClass(LoginActivity.this, LearningObjectivesActivity.class);
			// Forwarded with the return button hidden, so the user must pick objectives; this
			// screen finishes right after starting it.
			overallIntent.putExtra("isShowLeftReturnButton", false);
			startActivityForResult(overallIntent, 30080);
			finish();
		}
	}


	/**
	 * @param dataset   选取的学习类型列表
	 */
	private void saveDataToNet(List<LearningObjectiveData> dataset){
		// Wraps the user id and list in one map, serializes it to JSON, and sends that as the
		// single "data" parameter along with deviceNum.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId",UserManager.getInstance().getCurrentUser().getId());
		map.put("data",dataset);
		String data = GsonUtils.toJson(map);
		Map<String,String> params = new HashMap<String, String>();
		params.put("data",data);
		params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token",""));
		WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, params, new HttpResponseCallback(){
			@Override
			public void onSuccess(String result, Map<String, String> headers, HttpMessage httpMessage,
									 Object dataEntity) {
				// Only reports system errors; a successful save needs no further action.
				if (isSysErrorAndShowDialog(httpMessage.code)) {
					return;
				}
			}
			@Override
			public void onFailure(String result, HttpMessage httpMessage) {
			}
		}, CommonEntity.class);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the bind dialog and stops the countdown, then revokes the social authorization
		// for the platform last used.
		if(dialog!=null){
			dialog.dismiss();
		}
		if(timer!=null){
			timer.cancel();
		}
		UMLogout();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key dismisses the bind dialog and sends the whole task to the background
		// instead of finishing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(dialog !=null){
				dialog.dismiss();
			}
			//将应用退到后台
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void mobileBindDialog(User user){
		// One dialog instance is kept and handed the newest social user on each call.
		if(dialog==null){
			dialog = new MobileBindDialog(LoginActivity.this);
		}
		dialog.setQQUser(user);
		// 存入偏移量
		int[] topLocation = new int[2];
		// 获取头部坐标
		topView.getLocationInWindow(topLocation);
		// Allows the dialog to extend past the screen edges; it is then placed at the top, offset
		// by the status bar height, anchored on backTextView.
		dialog.setClippingEnabled(false);
		//在状态栏下方显示手机绑定弹出框
		dialog.showAtLocation(backTextView, Gravity.TOP, 0, getStatusBarHeight(this));

	}
	/**
	 * 获取状态栏的高度
	 * @param activity
	 * @return int
	 */
	private static int getStatusBarHeight(Activity activity){
		// Takes the top of the window's visible display frame as the status bar height.
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
	/**
	 * Drives the SMS resend countdown: ticks show the remaining seconds and the finish restores
	 * the get-code label. The send-failure handler also calls onFinish directly.
	 */
	class SmsGetCountDownTimer extends CountDownTimer{

		public SmsGetCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}
		@Override
		public void onFinish() {
			// Hides the countdown and shows the get-code label again in the active colour, ready
			// for another request.
			countDownText.setVisibility(View.GONE);
			verifyCodeTv.setVisibility(View.VISIBLE);
			verifyCodeTv.setTextColor(getResources().getColor(R.color.common_blue));
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 99400 ms shows as "99s".
			countDownText.setText((millisUntilFinished / 1000)+"s");
		}
	}
}
