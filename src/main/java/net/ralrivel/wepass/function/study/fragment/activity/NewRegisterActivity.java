/*
 * Runs a phone-number registration screen. The user enters a nickname, phone, SMS code and a
 * password twice, and the register button turns on only when all five fields hold text. The SMS
 * code is made on the device and capped per phone per day through a record in preferences. The
 * phone is checked as unregistered before the code is posted for sending, and the code is kept
 * only after that post succeeds. A successful registration logs in with the same phone and
 * password, saves and syncs the visitor's learning objectives, then closes the child activity
 * stack.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.RegeditTypeEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.constant.HttpErrotCode;
import net.ralrivel.wepass.function.study.fragment.entity.CheckVerfyCode;
import net.ralrivel.wepass.function.study.fragment.entity.CheckVerfyListCode;
import net.ralrivel.wepass.function.study.fragment.entity.IsExistPhoneData;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration activity. The click handler, the text watcher and the network callbacks all share
 * the input fields, the countdown timer and the list of sent codes. The code check can therefore
 * pass only after a send has succeeded in this same activity instance.
 */
public class NewRegisterActivity extends MainframeActivity implements View.OnClickListener {

    private ImageView      nicknameIv;          // 昵称图片标识
    private EditText       nicknameText;        // 输入昵称文本框
    private ImageView       phoneNumIv;          // 手机号码图片标识
    private EditText       mMobileText;                // 输入手机号码文本框
    private ImageView      verifyIv;            // 验证码图片标识
    private EditText       verifyCodeText;     // 输入验证码文本框
    private ImageView      passwordIv;          // 密码图片标识
    private EditText       mPasswordText;              // 输入密码文本框
    private ImageView      passwordConfirmIv;   // 密码(确认)图片标识
    private EditText       passwordConfirmText; // 输入密码(确认)文本框
    private TextView       countDownText;       // 重新获取短信验证码倒计时
    private TextView       verifyCodeGetText;  // 获取短信验证码
    private Button         mobileBindBtn; // 注册按钮
    /**
     * Launch intent. Besides reading the "phone" and "tag_login_to_registeractivity" extras, it is
     * reused after login to open the objectives screen, so that screen receives the same extras.
     */
    private Intent  overallIntent; // 跳转的Activity间传递数据的Intent
    /**
     * Built in initView and started only after a code has been sent, so onClick and onDestroy can
     * assume it is not null once the view is set up.
     */
    private CountDownTimer timer;               // 计时器变量 毫秒数 间隔时间 1s变化
    /**
     * Daily cap on code requests per phone. A request is refused once the stored count for today
     * would go above this value.
     */
    private int            maxGetVerfyNo       = 5;
    /**
     * Codes whose send request succeeded, in send order. Only the last entry is accepted by
     * isVerfycodeRight, so requesting a new code makes any earlier one stop matching.
     */
    private List<String>   verfyCodeList       = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every widget in it
        // with findViewById.
        setContentView(R.layout.activity_register_new);
        // 初始化获取界面上要使用的控件
        overallIntent = getIntent();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep touching
        // views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Binds widgets and listeners and creates the 100-second timer. It then fills the phone field
     * from the "phone" extra and registers this activity with ChildActivityManager so the stack
     * can be finished as a group later.
     */
    private void initView() {

        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        setHeaderTitle(R.string.registeractivity_fragment_study_title);

        // 点击空白区域隐藏键盘
        findViewById(R.id.activity_register_linearlayout).setOnClickListener(this);
        phoneNumIv = (ImageView)findViewById(R.id.phone_num_iv);
        verifyIv = (ImageView) findViewById(R.id.verify_iv);
        passwordIv = (ImageView) findViewById(R.id.password_iv);
        passwordConfirmIv = (ImageView) findViewById(R.id.password_confirm_iv);

        mobileBindBtn = (Button) findViewById(R.id.setting_bind_mobile_btn);
        mobileBindBtn.setOnClickListener(this);
        // The button starts disabled and half transparent; the text watcher is the only place that
        // turns it on, once all five fields hold text.
        mobileBindBtn.setEnabled(false);
        mobileBindBtn.getBackground().setAlpha(150);

        // 昵称
        nicknameText = (EditText) findViewById(R.id.nickname_text);
        // The same watcher is added to all five inputs, so any edit re-evaluates every icon and
        // the button state together.
        nicknameText.addTextChangedListener(textWatcher);
        nicknameIv = (ImageView)findViewById(R.id.nickname_iv);

        // 手机号
        mMobileText = (EditText) findViewById(R.id.mobile_text);
        mMobileText.addTextChangedListener(textWatcher);

        // 密码框
        mPasswordText = (EditText) findViewById(R.id.password_text);
        mPasswordText.addTextChangedListener(textWatcher);

        // 验证码文本框
        verifyCodeText = (EditText)findViewById(R.id.verify_code_text);
        verifyCodeText.addTextChangedListener(textWatcher);

        // 确认密码框
        passwordConfirmText = (EditText) findViewById(R.id.password_confirm_text);
        passwordConfirmText.addTextChangedListener(textWatcher);

        // 计时时间
        countDownText = (TextView) findViewById(R.id.count_down_text);
        verifyCodeGetText = (TextView)findViewById(R.id.verify_code_get_text);
        verifyCodeGetText.setOnClickListener(this);

        //用户协议
        findViewById(R.id.registeractivity_fragment_agreement_tv).setOnClickListener(this);

        timer = new SmsGetCountDownTimer(100000, 1000);// 100秒倒计时

        // 获取跳转的Activity传递过来的数据
        overallIntent = getIntent();
        // Setting the phone text fires the watcher, so the phone icon turns blue at once when a
        // number is passed in.
        mMobileText.setText(overallIntent.getStringExtra("phone"));
        // 从登录界面进入时直接加入子Activity栈，否则先重置栈
        if (overallIntent.getBooleanExtra("tag_login_to_registeractivity", false)) {
            ChildActivityManager.getInstance().addActivity(this);
        } else {
            ChildActivityManager.getInstance().updateInstance();
            ChildActivityManager.getInstance().addActivity(this);
        }
    }

