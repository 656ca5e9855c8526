/*
 * Opens the free subject page for a subject named in a push message, copying xg_subjectid and
 * xg_subject_name into the subjectId and subjectName extras and setting empty profession and level
 * names.
 */
package net.ralrivel.wepass.function.subject.activity;

import android.os.Bundle;

import net.ralrivel.wepass.function.main.activity.FreeSubjectActivity;

/**
 * 题库推送打开的科目题库树：即免费题库页的题库树（FreeWorkFragment），科目取自推送的 xg_subjectid、xg_subject_name
 */
public class SubjectTreeActivity extends FreeSubjectActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are rewritten before super.onCreate so they are already in place when it
		// runs.
		getIntent().putExtra("subjectId", getIntent().getStringExtra("xg_subjectid"));
		getIntent().putExtra("subjectName", getIntent().getStringExtra("xg_subject_name"));
		getIntent().putExtra("professionName", "");
		getIntent().putExtra("levalName", "");
		super.onCreate(savedInstanceState);
		mTvHeaderTitle.setText(getIntent().getStringExtra("xg_subject_name"));
	}
}
