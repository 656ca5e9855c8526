/*
 * Runs a password reset driven by a phone number and an SMS code, then signs the user in with the
 * new password. A tap on the get-code text passes a daily per-phone limit kept in preferences,
 * asks the server whether the phone is registered, makes a six-character code on the device, asks
 * the server to send it, records it in verfyCodeList and starts a countdown. The submit button
 * checks the form against the last recorded code, posts the new password, then logs in, stores the
 * user, adopts any guest learning objectives and closes the screens tracked by
 * ChildActivityManager. The code list, the timer and the launching intent are shared across these
 * asynchronous callbacks.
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
 * The activity is its own click listener, so the header back button, the background, the get-code
 * text, the submit button and the agreement link all arrive in onClick.
 */
public class ModifyPasswordPhoneActivity extends MainframeActivity implements View.OnClickListener {
    private EditText mMobileText;
    private EditText mPasswordText;
    private Button mobileBindBtn;
    private EditText verifyCodeText;
    private EditText passwordConfirmText;
    private ImageView nicknameIv;
    private ImageView phoneNumIv;
    private ImageView verifyIv;
    private ImageView passwordIv;
    private ImageView passwordConfirmIv;
    /**
     * Shows the remaining seconds while the timer runs; it takes the place of verifyCodeGetText,
     * and only one of the two is visible at a time.
     */
    private TextView countDownText;
    private TextView verifyCodeGetText;

    /**
     * Created once in initView, started after each successful send, and cancelled in onDestroy.
     */
    private CountDownTimer timer;

    /**
     * The launching intent: initView reads its login flag, and login reuses it, extras included,
     * to open LearningObjectivesActivity.
     */
    private Intent overallIntent;

    /**
     * 获取验证码最大次数
     */
    private int maxGetVerfyNo = 5;

