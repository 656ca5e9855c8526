/*
 * Shows the app name followed by " V" and the installed version name, and closes when the header's
 * left button is tapped.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;

/**
 * 关于
 */
public class SettingAboutActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        setHeaderTitle(R.string.setting_about);
        // The activity itself is the click listener, so onClick below must handle the header
        // button's id.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        try {
            // The version is read from the package manager's record of this app's own package. If
            // the package can't be found, the stack trace is printed and the text view keeps its
            // layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version_text)).setText(getString(R.string.app_name) + " V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_header_left_default_Layout) {
            finish();
        }
    }
}
