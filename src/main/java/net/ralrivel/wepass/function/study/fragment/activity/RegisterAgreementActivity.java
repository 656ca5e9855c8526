/*
 * Shows the registration agreement, with a header whose left button closes the page.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;

/**
 * 用户协议
 */
public class RegisterAgreementActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        setHeaderTitle(R.string.register_agreement_title);
        // Sends the base class's default left-header layout clicks to this activity's onClick.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the header's left button is handled; any other click does nothing.
        if (v.getId() == R.id.btn_header_left_default_Layout) {
            finish();
        }
    }
}
