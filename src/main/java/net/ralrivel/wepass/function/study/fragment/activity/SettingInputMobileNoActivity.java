/*
 * Collects a new mobile number for either a first binding or a change of binding, depending on the
 * SETTING_FLOW extra. A text watcher enables the next-step button only for an 11-character entry,
 * and in the change flow only when it differs from the current number. Tapping the button asks the
 * server whether the number is already bound. If it is not, a random code is generated, saved in
 * preferences under VERIFY_CODE and sent to the number. Once that send succeeds,
 * SettingVerifyCodeActivity opens with the flow and the number. The second request is started only
 * from inside the first reply's handler, so the steps always run in this order.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 绑定手机号、更换绑定
 */
public class SettingInputMobileNoActivity extends MainframeActivity implements View.OnClickListener {
    private TextView errorInfoText;
    private Button bindBtn;
    private EditText verifyCodeText;
    private TextView verifyCodeTitleText;
    /**
     * Holds the value of the SETTING_FLOW extra, or null when the extra is absent. With null,
     * neither title branch in initView matches and the change-flow duplicate check never fires.
     */
    protected String functionFlowExt;
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit clears the previous error text before the entry is checked again.
            errorInfoText.setText(null);
            // Only an entry of exactly 11 characters enables the button. Typing 10 leaves it
            // disabled, the 11th character enables it, and a 12th disables it again.
            if (!TextUtils.isEmpty(s) && s.length() == 11) {
                String newMobile = verifyCodeText.getText().toString();
                // In the change flow, re-entering the currently bound number shows the same-number
                // error and keeps the button disabled.
                if (SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt) && newMobile.equals(UserManager.getInstance().getCurrentUser().getPhonenum())) {
                    errorInfoText.setText(R.string.setting_mobile_same);
                    bindBtn.setEnabled(false);
                    return;
                }
                bindBtn.setEnabled(true);
            } else {
                bindBtn.setEnabled(false);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and initView, because initView chooses the title and hint
        // from it.
        functionFlowExt = getIntent().getStringExtra("SETTING_FLOW");
        // Contentview allocate here
        setContentView(R.layout.setting_verify_code);
        initView();
    }

    private void initView() {
        setHeaderTitle(R.string.setting_mobile_bind);
        bindBtn = (Button) findViewById(R.id.confirm_bind_button);
        bindBtn.setText(R.string.setting_next_step);
        bindBtn.setOnClickListener(this);
        bindBtn.setEnabled(false);
        errorInfoText = (TextView) findViewById(R.id.error_info_text);
        verifyCodeText = (EditText) findViewById(R.id.verify_code_text);
        verifyCodeTitleText = (TextView) findViewById(R.id.verify_code_title_text);
        // The verification-code layout is reused for entering the number: the title and hint are
        // swapped here, and the count-down and get-code views are hidden below.
        if (SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)) {
            verifyCodeTitleText.setText(R.string.setting_mobile_no);
            verifyCodeText.setHint(R.string.setting_mobile_no_hint);
        } else if (SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt)) {
            // The error line is explicitly made visible only in the change flow, where the
            // same-number message can appear.
            errorInfoText.setVisibility(View.VISIBLE);
            verifyCodeTitleText.setText(R.string.setting_new_mobile_no);
            verifyCodeText.setHint(R.string.setting_mobile_no_hint);
        }
        verifyCodeText.addTextChangedListener(textWatcher);
        TextView countDownText = (TextView) findViewById(R.id.count_down_text);
        countDownText.setVisibility(View.GONE);
        TextView verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);
        verifyCodeGetText.setVisibility(View.GONE);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left_default_Layout:
                finish();
                break;
            case R.id.confirm_bind_button:
                //绑定手机号
                String bindPhoneNumber = verifyCodeText.getText().toString();
                Map<String, String> map = RequestParamsUtil.getParamsMapper();
                map.put("phone", bindPhoneNumber);
                // The request code 589828 equals 0x00090004, the value the handler compares
                // against msg.arg1; the reply is expected as a string-to-string map.
                WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_VALIDATE_PHONE, map, handler, 589828,
                        new TypeToken<Map<String, String>>() {
                        });
                break;
            default:
                break;
        }
    }

    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A system error reported through arg2 is handled by the base class, and processing
            // ends here.
            if (isSysErrorAndShowDialog(msg.arg2)) {
                return;
            }
            if(msg.arg1 == 0x00090004){
                if (msg.arg2 == 0) {
                    // The reply object is cast to LinkedHashMap, matching the map TypeToken given
                    // with the request.
                    Map<String, String> entity = (LinkedHashMap<String, String>) msg.obj;
                    // A "result" equal to the string "true" shows the duplicate-binding alert and
                    // stops, so no code is sent.
                    if ("true".equals(entity.get("result"))) {
                        PromptDialog.showAlertDialog(SettingInputMobileNoActivity.this,
                                getResources().getString(R.string.setting_mobile_bind),
                                getResources().getString(R.string.setting_mobile_duplicate_binded_error));
                        return;
                    }
                    // The number is read again from the field when the reply arrives, and made
                    // final so the inner handler can pass it on.
                    final String bindPhoneNumber = verifyCodeText.getText().toString();
                    Map<String, String> verifyCodeParams = new HashMap<String, String>();
                    verifyCodeParams.put("phone", bindPhoneNumber);
                    // A fresh code is generated on every tap that passes the duplicate check,
                    // replacing any earlier VERIFY_CODE value.
                    String verifyCode = DigitalUtils.getRomdomVerifyCode();
                    AppContext.getInstance().getPreference().save("VERIFY_CODE", verifyCode);
                    verifyCodeParams.put("content", verifyCode);
                    // This request gets its own anonymous Handler, so its reply goes there rather
                    // than to the outer handler, even though it reuses the code 0x00090004.
                    WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, verifyCodeParams, new Handler() {
                        @Override
                        public void handleMessage(Message sendMsg) {
                            super.handleMessage(sendMsg);
                            // Besides system errors, any non-zero arg2 also stops here, so the
                            // next screen opens only after a successful send.
                            if (isSysErrorAndShowDialog(sendMsg.arg2) || sendMsg.arg2 != 0) {
                                return;
                            }
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.setClass(SettingInputMobileNoActivity.this, SettingVerifyCodeActivity.class);
                            bundle.putString("SETTING_FLOW", functionFlowExt);
                            bundle.putString("MOBILE", bindPhoneNumber);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }, 0x00090004, CommonEntity.class);
                }
            }
        };
    };
}
