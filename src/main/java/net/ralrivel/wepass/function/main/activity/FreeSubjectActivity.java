package net.ralrivel.wepass.function.main.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.work.fragment.FreeWorkFragment;

public class FreeSubjectActivity extends MainframeActivity {
	
	// 免费题库
	private RelativeLayout fragmentLayout;
	private FreeWorkFragment freeworkFragment;
	private FragmentManager workFragmentManager;
	private FragmentTransaction workFragmentTransaction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_subject);
		// 免费题库
		fragmentLayout = (RelativeLayout) this.findViewById(R.id.fragment_layout);
		// The fragment goes into fragment_layout, so setContentView must run before this
		// transaction is committed.
		freeworkFragment = new FreeWorkFragment();
		workFragmentManager = this.getSupportFragmentManager();
		workFragmentTransaction = workFragmentManager.beginTransaction();
		workFragmentTransaction.add(R.id.fragment_layout,
				freeworkFragment);
		workFragmentTransaction.commit();
		// mTvHeaderTitle and mBtnHeaderLeftDefaultButton come from MainframeActivity and are used
		// only after super.onCreate and setContentView.
		mTvHeaderTitle.setText("免费题库");
		mBtnHeaderLeftDefaultButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
