/*
 * Activity that shows a FreeWorkFragment inside its layout after it has published the subject and
 * profession level the fragment should use. onCreate copies the subject id and name, and the
 * profession and level names, from the launching intent into CacheDataManager. Only then does it
 * add the fragment, so the fragment can read them from that shared cache. The header's left button
 * closes the activity.
 */
package net.ralrivel.wepass.function.main.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.ProfessionLevelEntity;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.work.fragment.FreeWorkFragment;
import net.ralrivel.wepass.manager.CacheDataManager;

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
		// 题库树（WorkFragment）读取当前科目和专业层次
		SubjectEnitiy subject = new SubjectEnitiy();
		// An absent extra leaves the field null, since getStringExtra returns null for a missing
		// key.
		subject.setSubjectId(getIntent().getStringExtra("subjectId"));
		subject.setSubjectName(getIntent().getStringExtra("subjectName"));
		CacheDataManager.getInstance().setCurrentSubject(subject);
		// A cached profession level is reused and only its two names are overwritten, so any other
		// fields it holds are kept. A new one is created only when nothing is cached.
		ProfessionLevelEntity professionLevel = CacheDataManager.getInstance().getCurrentProfessionLevel();
		if (professionLevel == null) {
			professionLevel = new ProfessionLevelEntity();
		}
		professionLevel.setProfessionName(getIntent().getStringExtra("professionName"));
		professionLevel.setLevelName(getIntent().getStringExtra("levalName"));
		CacheDataManager.getInstance().setCurrentProfessionLevel(professionLevel);
		freeworkFragment = new FreeWorkFragment();
		workFragmentManager = this.getSupportFragmentManager();
		workFragmentTransaction = workFragmentManager.beginTransaction();
		// The cache writes above happen before this transaction is committed, so the subject and
		// level are already in place when the fragment is added.
		workFragmentTransaction.add(R.id.fragment_layout,
				freeworkFragment);
		workFragmentTransaction.commit();
		mTvHeaderTitle.setText("免费题库");
		mBtnHeaderLeftDefaultButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
