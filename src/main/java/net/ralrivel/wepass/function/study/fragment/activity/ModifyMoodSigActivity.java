/*
 * Activity whose screen is activity_modify_mood_sig. initView installs a custom left header
 * layout, and a tap on that layout finishes the activity.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;

/**
 * 修改个性签名
 */
public class ModifyMoodSigActivity extends MainframeActivity implements View.OnClickListener {
	
	LinearLayout mLayoutHeaderLeftButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mood_sig);
		initView();
	}
	
	public void initView(){
		mLayoutHeaderLeftButton = (LinearLayout) View.inflate(this,
				R.layout.fragment_study_activity_header_left_layout, null);
		setHeaderLeftButtonLayout(mLayoutHeaderLeftButton);
		
		// onClick recognises the back tap by comparing the clicked view with this same inflated
		// instance held in the field.
		mLayoutHeaderLeftButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mLayoutHeaderLeftButton) {
			finish();
		} else {
			v.getId();
		}
	}
}
