/*
 * Shows a student's passed subjects and profession subjects in two lists, using data handed in by
 * the starting activity rather than loading anything. onCreate reads the two Serializable lists
 * and the exam count string from the intent, then initView decides the visibility of each list and
 * the count label and binds an adapter to each. When both lists are empty or absent, the screen
 * switches to the base class's normal layout and no adapters are bound.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.live.widget.CustomListView;
import net.ralrivel.wepass.function.study.fragment.adapter.AlreadyExamSubjectNumAdapter;
import net.ralrivel.wepass.function.study.fragment.adapter.ProfessionAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.PassedSubjectListEntity;
import net.ralrivel.wepass.function.study.fragment.entity.ProfessionListEntity;

/**
 * 已考科目
 *
 */

public class AlreadyExamSubjectActivity extends MainframeActivity {

    private CustomListView mAlreadyExamSubjectNumLv;
    private CustomListView mSubjectNameLv;
    private TextView mAlreadyExamSubjectNumTv;
    private List<PassedSubjectListEntity> mPassedSubjectList;
    private List<ProfessionListEntity> mProfessionList;
    private String examNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_exam_subject);
        setHeaderTitle(getString(R.string.title_already_exam_subject));
        // The extras must hold serializable lists of these entity types; the cast is unchecked,
        // and a missing extra leaves the field null.
        mPassedSubjectList = (List<PassedSubjectListEntity>) getIntent().getSerializableExtra("passedSubjectList");
        mProfessionList=(List<ProfessionListEntity>)getIntent().getSerializableExtra("professionList");
        // examNum is displayed unchanged as the count label when passed subjects exist.
        examNum = getIntent().getStringExtra("examNum");
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        mAlreadyExamSubjectNumTv = (TextView) findViewById(R.id.already_exam_subject_num_tv);
        mAlreadyExamSubjectNumLv = (CustomListView) findViewById(R.id.already_exam_subject_num_lv);
        mSubjectNameLv = (CustomListView) findViewById(R.id.subject_name_lv);
        if((null==mPassedSubjectList || mPassedSubjectList.isEmpty()) && (null==mProfessionList || mProfessionList.isEmpty())){
            showNormalLayout();
            return;
        }
        if(null==mPassedSubjectList || mPassedSubjectList.isEmpty()){
            // With no passed subjects the count is fixed to "0科" and examNum is ignored.
            mAlreadyExamSubjectNumTv.setText("0科");
            mAlreadyExamSubjectNumLv.setVisibility(View.GONE);
        }else{
            mAlreadyExamSubjectNumTv.setText(examNum);
            mAlreadyExamSubjectNumLv.setVisibility(View.VISIBLE);
        }
        if(null==mProfessionList || mProfessionList.isEmpty()){
            mSubjectNameLv.setVisibility(View.GONE);
        }else{
            mSubjectNameLv.setVisibility(View.VISIBLE);
        }
        // Both adapters are bound even when their list is empty or null; the hidden list view
        // keeps that list out of sight.
        AlreadyExamSubjectNumAdapter adapter = new AlreadyExamSubjectNumAdapter(mPassedSubjectList, this);
        mAlreadyExamSubjectNumLv.setAdapter(adapter);
        ProfessionAdapter professionAdapter = new ProfessionAdapter(mProfessionList,this);
        mSubjectNameLv.setAdapter(professionAdapter);

    }

}
