/*
 * Hosts one fragment whose class arrives as the "fragment" extra; the fragment is built by
 * reflection and given the whole extras bundle as its arguments. The header's left button closes
 * the page.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;

/**
 * 承载单个Fragment的页面：extra "fragment" 为Fragment的类，其余extras作为它的参数
 */
public class SingleFragmentActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_single_fragment_activity);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        try {
            // newInstance needs a public no-argument constructor; a missing extra, a class that is
            // not a Fragment or a failing constructor all end in the catch below.
            Fragment fragment = (Fragment) ((Class<?>) getIntent().getSerializableExtra("fragment")).newInstance();
            // Every extra is passed on, the "fragment" class entry included.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.single_fragment_container, fragment).commit();
        } catch (Exception e) {
            // A fragment that cannot be created closes the page instead of leaving it blank.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mLayoutHeaderLeftButton.getId()) {
            finish();
        }
    }
}
