/*
 * Takes the phone number and flow from the extras and waits for the user to type a six-digit code.
 * The code is checked against the one saved under VERIFY_CODE in preferences, and on a match the
 * number is posted to education.student.updatePhone. A 60-second CountDownTimer starts in onCreate
 * and hides the resend link until it finishes. Tapping the link generates a new code, saves it,
 * posts it with the number to the send-note URL and restarts the countdown. On a zero arg2 reply
 * the handler writes the number into the current user, saves that user under userLoginInfo and
 * returns to SettingAccountSafetyActivity.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 绑定、更换绑定手机号：输入短信验证码后提交新手机号
 */
public class SettingVerifyCodeActivity extends MainframeActivity {
    /**
     * Ext value of a SettingFunctionFlowEnum entry; it is only compared with MobileChangeBind to
     * choose the success message.
     */
    private String functionFlowExt;
    /**
     * Number being bound; it is shown in the hint, sent with each code request and saved on
     * success.
     */
    private String mobileNo;
    private EditText verifyCodeText;
    private TextView errorInfoText;
    private TextView countDownText;
    private TextView verifyCodeGetText;
    private Button bindBtn;
    /**
     * 60000 ms in total with 1000 ms ticks. The label is the remaining milliseconds divided by
     * 1000 as an integer, so 59999 ms shows 59s.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            countDownText.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Runs when the timer ends and is also called directly when a send fails, so both
            // paths leave the resend link visible.
            countDownText.setVisibility(View.GONE);
            verifyCodeGetText.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        functionFlowExt = getIntent().getStringExtra("SETTING_FLOW");
        mobileNo = getIntent().getStringExtra("MOBILE");
        setContentView(R.layout.setting_verify_code);
        setHeaderTitle(R.string.setting_mobile_bind);
        ((TextView) findViewById(R.id.verify_code_title_text)).setText(R.string.setting_verify_code);
        verifyCodeText = (EditText) findViewById(R.id.verify_code_text);
        verifyCodeText.setHint(getString(R.string.setting_verify_code_sent) + mobileNo);
        errorInfoText = (TextView) findViewById(R.id.error_info_text);
        countDownText = (TextView) findViewById(R.id.count_down_text);
        verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);
        // The link starts hidden because the timer is started at the end of onCreate; it reappears
        // only in onFinish.
        verifyCodeGetText.setVisibility(View.GONE);
        verifyCodeGetText.setOnClickListener(this);
        bindBtn = (Button) findViewById(R.id.confirm_bind_button);
        // Stays disabled until the field holds exactly six characters.
        bindBtn.setEnabled(false);
        bindBtn.setOnClickListener(this);
        verifyCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the previous mismatch message.
                errorInfoText.setText(null);
                // Only the length is checked here; the contents are compared on tap. For example,
                // 5 characters leave the button disabled, 6 enable it and 7 disable it again.
                bindBtn.setEnabled(s.length() == 6);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        timer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left_default_Layout:
                finish();
                break;
            case R.id.verify_code_get_text:
                Map<String, String> sendNoteMap = new HashMap<String, String>();
                sendNoteMap.put("phone", mobileNo);
                // The new code is saved before the request is sent, so the confirm button compares
                // against the newest code.
                String code = DigitalUtils.getRomdomVerifyCode();
                AppContext.getInstance().getPreference().save("VERIFY_CODE", code);
                sendNoteMap.put("content", code);
                WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, sendNoteMap, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A code that was not sent lets the user ask again at once.
                        if (msg.arg2 != 0) {
                            timer.cancel();
                            timer.onFinish();
                        }
                    }
                }, 589828, CommonEntity.class);
                // The countdown restarts at once, before the reply arrives; the send handler above
                // undoes it on failure.
                verifyCodeGetText.setVisibility(View.GONE);
                countDownText.setVisibility(View.VISIBLE);
                timer.start();
                break;
            case R.id.confirm_bind_button:
                // Compared as an exact string with the typed text. On a mismatch the error is
                // shown and no request is made.
                String verifyCode = AppContext.getInstance().getPreference().getString("VERIFY_CODE", "");
                if (!verifyCode.equals(verifyCodeText.getText().toString())) {
                    errorInfoText.setText(R.string.setting_verify_code_error);
                    return;
                }
                // The loading dialog stays until the handler below cancels it, which it does first
                // on every reply.
                LoadingProgressDialog.showLoadingProgressDialog(this, getString(R.string.setting_loading), false);
                // Starts from the common request parameters of RequestParamsUtil and adds only the
                // new phone.
                Map<String, String> map = RequestParamsUtil.getParamsMapper();
                map.put("phone", mobileNo);
                WepassHttpUtil.sendAsyncPostRequest("education.student.updatePhone", map, handler, 589829, CommonEntity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Reply handler for the update request. System errors are left to isSysErrorAndShowDialog, any
     * other non-zero arg2 shows the failure toast, and zero commits the change locally.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingProgressDialog.cancelLoadingDialog();
            if (isSysErrorAndShowDialog(msg.arg2)) {
                return;
            }
            if (msg.arg2 != 0) {
                toastShow(getString(R.string.mobile_bind_failed));
                return;
            }
            // The local user gets the new number only after success. The saved login info is then
            // rewritten so that it matches.
            UserManager.getInstance().getCurrentUser().setPhonenum(mobileNo);
            AppContext.getInstance().getPreference().save("userLoginInfo", UserManager.getInstance().getCurrentUser());
            toastShow(getString(SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt)
                    ? R.string.change_bind_success : R.string.bind_success));
            Intent intent = new Intent(SettingVerifyCodeActivity.this, SettingAccountSafetyActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing SettingAccountSafetyActivity in the
            // task and removes the screens above it; finish also ends this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks that would touch the views of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }
}
