/*
 * Second registration step, where the user types the verification code. The expected code arrives
 * in the intent extra "verfycode", along with "phone". The next button is enabled only for a
 * six-character entry, and the entry is compared with the expected code in the app. On a match,
 * the same extras move on to RegisterCompleteActivity. The activity is registered with
 * ChildActivityManager, which also closes it from the header back button.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.manager.ChildActivityManager;

/**
 * 注册第二步：输入发到手机的验证码
 */
public class RegisterVerfyActivity extends MainframeActivity {
    private String verfyCode;
    private EditText verifyCodeText;
    private TextView errorInfoText;
    private Button nextBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that ChildActivityManager can finish it when the header back button is
        // pressed.
        ChildActivityManager.getInstance().addActivity(this);
        verfyCode = getIntent().getStringExtra("verfycode");
        setContentView(R.layout.setting_verify_code);
        setHeaderTitle(R.string.registeractivity_fragment_study_title);
        ((TextView) findViewById(R.id.verify_code_title_text)).setText(R.string.setting_verify_code);
        verifyCodeText = (EditText) findViewById(R.id.verify_code_text);
        // The hint ends with the phone number taken from the extras.
        verifyCodeText.setHint(getString(R.string.setting_verify_code_sent) + getIntent().getStringExtra("phone"));
        errorInfoText = (TextView) findViewById(R.id.error_info_text);
        // The layout's countdown and get-code views are hidden; no new code is requested on this
        // screen.
        findViewById(R.id.count_down_text).setVisibility(View.GONE);
        findViewById(R.id.verify_code_get_text).setVisibility(View.GONE);
        nextBtn = (Button) findViewById(R.id.confirm_bind_button);
        nextBtn.setText(R.string.setting_next_step);
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(this);
        verifyCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing clears an earlier mismatch message.
                errorInfoText.setText(null);
                // Exactly six characters enable the button; five or seven disable it.
                nextBtn.setEnabled(s.length() == 6);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnHeaderLeftDefaultLayout) {
            ChildActivityManager.getInstance().finishChildActivity(this);
        } else if (v.getId() == R.id.confirm_bind_button) {
            // Compared with the code from the intent. A missing extra never matches, so the error
            // is shown.
            if (!verifyCodeText.getText().toString().equals(verfyCode)) {
                errorInfoText.setText(R.string.setting_verify_code_error);
                return;
            }
            // Copying the incoming intent carries all of its extras, such as phone, on to the next
            // step.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, RegisterCompleteActivity.class);
            startActivity(intent);
        }
    }
}
