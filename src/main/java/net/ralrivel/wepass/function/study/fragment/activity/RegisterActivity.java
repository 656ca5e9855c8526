/*
 * Collects an 11-digit phone number for registration and limits how often each phone may request a
 * code per day, keeping a counter in preferences. It then asks the server whether the number is
 * already registered; if it is free, it creates a six-digit code, sends it through the server and
 * opens RegisterVerfyActivity with the code and phone. Control runs from the next-step click
 * through the counter update to validatePhone, then sendAuthCode, then the next screen. The
 * loading dialog opened in validatePhone stays up across both requests and is cancelled on every
 * end path. Header back and the hardware back key share one exit path that sets a result and
 * finishes through ChildActivityManager.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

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
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.RegeditTypeEnum;
import net.ralrivel.wepass.function.study.fragment.constant.HttpErrotCode;
import net.ralrivel.wepass.function.study.fragment.entity.CheckVerfyCode;
import net.ralrivel.wepass.function.study.fragment.entity.CheckVerfyListCode;
import net.ralrivel.wepass.function.study.fragment.entity.IsExistPhoneData;
import net.ralrivel.wepass.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends MainframeActivity {

    private String               TAG              = "==RegisterActivity==";

    private InputEditTextView    phonenumInputEditTextView;
    private Button               nextStepBtn;
    private TextView             agreement;
    private TextView             phoneListener;

    /**
     * The launching intent, kept so that sendAuthCode can reuse it, extras included, to start the
     * verification screen.
     */
    private Intent               overallIntent;

    /**
     * Phone number read from the input on each next-step click; the counter update and both
     * requests use this value.
     */
    private String               accountnum;
    private String               code;// 验证码

    private final int            charMaxNum       = 11;

    // 最大输入手机号长度
    private int                  maxPhoneNum      = 11;

    // 最大允许一天获取5次验证码
    private int                  maxGetVerfyNo    = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();

    }

    /**
     * Turns the reusable input widget into a plain phone field: the icon, get-code button and
     * middle label are hidden, and phone input type and colors are set. It wires the click
     * listeners, pre-fills the number when the screen is opened from login, and registers the
     * activity with ChildActivityManager so finishChildActivity can close it later.
     */
    private void initView() {
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        setHeaderTitle(R.string.registeractivity_fragment_study_title);
        findViewById(R.id.activity_register_linearlayout).setOnClickListener(this);
        phoneListener = (TextView)findViewById(R.id.registeractivity_phone_listener_tv);
        phonenumInputEditTextView = (InputEditTextView)findViewById(R.id.activity_register_fragment_study_phone_inputedittextview);
        phonenumInputEditTextView.setViewBackGround(true);
        phonenumInputEditTextView.setLeftImageViewInvisibility();
        phonenumInputEditTextView.setGetcodeBtnInvisibility();
        phonenumInputEditTextView.setMiddleTextViewInvisibility();
        phonenumInputEditTextView.setRightEditTextLinkColor(Color.BLACK);
        phonenumInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));
        phonenumInputEditTextView.setRightEditTextTextColor(Color.BLACK);
        phonenumInputEditTextView.setRightEditTextHint(R.string.please_enter_your_phone_number);
        phonenumInputEditTextView.setRightEditInputType(EditorInfo.TYPE_CLASS_PHONE);
        phonenumInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The button is enabled for any non-empty text; the exact length of 11 is enforced
                // only when it is clicked.
                nextStepBtn.setEnabled(s.length() > 0);
                // Text longer than maxPhoneNum is cut to its first 11 characters and the cursor is
                // placed at the end, so pasting 12 digits leaves 11. Shorter text shows the
                // enter-a-correct-number prompt, and exactly 11 clears it.
                if (s.length() > maxPhoneNum) {

                    phonenumInputEditTextView.setRightEditTextString(s.subSequence(0, maxPhoneNum).toString());
                    /** 设置新的光标所在位置 */
                    phonenumInputEditTextView.setRightEditSelection(maxPhoneNum);
                    phoneListener.setText("");
                } else if (s.length() < maxPhoneNum) {
                    phoneListener.setText(getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
                } else {
                    phoneListener.setText("");
                }

            }



            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextStepBtn = (Button)findViewById(R.id.registeractivity_fragment_study_nextstep_btn);
        nextStepBtn.setOnClickListener(this);
        nextStepBtn.setEnabled(false);
        agreement = (TextView)findViewById(R.id.registeractivity_fragment_agreement_tv);
        agreement.setOnClickListener(this);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);

        // 接收loginactivity跳转过来的手机号
        overallIntent = getIntent();
        // From login, a passed non-empty phone is pre-filled and the button enabled, and the
        // activity is added to the manager's current list. Any other entry calls updateInstance
        // first, before the add.
        if (overallIntent.getBooleanExtra("tag_login_to_registeractivity", false)) {
            String phone = overallIntent.getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                phonenumInputEditTextView.setRightEditTextString(phone);
                nextStepBtn.setEnabled(true);
            }
            ChildActivityManager.getInstance().addActivity(RegisterActivity.this);
        } else {

            ChildActivityManager.getInstance().updateInstance();

            /** 存入arraylist集合用于界面管理 */
            ChildActivityManager.getInstance().addActivity(RegisterActivity.this);
        }


    }



    /** 按钮监听 */
    @Override
    public void onClick(View v) {
        // Header back: if the stored "source" equals SEVEN_APP's value, it is replaced with
        // THREE_APP's value. Result code 30041 is then set and the activity is finished through
        // ChildActivityManager, the same steps onKeyDown takes.
        if (v == mBtnHeaderLeftDefaultLayout) {
            if (RegeditTypeEnum.SEVEN_APP.getValue().equals(AppContext.getInstance().getPreference().getString(
                    "source", null))) {
                AppContext.getInstance().getPreference().save("source", RegeditTypeEnum.THREE_APP.getValue());
            }
            /** 设置返回值给登录页面 */
            setResult(30041);

            /** 关闭当前页面 */
            ChildActivityManager.getInstance().finishChildActivity(RegisterActivity.this);
        } else {
            switch (v.getId()) {
                case R.id.activity_register_linearlayout:
                    // Tapping the root layout hides the soft keyboard using that view's window
                    // token.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                    break;
                case R.id.registeractivity_fragment_study_nextstep_btn:
                    // Checks run in order: network, then non-empty, then exactly 11 characters.
                    // Each failure shows a message and returns before any counter change or
                    // request.
                    if (!NetWorkUtils.checkNetworkStatus(RegisterActivity.this)) {
                        PromptDialog.showAlertDialog(RegisterActivity.this, getString(R.string.text_alternative_flow_network_state_non));
                        return;
                    }
                    accountnum = phonenumInputEditTextView.getRightEditTextString();
                    if (TextUtils.isEmpty(accountnum)) {
                        phoneListener.setText(getResources().getString(R.string.text_alternative_flow_input_phonenumber));
                        return;
                    } else {

                        if (accountnum.length() != maxPhoneNum) {
                            phoneListener.setText(getResources().getString(R.string.text_alternative_flow_phonenumber_11));
                            return;
                        }


                    }

                    // 判断 当天的日期和次数
                    if ((CheckVerfyListCode)AppContext.getInstance().getPreference().getObject("GET_VERIFY_CODE_TIMES", CheckVerfyListCode.class) != null) {

                        List<CheckVerfyCode> checkVerfyCodes = new ArrayList<CheckVerfyCode>();
                        CheckVerfyListCode checkVerfyListCode = new CheckVerfyListCode();
                        CheckVerfyCode checkVerfyCode = new CheckVerfyCode();

                        checkVerfyListCode = (CheckVerfyListCode)AppContext.getInstance().getPreference().getObject("GET_VERIFY_CODE_TIMES", CheckVerfyListCode.class);
                        checkVerfyCodes = checkVerfyListCode.getCheckVerfyCodes();
                        boolean sameNumber = false;
                        int todelete = 0;
                        // The whole list is scanned; if a phone occurs more than once, the last
                        // matching entry and its index are the ones used.
                        for (int i = 0; i < checkVerfyListCode.getCheckVerfyCodes().size(); i++) {
                            if (checkVerfyListCode.getCheckVerfyCodes().get(i).getPhone().equals(accountnum)) {
                                sameNumber = true;
                                checkVerfyCode = checkVerfyListCode.getCheckVerfyCodes().get(i);
                                todelete = i;
                            }
                        }
                        // 同一个手机号
                        if (sameNumber) {
                            // 判断当时日期和之前保存的日期是否相同
                            Calendar mCalendar = Calendar.getInstance();
                            // Calendar.DATE is the day of the month, so both sides are numbers
                            // from 1 to 31.
                            if (checkVerfyCode.getDay() == mCalendar.get(Calendar.DATE)) {

                                // 同一天接收验证码超过5次后需要等到第二天才可以获取
                                int tempNo = checkVerfyCode.getNo();
                                checkVerfyCode.setNo(++tempNo);

                                // The count is raised before the check. A stored 4 becomes 5 and
                                // passes; a stored 5 becomes 6, which exceeds maxGetVerfyNo, so
                                // the request is blocked. That return comes before the save, so
                                // the stored count stays 5. With the first request saved as 1,
                                // five requests a day get through.
                                if (checkVerfyCode.getNo() > maxGetVerfyNo) {
                                    PromptDialog.showAlertDialog(RegisterActivity.this, getResources().getString(R.string.text_alternative_flow_get_verfy_number_five));
                                    return;
                                }
                            } else {
                                // 不同的一天
                                checkVerfyCode.setDay(mCalendar.get(Calendar.DATE));
                                checkVerfyCode.setNo(1);
                            }
                            // The old entry is removed by its index, the updated one is appended,
                            // and the whole list is written back. The button is then disabled so
                            // another tap cannot start a second request until a callback
                            // re-enables it.
                            checkVerfyCodes.remove(todelete);
                            checkVerfyCodes.add(checkVerfyCode);
                            checkVerfyListCode.setCheckVerfyCodes(checkVerfyCodes);
                            AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyListCode);
                            nextStepBtn.setEnabled(false);
                            validatePhone(accountnum);
                        }
                        // 保存不同的手机号
                        else {
                            // No match was found, so checkVerfyCode is still the fresh object made
                            // above; it becomes a new entry with count 1 for this phone.
                            checkVerfyCode.setDay(Calendar.getInstance().get(Calendar.DATE));
                            checkVerfyCode.setNo(1);
                            checkVerfyCode.setPhone(accountnum);
                            checkVerfyCodes.add(checkVerfyCode);
                            checkVerfyListCode.setCheckVerfyCodes(checkVerfyCodes);
                            AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyListCode);
                            nextStepBtn.setEnabled(false);
                            validatePhone(accountnum);
                        }
                    } else {
                        // 第一次保存
                        List<CheckVerfyCode> checkVerfyCodes = new ArrayList<CheckVerfyCode>();
                        // Nothing is stored yet, so a new list is created holding just this phone
                        // with count 1.
                        CheckVerfyListCode checkVerfyListCode = new CheckVerfyListCode();

                        CheckVerfyCode checkVerfyCode = new CheckVerfyCode();
                        checkVerfyCode.setDay(Calendar.getInstance().get(Calendar.DATE));
                        checkVerfyCode.setNo(1);
                        checkVerfyCode.setPhone(accountnum);
                        checkVerfyCodes.add(checkVerfyCode);
                        checkVerfyListCode.setCheckVerfyCodes(checkVerfyCodes);
                        AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyListCode);
                        nextStepBtn.setEnabled(false);
                        validatePhone(accountnum);
                    }

                    break;

                case R.id.registeractivity_fragment_agreement_tv:
                    // Result code 30041 is set before the agreement screen opens, while this
                    // activity stays open underneath.
                    setResult(30041);
                    Intent intent = new Intent();
                    intent.setClass(RegisterActivity.this, RegisterAgreementActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 发送验证码
     * 
     * @param verifyCode
     * @param accountnum
     */
    private void sendAuthCode(final String verifyCode, final String accountnum) {

        // Posts the phone and the code created on the device to SEND_VERFYCODE_URL, starting from
        // RequestParamsUtil's parameter map. Both callbacks cancel the loading dialog opened in
        // validatePhone and re-enable the button.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("phone", accountnum);
        params.put("content", verifyCode);

        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL, params, new HttpResponseCallback() {

            @Override
            public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object obj) {

                LoadingProgressDialog.cancelLoadingDialog();
                nextStepBtn.setEnabled(true);
                // isSysErrorAndShowDialog comes from the base activity; when it returns true for
                // the message code, the flow stops here.
                if (isSysErrorAndShowDialog(message.code)) {
                    return;
                }

                nextStepBtn.setEnabled(true);
                // overallIntent is the same object on every send, so the launching extras travel
                // along with verfycode and phone. Each send overwrites those two values on it
                // before RegisterVerfyActivity starts.
                Intent intent = overallIntent;
                Bundle bundle = new Bundle();
                bundle.putString("verfycode", verifyCode);
                bundle.putString("phone", accountnum);

                intent.putExtras(bundle);
                intent.setClass(RegisterActivity.this, RegisterVerfyActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(String request, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                nextStepBtn.setEnabled(true);
                // If the body parses as JSON with code HAS_EXISTED_MOBILE, the already-registered
                // prompt is shown and nothing else. Otherwise, including bodies that are not JSON
                // and end in JSONException, the raw message text is shown if it is non-empty.
                if (message != null) {
                    JSONObject json;
                    try {
                        json = new JSONObject(message.message);
                        int errorCode = json.getInt("code");

                        if (errorCode == HttpErrotCode.HAS_EXISTED_MOBILE) {
                            // 已经注册
                            PromptDialog.showAlertDialog(RegisterActivity.this, getResources().getString(R.string.text_alternative_flow_phone_has_registered));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(message.message)) {
                        PromptDialog.showAlertDialog(RegisterActivity.this, message.message);
                    }
                }

            }
        }, CommonEntity.class);

    }

    /**
     * 判断手机是否已被注册
     * 
     * @param accountnum
     */
    private void validatePhone(final String accountnum) {

        // The loading dialog shown here is cancelled in sendAuthCode's callbacks when the phone is
        // free, or in this method's callbacks otherwise. Unlike sendAuthCode, the parameters are a
        // plain map holding only the phone.
        LoadingProgressDialog.showLoadingProgressDialog(RegisterActivity.this);

        Map<String, String> params = new HashMap<String, String>();

        params.put("phone", accountnum);

        WepassHttpUtil.sendAsyncPostRequest(Urls.VALIDATE_PHONE_URI, params, new HttpResponseCallback() {

            @Override
            public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object obj) {

                // obj is parsed as IsExistPhoneData, the class given as the last argument. A false
                // result leads on to sending a code; a true result shows the already-registered
                // prompt with two buttons.
                IsExistPhoneData data = (IsExistPhoneData)obj;


                if (!data.isResult()) {
                    // 验证码获取
                    sendAuthCode(getRomdom(), accountnum);

                } else {
                    LoadingProgressDialog.cancelLoadingDialog();
                    nextStepBtn.setEnabled(true);
                    PromptDialog.showAlertDialog(RegisterActivity.this, getResources().getString(R.string.text_alternative_flow_phone_has_registered), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Confirm button: when opened from login, this screen simply finishes
                            // back to it; otherwise LoginActivity is started and this one
                            // finished. Both paths then dismiss the shared
                            // PromptDialog.mAlertDialog.
                            if (getIntent().getBooleanExtra("tag_login_to_registeractivity", false)) {
                                ChildActivityManager.getInstance().finishChildActivity(RegisterActivity.this);
                            } else {
                                Intent loginintent = new Intent();
                                loginintent.setClass(RegisterActivity.this, LoginActivity.class);
                                startActivity(loginintent);
                                finish();
                            }
                            PromptDialog.mAlertDialog.dismiss();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The cancel button only dismisses the prompt, leaving the user on
                            // this screen with the button re-enabled.
                            PromptDialog.mAlertDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String request, HttpMessage message) {
                // On failure, the dialog is cancelled, the button re-enabled, and the server's
                // message text shown when it is present and non-empty.
                LoadingProgressDialog.cancelLoadingDialog();
                nextStepBtn.setEnabled(true);
                if (message != null) {
                    if (!TextUtils.isEmpty(message.message)) {
                        PromptDialog.showAlertDialog(RegisterActivity.this, message.message);
                    }
                    JSONObject json;
                    try {
                        json = new JSONObject(message.message);
                        int errorCode = json.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, IsExistPhoneData.class);

    }

    /**
     * 获取随机验证码
     * 
     */
    public String getRomdom() {
        // Builds a six-character string of decimal digits with SecureRandom, one nextInt(10) per
        // position, so leading zeros are kept. For example, draws of 0, 4, 7, 1, 9, 3 give
        // "047193".
        String min = new String();
        List<String> verfyCodeList = new ArrayList<String>();
        Random mRand = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            min += (mRand.nextInt(10));
        }

        for (int i = 0; i < verfyCodeList.size(); i++) {
            // 重复重新随机生成
            if (verfyCodeList.get(i).equals(min)) {
                getRomdom();
            }
        }

        verfyCodeList.add(min);
        return min;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key repeats the header-back steps and returns true so the system does not
        // handle it again. Every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (RegeditTypeEnum.SEVEN_APP.getValue().equals(AppContext.getInstance().getPreference().getString(
                    "source", null))) {
                AppContext.getInstance().getPreference().save("source", RegeditTypeEnum.THREE_APP.getValue());
            }
            /** 设置返回值给登录页面 */
            setResult(30041);

            /** 关闭当前页面 */
            ChildActivityManager.getInstance().finishChildActivity(RegisterActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