    /**
     * 验证码List
     */
    private List<String> verfyCodeList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registration layout; initView hides the name and agreement rows and retitles
        // the header.
        setContentView(R.layout.activity_register_new);
        overallIntent = getIntent();
        initView();
    }

    private void initView() {
        // The header's back layout is matched by reference at the top of onClick, before the
        // switch on view ids.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        setHeaderTitle(R.string.registeractivity_modifty_password_title);
        // Tapping the page background goes to the branch that hides the soft keyboard.
        findViewById(R.id.activity_register_linearlayout).setOnClickListener(this);
        findViewById(R.id.name_layout).setVisibility(View.GONE);
        findViewById(R.id.agreement_layout).setVisibility(View.GONE);

        phoneNumIv = (ImageView) findViewById(R.id.phone_num_iv);
        verifyIv = (ImageView) findViewById(R.id.verify_iv);
        passwordIv = (ImageView) findViewById(R.id.password_iv);
        passwordConfirmIv = (ImageView) findViewById(R.id.password_confirm_iv);
        mobileBindBtn = (Button) findViewById(R.id.setting_bind_mobile_btn);
        mobileBindBtn.setOnClickListener(this);
        // The button starts disabled and drawn at alpha 150 of 255, until the text watcher sees
        // all four fields filled.
        mobileBindBtn.setEnabled(false);
        mobileBindBtn.getBackground().setAlpha(150);
        nicknameIv = (ImageView) findViewById(R.id.nickname_iv);
        mMobileText = (EditText) findViewById(R.id.mobile_text);
        // One watcher serves all four fields and recomputes everything on every change, so the
        // order in which the fields are filled does not matter.
        mMobileText.addTextChangedListener(textWatcher);
        mPasswordText = (EditText) findViewById(R.id.password_text);
        mPasswordText.addTextChangedListener(textWatcher);
        verifyCodeText = (EditText) findViewById(R.id.verify_code_text);
        verifyCodeText.addTextChangedListener(textWatcher);
        passwordConfirmText = (EditText) findViewById(R.id.password_confirm_text);
        passwordConfirmText.addTextChangedListener(textWatcher);

        countDownText = (TextView) findViewById(R.id.count_down_text);
        verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);

        verifyCodeGetText.setOnClickListener(this);
        findViewById(R.id.registeractivity_fragment_agreement_tv).setOnClickListener(this);

        // 100 * 1000 ms in total with a tick every 1000 ms, so the label counts down from about
        // 100 seconds in one-second steps before get-code comes back.
        timer = new SmsGetCountDownTimer(100 * 1000, 1000);
        overallIntent = getIntent();
        // When opened from the login screen, this activity joins the manager's existing list.
        // Otherwise updateInstance is called before the add. Either way the later
        // finishAllActivity and finishChildActivity calls can reach this screen.
        if (overallIntent.getBooleanExtra("tag_login_to_registeractivity", false)) {
            //如果是从登录页面进来修改密码的，将此页面放到修改界面的栈里
            ChildActivityManager.getInstance().addActivity(this);
        } else {
            ChildActivityManager.getInstance().updateInstance();
            ChildActivityManager.getInstance().addActivity(this);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All four fields are read again, not just s, because a change in any field can change
            // the button state.
            String verifyText = verifyCodeText.getText().toString();
            String phoneText = mMobileText.getText().toString();
            String passwordText = mPasswordText.getText().toString();
            String confirmText = passwordConfirmText.getText().toString();

            // Each icon turns to its blue variant while its field holds text and back to the plain
            // one when the field is emptied.
            if (phoneText.length() > 0) {
                phoneNumIv.setBackgroundResource(R.mipmap.loginactivity_phone_blue);
            } else {
                phoneNumIv.setBackgroundResource(R.mipmap.loginactivity_phone);
            }

            if (verifyText.length() > 0) {
                verifyIv.setBackgroundResource(R.mipmap.loginactivity_verify_blue);
            } else {
                verifyIv.setBackgroundResource(R.mipmap.loginactivity_verify);
            }

            if (passwordText.length() > 0) {
                passwordIv.setBackgroundResource(R.mipmap.loginactivity_password_blue);
            } else {
                passwordIv.setBackgroundResource(R.mipmap.loginactivity_password);
            }

            if (confirmText.length() > 0) {
                passwordConfirmIv.setBackgroundResource(R.mipmap.loginactivity_password_confirm_blue);
            } else {
                passwordConfirmIv.setBackgroundResource(R.mipmap.loginactivity_password_confirm);
            }

            // The button is enabled only when none of the four texts is empty by
            // StringUtil.isEmpty. Lengths and the code itself are checked later, on click.
            if (StringUtil.isEmpty(verifyText) || StringUtil.isEmpty(phoneText) || StringUtil.isEmpty(passwordText) || StringUtil.isEmpty(confirmText)) {
                mobileBindBtn.setEnabled(false);
                mobileBindBtn.getBackground().setAlpha(150);
            } else {
                mobileBindBtn.setEnabled(true);
                mobileBindBtn.getBackground().setAlpha(255);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onClick(View v) {
        // The back path restores the source preference, sets result 30041 and leaves through
        // finishChildActivity, the same steps as onKeyDown for the back key.
        if (v == mBtnHeaderLeftDefaultLayout) {
            if (RegeditTypeEnum.SEVEN_APP.getValue().equals(AppContext.getInstance().getPreference().getString("source", null))) {
                AppContext.getInstance().getPreference().save("source", RegeditTypeEnum.THREE_APP.getValue());
            }
            setResult(30041);
            ChildActivityManager.getInstance().finishChildActivity(this);
            return;
        }
        // Read once here; the get-code branch uses it both for the limit records and for the
        // server calls.
        String phoneNum = mMobileText.getText().toString();

        switch (v.getId()) {
            case R.id.activity_register_linearlayout:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.verify_code_get_text:
                if (!NetWorkUtils.checkNetworkStatus(this)) {//无网络状态时提示
                    toastShow(getString(R.string.text_alternative_flow_network_state_non));
                    return;
                }

                // Only emptiness and a length of exactly 11 are checked here, not the characters
                // themselves.
                if (StringUtil.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    toastShow(getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
                    return;
                }
                //按手机号记录当天获取验证码的次数
                if (AppContext.getInstance().getPreference().getObject("GET_VERIFY_CODE_TIMES", CheckVerfyListCode.class) != null) {
                    // These three starting objects are replaced or filled below; the record object
                    // is used as is only when the phone is not found.
                    List<CheckVerfyCode> checkVerfyCodes1 = new ArrayList<>();
                    CheckVerfyListCode checkVerfyListCode1 = new CheckVerfyListCode();
                    CheckVerfyCode checkVerfyCode1 = new CheckVerfyCode();

                    checkVerfyListCode1 = (CheckVerfyListCode) AppContext.getInstance().getPreference().getObject("GET_VERIFY_CODE_TIMES", CheckVerfyListCode.class);
                    checkVerfyCodes1 = checkVerfyListCode1.getCheckVerfyCodes();
                    boolean isHasPhone = false;
                    int position = 0;
                    // The loop does not stop at the first hit, so if a phone appears twice the
                    // last matching record and its position win.
                    for (int i1 = 0; i1 < checkVerfyListCode1.getCheckVerfyCodes().size(); i1++) {
                        if (checkVerfyListCode1.getCheckVerfyCodes().get(i1).getPhone().equals(phoneNum)) {
                            checkVerfyCode1 = checkVerfyListCode1.getCheckVerfyCodes().get(i1);
                            position = i1;
                            isHasPhone = true;
                        }
                    }
                    if (isHasPhone) {
                        Calendar calendar1 = Calendar.getInstance();//获取系统的日期
                        // The stored day is the day of the month. Example: stored {day 14, no 3}
                        // and today is the 14th gives 4, which is not over 5, so it is saved and
                        // the check goes on. Had today been the 15th, the else branch would reset
                        // it to day 15, no 1.
                        int month = calendar1.get(Calendar.DAY_OF_MONTH);//获取当月的第几天
                        if (checkVerfyCode1.getDay() == month) {
                            checkVerfyCode1.setNo(checkVerfyCode1.getNo() + 1);
                            if (checkVerfyCode1.getNo() > maxGetVerfyNo) {
                                toastShow(getResources().getString(R.string.text_alternative_flow_get_verfy_number_five));
                            } else {
                                // The record is removed at its old position and appended, so the
                                // updated record moves to the end of the list before the whole
                                // list is saved.
                                checkVerfyCodes1.remove(position);
                                checkVerfyCodes1.add(checkVerfyCode1);
                                checkVerfyListCode1.setCheckVerfyCodes(checkVerfyCodes1);
                                AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyListCode1);

                                validatePhone(phoneNum);
                            }
                        } else {
                            // A different day starts a new count of 1 for this phone, and the
                            // request proceeds.
                            checkVerfyCode1.setDay(month);
                            checkVerfyCode1.setNo(1);
                            checkVerfyCodes1.remove(position);
                            checkVerfyCodes1.add(checkVerfyCode1);
                            checkVerfyListCode1.setCheckVerfyCodes(checkVerfyCodes1);
                            AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyListCode1);

                            validatePhone(phoneNum);
                        }
                    } else {
                        // The phone has no record yet, so a new one with a count of 1 for today is
                        // appended to the stored list.
                        Calendar calendar1 = Calendar.getInstance();//获取系统的日期
                        int month = calendar1.get(Calendar.DAY_OF_MONTH);//获取当月的第几天
                        checkVerfyCode1.setDay(month);
                        checkVerfyCode1.setNo(1);
                        checkVerfyCode1.setPhone(phoneNum);
                        checkVerfyCodes1.add(checkVerfyCode1);
                        checkVerfyListCode1.setCheckVerfyCodes(checkVerfyCodes1);
                        AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyListCode1);

                        validatePhone(phoneNum);
                    }
                } else {
                    // There is no stored list at all, so a new list holding just this phone's
                    // record is saved.
                    List<CheckVerfyCode> checkVerfyCodes = new ArrayList<>();
                    CheckVerfyListCode checkVerfyListCode = new CheckVerfyListCode();
                    CheckVerfyCode checkVerfyCode = new CheckVerfyCode();
                    Calendar calendar = Calendar.getInstance();//获取系统的日期
                    int month = calendar.get(Calendar.DAY_OF_MONTH);//获取当月的第几天
                    checkVerfyCode.setDay(month);
                    checkVerfyCode.setNo(1);
                    checkVerfyCode.setPhone(phoneNum);
                    checkVerfyCodes.add(checkVerfyCode);
                    checkVerfyListCode.setCheckVerfyCodes(checkVerfyCodes);
                    AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyListCode);

                    validatePhone(phoneNum);
                }
                break;
            case R.id.setting_bind_mobile_btn:

                // The checks run in order, and the first failure shows a toast and returns: an
                // 11-character phone, a 6-character code, a code equal to the last one sent, both
                // passwords at least 6 characters, then both passwords equal.
                if (mMobileText.getText().toString().length() != 11) {
                    toastShow(getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
                    return;
                }

                if (verifyCodeText.getText().toString().length() != 6) {
                    toastShow(getResources().getString(R.string.verify_error));
                    return;
                }

                // If no code has been sent in this activity's life, the list is empty and every
                // entry is refused here.
                if (!isVerfycodeRight(verifyCodeText.getText().toString())) {
                    toastShow(getResources().getString(R.string.setting_verify_code_error));
                    return;
                }

                if (mPasswordText.getText().toString().length() < 6 || passwordConfirmText.getText().toString().length() < 6) {
                    toastShow(getResources().getString(R.string.password_format_error_info));
                    return;
                }

                if (!mPasswordText.getText().toString().equals(passwordConfirmText.getText().toString())) {
                    toastShow(getResources().getString(R.string.setting_password_not_same));
                    return;
                }
                setPassword();
                break;
            case R.id.registeractivity_fragment_agreement_tv:
                // Sets the same result code as the back path but keeps this screen open beneath
                // the agreement page.
                setResult(30041);
                Intent intent = new Intent();
                intent.setClass(ModifyPasswordPhoneActivity.this, RegisterAgreementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void setPassword() {
        // Starts from RequestParamsUtil's common parameters and adds the phone and the new
        // password.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("phone", mMobileText.getText().toString());
        params.put("password", mPasswordText.getText().toString());
        WepassHttpUtil.sendAsyncPostRequest(Urls.RESETPASSWORD_URL,
                params, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String rawResponse, Map<String, String> headers, HttpMessage message, Object parseObj) {
                        // isSysErrorAndShowDialog comes from the base class; when it returns true,
                        // the reset is not reported as done and no login is tried.
                        if (isSysErrorAndShowDialog(message.code)) {
                            return;
                        }
                        toastShow(getResources().getString(R.string.registercompleteactivity_fragment_study_password_reset_successful));

                        // The fields are read again when the response arrives, so login uses
                        // whatever the fields hold at that moment.
                        login(mMobileText.getText().toString(), mPasswordText.getText().toString());
                    }

                    @Override
                    public void onFailure(String rawResponse, HttpMessage message) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        // A failed request closes the loading dialog and shows a blocking prompt
                        // instead of a toast.
                        PromptDialog.showAlertDialog(ModifyPasswordPhoneActivity.this, getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
                    }

                }, CommonEntity.class);
    }

    private void login(String userName, String password) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("phone", userName);
        params.put("password", password);
        // The device value comes from the xg_token preference and is sent as an empty string when
        // none is saved.
        params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
        WepassHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI,
                params, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String rawResponse, Map<String, String> headers, HttpMessage message, Object parseObj) {
                        if (message.code == 9927) {// 权限受限
                            showAuthorityLimitDialog();
                        } else if (message.code == 9925) { //账号停用
                            showAccountDisabledDialog();
                        } else {
                            // Any code other than the two above counts as success, and parseObj is
                            // cast to User, the class passed as the last argument.
                            User user = (User) parseObj;
                            UserManager.getInstance().setCurrentUser(user);
                            // Both run after the current user is set and before the DAO below
                            // saves objectives.
                            DbOpenHelper.getInstance().reInit();
                            DataSet.init(ModifyPasswordPhoneActivity.this, user.getId());
                            // The JSON of guest objectives is read with "" as its default, so a
                            // missing key yields no list.
                            String json = AppContext.getInstance().getPreference().getString("VISITOR_LEARNING_OBJECTIVES", "");

                            List<LearningObjectiveData> list = null;
                            // A guest's objectives go only to a user who has none of their own.
                            if (!user.isTarget() && StringUtil.isNotEmpty(json)) {
                                list = GsonUtils.fromJson(json, new TypeToken<List<LearningObjectiveData>>() {
                                });
                            }
                            // The cache is set even when list is null, so any earlier objectives
                            // in the cache are replaced.
                            CacheDataManager.getInstance().setLearningObjectiveDatas(list);
                            if (list != null && list.size() > 0) {
                                //保存至本地
                                user.setIsTarget(true);
                                UserManager.getInstance().setCurrentUser(user);
                                LearningObjectivesDao dao = new LearningObjectivesDao();
                                try {
                                    // A failed local save is only printed; the upload below is
                                    // still attempted with the cached list.
                                    dao.saveAll(list);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                //保存至网络
                                saveDataToNet(CacheDataManager.getInstance().getLearningObjectiveDatas());
                            }
                            // The user is saved as the login info with the QQ-login flag off, and
                            // receivers of broadcast.login.action are notified.
                            AppContext.getInstance().getPreference().save("userLoginInfo", user);
                            AppContext.getInstance().getPreference().save("isQQLogin", false);
                            Intent intent = new Intent();
                            intent.setAction("broadcast.login.action");
                            sendBroadcast(intent);
                            // 友盟统计该用户id
                            MobclickAgent.onProfileSignIn(user.getId());

                            // Sets result 30051 through the manager and 30031 on this activity
                            // before everything is finished.
                            ChildActivityManager.getInstance().setResult(ModifyPasswordPhoneActivity.this, 30051);
                            setResult(30031);
                            // Only a user still without a target is sent on, through overallIntent
                            // so the original extras go along.
                            if (!user.isTarget()) {
                                overallIntent.setClass(ModifyPasswordPhoneActivity.this, LearningObjectivesActivity.class);
                                startActivity(overallIntent);
                            }
                            // Closes the activities held by the manager, this one included, since
                            // initView added it.
                            ChildActivityManager.getInstance().finishAllActivity();
                        }
                    }

                    @Override
                    public void onFailure(String rawResponse, HttpMessage message) {
                        // A failed login only shows a toast; the password was already reset by
                        // then.
                        toastShow(getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
                    }
                }, User.class);
    }

    /**
     * Wraps the user id and the list into one map, turns it into JSON with Gson and sends it as a
     * single "data" field, without the common parameters from RequestParamsUtil. The response is
     * ignored, and a failure only closes the loading dialog.
     */
    public void saveDataToNet(List<LearningObjectiveData> list) {
        Map<String, Object> param  = new HashMap<>();
        param.put("userId", UserManager.getInstance().getCurrentUser().getId());
        param.put("data", list);
        String json = GsonUtils.toJson(param);
        Map<String, String> params = new HashMap<>();
        params.put("data", json);
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL,
                params, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String rawResponse, Map<String, String> headers, HttpMessage message, Object parseObj) {
                    }


                    @Override
                    public void onFailure(String rawResponse, HttpMessage message) {
                        LoadingProgressDialog.cancelLoadingDialog();
                    }

                }, CommonEntity.class);
    }

    /**
     * 判断输入的验证码是否与最后一次发送的验证码一致
     */
    private boolean isVerfycodeRight(String verifycode) {
        // No code has been sent successfully yet, so nothing can match.
        if (verfyCodeList.size() == 0) {
            return false;
        }
        // Only the latest code is accepted. Example: if "123456" and then "654321" were sent, only
        // "654321" passes and the earlier code is refused.
        if (verfyCodeList.get(verfyCodeList.size() - 1).equals(verifycode)) {
            return true;
        }
        return false;
    }

    /*
     * 判断手机号是否存在
     */
    private void validatePhone(final String accountnum) {
        // The dialog stays up through the chain of requests and is closed by the not-registered
        // branch, by a failure here, or by either callback in sendAuthCode.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("phone", accountnum);
        WepassHttpUtil.sendAsyncPostRequest(Urls.VALIDATE_PHONE_URI,
                params, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String rawResponse, Map<String, String> headers, HttpMessage message, Object parseObj) {

                        IsExistPhoneData isExistPhoneData = (IsExistPhoneData) parseObj;
                        // A true result means the phone is registered, so a fresh code is made and
                        // sent.
                        if (isExistPhoneData.isResult()) {
                            sendAuthCode(getRomdom(), accountnum);
                        } else {
                            // 账号不存在
                            LoadingProgressDialog.cancelLoadingDialog();
                            // An unregistered phone gets a prompt: one button opens
                            // NewRegisterActivity with the phone and the login flag, and the other
                            // only dismisses it.
                            PromptDialog.showAlertDialog(ModifyPasswordPhoneActivity.this, getResources().getString(R.string.text_alternative_flow_account_non), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.putExtra("phone", accountnum);
                                    intent.putExtra("tag_login_to_registeractivity", true);
                                    intent.setClass(ModifyPasswordPhoneActivity.this, NewRegisterActivity.class);
                                    startActivity(intent);
                                    // Dismisses through PromptDialog's static mAlertDialog, the
                                    // dialog the prompt just showed.
                                    PromptDialog.mAlertDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PromptDialog.mAlertDialog.dismiss();
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(String rawResponse, HttpMessage message) {
                        LoadingProgressDialog.cancelLoadingDialog();
                    }

                }, IsExistPhoneData.class);
    }

    /**
     * Appends six values from SecureRandom.nextInt(9), each 0 to 8, to a string. Example: draws 3,
     * 0, 7, 1, 8, 2 give "307182". Leading zeros stay because the values are joined as text, so
     * the result always has six characters.
     */
    public String getRomdom() {
        String random = new String();
        List<String> list = new ArrayList<String>();
        SecureRandom rd = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            random += rd.nextInt(9);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(random)) {
                getRomdom();
            }
        }
        list.add(random);
        return random;
    }

    /*
     * 发送验证码
     */
    private void sendAuthCode(final String code, String accountNumber) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        // The phone and the code made on the device are posted, with the code in the "content"
        // field.
        params.put("phone", accountNumber);
        params.put("content", code);
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL,
                params, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String rawResponse, Map<String, String> headers, HttpMessage message, Object parseObj) {
                        // The dialog is closed before the error check, so it disappears on every
                        // outcome of this request.
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(message.code)) {
                            return;
                        }
                        // The code is recorded only after the server accepts the send, so
                        // isVerfycodeRight cannot pass before that.
                        verfyCodeList.add(code);
                        countDownText.setVisibility(View.VISIBLE);
                        // The text is changed to the fetch-again wording and greyed while hidden,
                        // so when onFinish shows it again it reads as a retry and turns blue.
                        verifyCodeGetText.setText(getResources().getString(R.string.fetch_verify_code_again));
                        verifyCodeGetText.setTextColor(getResources().getColor(R.color.common_text_color_ccc));
                        verifyCodeGetText.setVisibility(View.GONE);
                        timer.start();
                    }

                    @Override
                    public void onFailure(String rawResponse, HttpMessage message) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        // The failure message is parsed as JSON for its "code"; only
                        // HAS_EXISTED_MOBILE gets a toast, and other codes or unparsable text show
                        // nothing more.
                        if (message != null) {
                            try {
                                JSONObject json = new JSONObject(message.message);
                                int errorCode = json.getInt("code");
                                if (errorCode == HttpErrotCode.HAS_EXISTED_MOBILE) {
                                    toastShow(getResources().getString(R.string.text_alternative_flow_phone_has_registered));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, CommonEntity.class);
    }

    @Override
    public void toastShow(String... contents) {

        // A null array shows nothing. With one string only the first line is filled; with two or
        // more, the second string also fills the second line, which starts hidden, and the rest
        // are ignored.
        if (contents == null) {
            return;
        }
        final View toastRoot = View.inflate(this, R.layout.common_toast, null);
        if (contents.length == 1) {
            ((TextView) toastRoot.findViewById(R.id.info_text1)).setText(contents[0]);
        } else {
            ((TextView) toastRoot.findViewById(R.id.info_text1)).setText(contents[0]);
            TextView infoText2 = ((TextView) toastRoot.findViewById(R.id.info_text2));
            infoText2.setVisibility(View.VISIBLE);
            infoText2.setText(contents[1]);
        }
        // A Toast built on the inflated custom view instead of the default text layout, shown for
        // the short duration.
        Toast toastStart = new Toast(this);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(toastRoot);
        toastStart.show();
    }

    /**
     * An inner, non-static class, so its callbacks can update the activity's two verify-code views
     * directly.
     */
    class SmsGetCountDownTimer extends CountDownTimer {

        public SmsGetCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 42500 ms left shows "42s".
            countDownText.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Swaps the views back and turns the get-code text blue so a new request can be made.
            countDownText.setVisibility(View.GONE);
            verifyCodeGetText.setVisibility(View.VISIBLE);
            verifyCodeGetText.setTextColor(getResources().getColor(R.color.common_blue));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back like the header button and returns true, so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (RegeditTypeEnum.SEVEN_APP.getValue().equals(AppContext.getInstance().getPreference().getString("source", null))) {
                AppContext.getInstance().getPreference().save("source", RegeditTypeEnum.THREE_APP.getValue());
            }
            setResult(30041);
            ChildActivityManager.getInstance().finishChildActivity(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
