/*
 * Shows the bound phone number passed in the MOBILE extra, or an unbound notice when that extra is
 * null or empty. A tap on the button opens SettingPasswordValidateActivity to bind or change the
 * number. The number and a flow value travel on to that screen: an empty number starts the
 * MobileBind flow and any other number starts MobileChangeBind.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;

/**
 * 手机号绑定：显示已绑定的手机号，绑定或更换绑定前先验证密码
 */
public class SettingMobileBindActivity extends MainframeActivity {
    /**
     * Read once in onCreate; null or empty means no phone is bound.
     */
    private String mobileNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileNo = getIntent().getStringExtra("MOBILE");
        setContentView(R.layout.setting_mobile_bind);
        setHeaderTitle(R.string.setting_mobile_bind);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        TextView mobileText = (TextView) findViewById(R.id.setting_mobile_no_text);
        Button bindBtn = (Button) findViewById(R.id.setting_mobile_bind_btn);
        bindBtn.setOnClickListener(this);
        // TextUtils.isEmpty treats null and "" alike, so a missing extra shows the unbound state.
        if (TextUtils.isEmpty(mobileNo)) {
            mobileText.setText(R.string.setting_unbind);
            bindBtn.setText(R.string.setting_bind_mobile);
        } else {
            mobileText.setText(getString(R.string.setting_bind_mobile_no) + mobileNo);
            bindBtn.setText(R.string.setting_change_mobile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left_default_Layout:
                finish();
                break;
            case R.id.setting_mobile_bind_btn:
                Intent intent = new Intent(this, SettingPasswordValidateActivity.class);
                intent.putExtra("MOBILE", mobileNo);
                // The same emptiness test as in onCreate picks the flow, so the button label and
                // the flow sent on always agree. The number itself is passed along too, even when
                // it is null.
                intent.putExtra("SETTING_FLOW", TextUtils.isEmpty(mobileNo) ? SettingFunctionFlowEnum.MobileBind.getExt()
                        : SettingFunctionFlowEnum.MobileChangeBind.getExt());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