    /**
     * One handler for every clickable view. The header back button is compared by reference before
     * the id switch because it is a field from the base activity rather than an id case. The
     * mobile text is read once up front for the code-request branch.
     */
    @Override
    public void onClick(View v) {

        if (v == mBtnHeaderLeftDefaultLayout) {
            // When the stored source is the SEVEN_APP value it is turned back into THREE_APP
            // before leaving, the same reset done by onKeyDown, so leaving by either route leaves
            // the preference in the same state.
            if(RegeditTypeEnum.SEVEN_APP.getValue().equals(AppContext.getInstance().getPreference().getString("source", null))){
                AppContext.getInstance().getPreference().save("source",RegeditTypeEnum.THREE_APP.getValue());
            }
            // Result 30041 marks leaving without registering. The login path sets 30031 instead.
            setResult(30041);
            ChildActivityManager.getInstance().finishChildActivity(this);
            return;
        }

        final String mobile = mMobileText.getText().toString();
        switch (v.getId()) {
            // 隐藏键盘
            case R.id.activity_register_linearlayout:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            // 获取短信验证码
            case R.id.verify_code_get_text:

                // 如果当前网络无法使用文本框给出无法使用网络的提示。
                if (!NetWorkUtils.checkNetworkStatus(this)) {
                    toastShow(getString(R.string.text_alternative_flow_network_state_non));
                    break;
                }
                // 如果手机号未正确填写显示手机号码错误提示
                if (StringUtil.isEmpty(mobile) || 11 != mobile.length()) {
                    toastShow(getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
                    break;
                }

                // This reads the per-phone request record saved under GET_VERIFY_CODE_TIMES. A
                // null result means nothing has been saved yet and leads to the branch that
                // creates a fresh list.
                CheckVerfyListCode vfcheck = (CheckVerfyListCode)AppContext.getInstance().getPreference().getObject("GET_VERIFY_CODE_TIMES", CheckVerfyListCode.class);
                if(null!=vfcheck){
                    List<CheckVerfyCode> checkVerfyCodes = new ArrayList<CheckVerfyCode>();
                    CheckVerfyListCode checkVerfyListCode = new CheckVerfyListCode();
                    CheckVerfyCode checkVerfyCode = new CheckVerfyCode();
                    boolean isEist = false;
                    int position = 0;
                    CheckVerfyListCode checkVerfyCode1  = AppContext.getInstance().getPreference().getObject("GET_VERIFY_CODE_TIMES",CheckVerfyListCode.class);
                    List<CheckVerfyCode> checkVerfyCodeList = checkVerfyCode1.getCheckVerfyCodes();
                    // The loop does not stop at the first match, so if a phone appears twice the
                    // last matching entry and its index are used.
                    for(int i = 0;i<checkVerfyCode1.getCheckVerfyCodes().size();i++){
                        if(checkVerfyCode1.getCheckVerfyCodes().get(i).getPhone().equals(mobile)){
                            checkVerfyCode = checkVerfyCode1.getCheckVerfyCodes().get(i);
                            isEist = true;
                            position = i;
                        }
                    }
                    if(isEist){
                        Calendar calendar = Calendar.getInstance();//日历对象
                        checkVerfyCode.getDay();
                        // Only the day of the month is compared. A record from an earlier day with
                        // the same day number is treated as today and its count keeps growing.
                        if(checkVerfyCode.getDay()==calendar.get(Calendar.DAY_OF_MONTH)){
                            // Worked example with a cap of 5: the fifth request raises the count
                            // from 4 to 5 and is allowed. The sixth raises it to 6, hits the check
                            // below and breaks before saving, so the stored count stays at 5.
                            checkVerfyCode.setNo(checkVerfyCode.getNo()+1);
                            // 不超过指定次数
                            if (checkVerfyCode.getNo() > maxGetVerfyNo) {
                                toastShow(getResources().getString(R.string.text_alternative_flow_get_verfy_number_five));
                                break;
                            }
                            // The matched entry is removed and added back, which moves the updated
                            // record to the end of the list before the whole list is saved.
                            checkVerfyCodeList.remove(position);
                            checkVerfyCodeList.add(checkVerfyCode);
                            checkVerfyCode1.setCheckVerfyCodes(checkVerfyCodeList);
                            AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES",checkVerfyCode1);
                            validatePhone(mobile);
                        }else {
                            // This is a new day for a known phone, so the count restarts at 1 and
                            // the request goes through.
                            checkVerfyCode.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                            checkVerfyCode.setNo(1);
                            checkVerfyCodeList.remove(position);
                            checkVerfyCodeList.add(checkVerfyCode);
                            checkVerfyCode1.setCheckVerfyCodes(checkVerfyCodeList);
                            AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES",checkVerfyCode1);
                            validatePhone(mobile);
                        }
                    }else{
                        // This is a phone not yet in the saved list, so a new record for today
                        // with count 1 is appended.
                        Calendar calendar = Calendar.getInstance();//日历对象
                        checkVerfyCode.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                        checkVerfyCode.setNo(1);
                        checkVerfyCode.setPhone(mobile);
                        checkVerfyCodeList.add(checkVerfyCode);
                        checkVerfyCode1.setCheckVerfyCodes(checkVerfyCodeList);
                        AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES",checkVerfyCode1);
                        validatePhone(mobile);
                    }
                }else{
                    // This is the first request ever on this device, so a new list holding one
                    // record for this phone is saved.
                    List<CheckVerfyCode> checkVerfyCodeList1 = new ArrayList<CheckVerfyCode>();
                    CheckVerfyListCode checkVerfyListCode = new CheckVerfyListCode();
                    CheckVerfyCode checkVerfyCode = new CheckVerfyCode();
                    //点击获取验证码
                    Calendar calendar = Calendar.getInstance();//日历对象
                    checkVerfyCode.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                    checkVerfyCode.setNo(1);
                    checkVerfyCode.setPhone(mobile);
                    checkVerfyCodeList1.add(checkVerfyCode);
                    checkVerfyListCode.setCheckVerfyCodes(checkVerfyCodeList1);
                    AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES",checkVerfyListCode);
                    // In every branch the record is saved before the phone check runs, so a
                    // request counts toward the daily limit even if the phone turns out to be
                    // registered or the send fails.
                    validatePhone(mobile);

                }
                break;
            // 注册–与服务/网络通信层连接，提交数据，返回结果
            case R.id.setting_bind_mobile_btn:
                if (StringUtil.isEmpty(nicknameText.getText().toString())) {
                    toastShow(getResources().getString(R.string.text_alternative_flow_input_nickname));
                    break;
                }
                // 如果手机号未正确填写显示手机号码错误提示
                if (11 != mMobileText.getText().toString().length()) {
                    toastShow(getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
                    break;
                }

                // 验证码错误时提示
                if (6 != verifyCodeText.getText().toString().length()) {
                    toastShow(getResources().getString(R.string.verify_error));
                    break;
                }

                // This compares the text with the last code this activity sent successfully.
                // Before any send it always fails.
                if (!isVerfycodeRight(verifyCodeText.getText().toString())) {
                    toastShow(getResources().getString(R.string.setting_verify_code_error));
                    break;
                }

                // 如果密码框长度小于6则显示提示信息
                if (mPasswordText.getText().toString().length() < 6
                        || passwordConfirmText.getText().toString().length() < 6) {
                    toastShow(getResources().getString(R.string.password_format_error_info));
                    break;
                }

                // 如果密码框与确认密码框不一致显示提示
                if (!mPasswordText.getText().toString().equals(passwordConfirmText.getText().toString())) {
                    toastShow(getResources().getString(R.string.setting_password_not_same));
                    break;
                }

                registerComplete();
                break;

            // Sets result 30041 before opening the agreement screen, so the result left for the
            // caller matches the back-out case even though this activity stays open.
            case R.id.registeractivity_fragment_agreement_tv:
                // 打开用户协议界面
                setResult(30041);
                Intent intent = new Intent();
                intent.setClass(this, RegisterAgreementActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Runs on every edit in any of the five inputs. Each icon turns blue when its field has text.
     * The register button is enabled and fully opaque only when no field is empty, otherwise it is
     * disabled at alpha 150.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            String nickname = nicknameText.getText().toString();
            String verifyCode = verifyCodeText.getText().toString();
            String mobile = mMobileText.getText().toString();
            String password = mPasswordText.getText().toString();
            String passwordConfirm = passwordConfirmText.getText().toString();

            if(nickname.length()>0){
                nicknameIv.setBackgroundResource(R.mipmap.input_user_name_blue);
            }else {
                nicknameIv.setBackgroundResource(R.mipmap.input_user_name);
            }
            if(mobile.length()>0) {
                phoneNumIv.setBackgroundResource(R.mipmap.loginactivity_phone_blue);
            }else {
                phoneNumIv.setBackgroundResource(R.mipmap.loginactivity_phone);
            }

            if(verifyCode.length()>0){
                verifyIv.setBackgroundResource(R.mipmap.loginactivity_verify_blue);
            }else{
                verifyIv.setBackgroundResource(R.mipmap.loginactivity_verify);
            }

            if(password.length()>0){
                passwordIv.setBackgroundResource(R.mipmap.loginactivity_password_blue);
            }else{
                passwordIv.setBackgroundResource(R.mipmap.loginactivity_password);
            }

            if(passwordConfirm.length()>0){
                passwordConfirmIv.setBackgroundResource(R.mipmap.loginactivity_password_confirm_blue);
            }else{
                passwordConfirmIv.setBackgroundResource(R.mipmap.loginactivity_password_confirm);
            }

            // Only emptiness is tested here; length and match rules are left to the register
            // click.
            if (StringUtil.isEmpty(verifyCode)
                    || StringUtil.isEmpty(mobile) || StringUtil.isEmpty(password)
                    || StringUtil.isEmpty(passwordConfirm)
                    ||StringUtil.isEmpty(nickname)) {
                mobileBindBtn.setEnabled(false);
                mobileBindBtn.getBackground().setAlpha(150);
            } else {
                mobileBindBtn.setEnabled(true);
                mobileBindBtn.getBackground().setAlpha(255);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 注册完成处理流程
     */
    private void registerComplete() {
        LoadingProgressDialog.showLoadingProgressDialog(NewRegisterActivity.this);
        // 增加source参数值
        Map<String, String> registerParam = new HashMap<String, String>();
        // Keeps a stored SEVEN_APP source as is. Any other or missing value is sent as THREE_APP
        // and also written back to preferences.
        if(RegeditTypeEnum.SEVEN_APP.getValue().equals(AppContext.getInstance().getPreference().getString("source", null))){
            registerParam.put("source", AppContext.getInstance().getPreference().getString("source", null));
        }else{
            registerParam.put("source", RegeditTypeEnum.THREE_APP.getValue());
            AppContext.getInstance().getPreference().save("source",RegeditTypeEnum.THREE_APP.getValue());
        }
        registerParam.put("phone", mMobileText.getText().toString());
        registerParam.put("nickname", nicknameText.getText().toString());
        // The confirm field is sent as the password. By this point onClick has checked it equals
        // the password field.
        registerParam.put("password", passwordConfirmText.getText().toString());
        // The device number comes from the "xg_token" preference, and an empty string is sent when
        // it is missing.
        registerParam.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));

        WepassHttpUtil.sendAsyncPostRequest(Urls.REGISTER_ACCOUNT_URL, registerParam, new HttpResponseCallback() {

            @Override
            public void onSuccess(String resultJson, Map<String, String> parameters, HttpMessage httpMessage,
                    Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                // 注册成功后自动登录
                toastShow(getResources().getString(R.string.registercompleteactivity_fragment_study_register_successful));
                // The phone and password are read from the fields again at callback time, so they
                // reflect whatever the fields hold when the response arrives.
                login(mMobileText.getText().toString(), passwordConfirmText.getText().toString());

            }

            @Override
            public void onFailure(String errorMsg, HttpMessage httpMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                toastShow(getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));

            }
        }, CommonEntity.class);
    }

    /**
     * Logs in after registration and sets up the session. It sets the current user, reinitialises
     * the database, then imports any visitor learning objectives from preferences. It saves the
     * user, broadcasts the login and sets results. It then opens the objectives screen when the
     * user has no target, and finally finishes every activity in the child stack.
     */
    private void login(String phone, String password){
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("phone", phone);
        params.put("password", password);
        params.put("deviceNum",AppContext.getInstance().getPreference().getString("xg_token", ""));

        WepassHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String resultJson, Map<String, String> parameters, HttpMessage httpMessage,
                                  Object data) {
                // These response codes arrive through onSuccess, so they are checked before the
                // data is cast to User. Each shows its dialog and returns without logging the user
                // in.
                if(httpMessage.code == 9927){
                    //权限限制
                    showAuthorityLimitDialog();
                    return;
                }else if(httpMessage.code == 9925){
                    //账号已禁用
                    showAccountDisabledDialog();
                    return;
                }

                User clientUser = (User) data;
                UserManager.getInstance().setCurrentUser(clientUser);
                // The current user is set before the database is reinitialised and the user id is
                // passed to DataSet.init, so both run for the newly logged-in user.
                DbOpenHelper.getInstance().reInit();
                DataSet.init(NewRegisterActivity.this,clientUser.getId());

                //根据访客目标是否同步目标数据到服务端
                List<LearningObjectiveData> learningObjectivesData = null;
                // Objectives chosen while browsing as a visitor are stored as a JSON list under
                // VISITOR_LEARNING_OBJECTIVES. An empty or missing value leaves the list null.
                String userInterestInfoJson = AppContext.getInstance().getPreference()
                        .getString("VISITOR_LEARNING_OBJECTIVES", "");
                if (StringUtil.isNotEmpty(userInterestInfoJson)) {
                    learningObjectivesData = GsonUtils.fromJson(userInterestInfoJson,
                            new TypeToken<List<LearningObjectiveData>>() {
                    });
                }

                // The cache is set even when the list is null, replacing whatever objectives were
                // cached before.
                CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectivesData);
                if(learningObjectivesData != null && learningObjectivesData.size()>0){
                    //用户已设置目标
                    clientUser.setIsTarget(true);
                    UserManager.getInstance().setCurrentUser(clientUser);
                    LearningObjectivesDao aImagesDao = new LearningObjectivesDao();
                    try {
                        aImagesDao.saveAll(learningObjectivesData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //同步到服务端
                    saveDataToNet(CacheDataManager.getInstance().getLearningObjectiveDatas());
                }

                AppContext.getInstance().getPreference().save("userLoginInfo", clientUser);
                AppContext.getInstance().getPreference().save("isQQLogin", false);
                //发送广播到首页
                Intent intent = new Intent();
                intent.setAction("broadcast.login.action");
                sendBroadcast(intent);
                //友盟统计登录
                MobclickAgent.onProfileSignIn(clientUser.getId());
                // The child stack gets result 30051 and this activity gets 30031, which is
                // different from the 30041 used when leaving without registering.
                ChildActivityManager.getInstance().setResult(NewRegisterActivity.this, 30051);
                setResult(30031);
                AppContext.getInstance().getPreference().save("ENTER_WE_PASS_TYPE", BooleanEnum.False.getValue());
                //判断该账号是否设置目标
                if(!clientUser.isTarget()){
                    //进入目标设置页面
                    Intent intent1 = overallIntent;
                    intent1.setClass(NewRegisterActivity.this, LearningObjectivesActivity.class);
                    intent1.putExtra("isShowLeftReturnButton", false);
                    startActivity(intent1);
                }
                // Finishing the whole child stack closes this activity and the screens opened
                // before it in the same flow.
                ChildActivityManager.getInstance().finishAllActivity();
            }

            @Override
            public void onFailure(String errorMsg, HttpMessage httpMessage) {
                toastShow(getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
            }
        }, User.class);
    }
    //同步用户选中的学习目标到服务端
    public void saveDataToNet(List<LearningObjectiveData> learningObjectivesData) {
        // 将数据转化成JSON传递给服务器端
        Map<Object,Object> parames = new HashMap<Object, Object>();
        parames.put("userId",UserManager.getInstance().getCurrentUser().getId());
        parames.put("data",learningObjectivesData);
        String param = GsonUtils.toJson(parames);
        Map<String, String> params = new HashMap<String, String>();
        params.put("data",param);
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, params,
                new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String arg0,
                                          Map<String, String> arg1,
                                          HttpMessage arg2, Object arg3) {
                    }

                    @Override
                    public void onFailure(String arg0, HttpMessage arg1) {
                        // Only failure closes the loading dialog. Success does nothing here.
                        LoadingProgressDialog.cancelLoadingDialog();
                    }
                }, CommonEntity.class);
    }

    /**
     * 验证码是否正确
     *
     * @return
     */
    private boolean isVerfycodeRight(String code) {
        if (verfyCodeList.size() == 0) {
            return false;
        }
        String lasetCode = verfyCodeList.get(verfyCodeList.size() - 1);

        if (lasetCode.equals(code)) {
            return true;
        } else {
            return false;
        }
    }

    // 校验手机号是否已注册，未注册则发送验证码
    private void validatePhone(final String accountnum) {
        LoadingProgressDialog.showLoadingProgressDialog(NewRegisterActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", accountnum);
        WepassHttpUtil.sendAsyncPostRequest(Urls.VALIDATE_PHONE_URI, params, new HttpResponseCallback() {

            @Override
            public void onSuccess(String resultJson, Map<String, String> parameters, HttpMessage httpMessage,
                                  Object data) {
                IsExistPhoneData existData = (IsExistPhoneData) data;
                // A false result means the phone is free, so a fresh six-digit code is created and
                // handed to sendAuthCode.
                if (!existData.isResult()) {
                    sendAuthCode(getRomdom(), accountnum);
                } else {
                    LoadingProgressDialog.cancelLoadingDialog();
                    PromptDialog.showAlertDialog(NewRegisterActivity.this,
                            getResources().getString(R.string.text_alternative_flow_phone_has_registered),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The confirm button returns to login. It just finishes this
                                    // child when it was opened from the login screen, and
                                    // otherwise starts LoginActivity and finishes. The second
                                    // button only closes the dialog.
                                    if(NewRegisterActivity.this.getIntent().getBooleanExtra("tag_login_to_registeractivity", false)){
                                        ChildActivityManager.getInstance().finishChildActivity(NewRegisterActivity.this);
                                    }else{
                                        Intent intent = new Intent();
                                        intent.setClass(NewRegisterActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        NewRegisterActivity.this.finish();
                                    }
                                    PromptDialog.mAlertDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PromptDialog.mAlertDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorMsg, HttpMessage httpMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
            }
        }, IsExistPhoneData.class);
    }

    /**
     * Builds a six-character code by appending six random digits from 0 to 9 drawn from
     * SecureRandom. Leading zeros stay as characters, for example "049318", so the result always
     * has length 6 and matches the length check in onClick.
     */
    public String getRomdom() {
        String code = new String();
        List<String> random_list = new ArrayList<String>();
        Random random = new SecureRandom();
        for (int n = 0; n < 6; n++) {
            code += random.nextInt(10);
        }
        for (int i = 0; i < random_list.size(); i++) {
            if (random_list.get(i).equals(code)) {
                getRomdom();
            }
        }

        random_list.add(code);
        return code;
    }

    /**
     * Posts the phone and code for sending. The code is added to verfyCodeList only after a
     * success that isSysErrorAndShowDialog does not flag, so a failed send never becomes the
     * accepted code.
     */
    private void sendAuthCode(String romdom, final String accountnum) {
        final String code = romdom;
        Map<String, String> registerParam =RequestParamsUtil.getParamsMapper();
        registerParam.put("phone", accountnum);
        registerParam.put("content", romdom);

        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL, registerParam, new HttpResponseCallback() {

            @Override
            public void onSuccess(String resultJson, Map<String, String> parameters, HttpMessage httpMessage,
                                  Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(httpMessage.code))
                    return;
                verfyCodeList.add(code);

                // 获取验证码变成倒计时状态
                countDownText.setVisibility(View.VISIBLE);
                verifyCodeGetText.setText(getResources().getString(R.string.fetch_verify_code_again));
                verifyCodeGetText.setTextColor(getResources().getColor(R.color.common_text_color_ccc));
                verifyCodeGetText.setVisibility(View.GONE);
                // The same timer object is restarted on each successful send, and starting it
                // again begins a new full 100-second countdown.
                timer.start();
            }

            @Override
            public void onFailure(String errorMsg, HttpMessage httpMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                // The failure message is parsed as JSON, and only the already-registered code
                // gives a toast. Any other code, or a message that is not JSON, is silent apart
                // from the printed stack trace.
                if (null != httpMessage) {
                    JSONObject jsonobj = null;
                    try {
                        jsonobj = new JSONObject(httpMessage.message);// 转化成Json格式
                        int code = jsonobj.getInt("code");
                        if (HttpErrotCode.HAS_EXISTED_MOBILE == code) {
                            toastShow(getResources().getString(R.string.text_alternative_flow_phone_has_registered));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, CommonEntity.class);

    }

    /**
     * 自定义Toast的show方法
     *
     * @param strings
     *            想要展示给用户的字符串
     */
    @Override
    public void toastShow(String... strings) {

        if (strings == null) {
            return;
        }
        View view = View.inflate(NewRegisterActivity.this, R.layout.common_toast, null); // 获得Toast的布局对象
        // 如果传递过来的字符串仅有1个，则只显示第1个TextView，如果有2个则第2个也显示出来
        if (strings.length == 1) {
            ((TextView) view.findViewById(R.id.info_text1)).setText(strings[0]);
        } else {
            ((TextView) view.findViewById(R.id.info_text1)).setText(strings[0]);
            TextView textView2 = ((TextView) view.findViewById(R.id.info_text2));
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(strings[1]);
        }
        Toast toast = new Toast(NewRegisterActivity.this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 短信验证码的定时检测器
     */
    class SmsGetCountDownTimer extends CountDownTimer {
        public SmsGetCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are shown by integer division, so 45300 ms left displays "45s".
            countDownText.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            countDownText.setVisibility(View.GONE);
            verifyCodeGetText.setVisibility(View.VISIBLE);
            verifyCodeGetText.setTextColor(getResources().getColor(R.color.common_blue));
        }
    }

    /**
     * 如果按下了返回键处理原来系统方法的处理过程
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(RegeditTypeEnum.SEVEN_APP.getValue().equals(AppContext.getInstance().getPreference().getString("source", null))){
                AppContext.getInstance().getPreference().save("source",RegeditTypeEnum.THREE_APP.getValue());
            }
            setResult(30041);
            ChildActivityManager.getInstance().finishChildActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
