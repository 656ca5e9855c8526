/*
 * Shows a swipeable review of exam questions, one explanation page per question, built from the
 * JSON map passed in the "examMap" extra. initData flattens the ordered map into totalList and
 * pads mFragments with one null slot per question. SubjectParsePageAdapter then builds each page's
 * fragment lazily in getItem and caches it in that slot. Page changes refresh the question-type
 * label and the "n/total" counter. The answer-sheet button sends the same map to
 * WorkDoErrorAndAllParseAnswerSheetActivity, and the "index" it returns moves the pager.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.fragment.BlankFillingParseFragment;
import net.ralrivel.wepass.function.work.fragment.JudgeQuestionParseFragment;
import net.ralrivel.wepass.function.work.fragment.ShortAnswerQuestionParseFragment;
import net.ralrivel.wepass.function.work.fragment.WorkDoChoiceParseFragment;

public class WorkDoErrorAndAllParseActivity extends MainframeActivity implements View.OnClickListener
{

    private LinearLayout mLayoutHeaderRightButton;

    /**
     * Holds one slot per entry of totalList, so pager position i, totalList index i and slot i
     * refer to the same question; a slot stays null until getItem first builds its fragment.
     */
    private List<Fragment> mFragments;

    /**
     * Equals totalList.size() once initData has run, and is used as the denominator of the page
     * counter.
     */
    private int total_count = 0;

    /**
     * A LinkedHashMap keeps the JSON entry order, so sections and their questions appear in the
     * order they were sent; the map is also re-serialized for the answer sheet.
     */
    private LinkedHashMap<String, List<PaperQuestionEntity>> mExamMap = null;
    
    /**
     * The flattened question list that every page position indexes into.
     */
    private List<PaperQuestionEntity> totalList = new ArrayList<>();
    
    private ViewPager mViewPager;
    private SubjectParsePageAdapter subjectParsePageAdapter;
    
    private ImageView answerSheetIv;
    private TextView errorAndAllParseTitleTv;
    
    private String mPaperTitle;
    
    private TextView mTvSubject;

    private TextView mTvPage;
    
    private String type;
    
    private int mCurrentPage;
    
    private TextView fontSizeTv;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        // initView must run first because initData writes into the text views and notifies the
        // adapter that initView creates.
        initView();
        initData();
    }
   
    private void initView() {
        mLayoutHeaderLeftButton.setOnClickListener(this);
        
        // "error" and "all" each pick their own header title; any other value falls through to the
        // general title.
        type = getIntent().getStringExtra("Type");
        if (type.equals("error")) {
            setHeaderTitle("错题解析");
        } else if(type.equals("all")){
            setHeaderTitle("全部解析");
        }else{
            setHeaderTitle("试题解析");
        }
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.work_do_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        
        fontSizeTv = (TextView) mLayoutHeaderRightButton.findViewById(R.id.font_size_tv);
        // The shared header layout carries a font-size control that this screen hides, leaving
        // only the answer-sheet icon active.
        fontSizeTv.setVisibility(View.GONE);
        answerSheetIv = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.answer_sheet_iv);
        answerSheetIv.setOnClickListener(this);
        setContentView(R.layout.work_do_error_and_all_parse_activity);
        errorAndAllParseTitleTv = (TextView) findViewById(R.id.error_and_all_parse_title_tv);
        errorAndAllParseTitleTv.setOnClickListener(this);
        
        mTvSubject = (TextView) findViewById(R.id.error_and_all_tv_subject);
        mTvPage = (TextView) findViewById(R.id.error_and_all_tv_page);
        mViewPager = (ViewPager)findViewById(R.id.error_and_all_vp_container);
        // At this point mFragments is still null, so getCount returns 0 until initData fills the
        // list and notifies the adapter.
        subjectParsePageAdapter = new SubjectParsePageAdapter(getSupportFragmentManager()); 
        mViewPager.setAdapter(subjectParsePageAdapter);
        
        //题目切换
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0)
            {
                mCurrentPage = arg0;
                PaperQuestionEntity entity =  totalList.get(arg0);              
                mTvSubject.setText(entity.getQuestiontypename());
                // For example, selecting position 2 of 10 questions shows "3/10", with the 3 in
                // blue, because positions are zero-based.
                mTvPage.setText(Html.fromHtml("<font color=\"#2692FF\">" + (arg0 + 1) + "</font>/" + total_count));
                
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
                
            }
        });
        
    }
    
	private void initData() {
		
	    // The anonymous subclass captures the full generic type, so Gson can rebuild the nested
	    // map with PaperQuestionEntity elements rather than untyped maps.
	    TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>> typeToken = new TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>>() {};
        LinkedHashMap<String, List<PaperQuestionEntity>> gMap = GsonUtils.fromJson(getIntent().getStringExtra("examMap"), typeToken);
        mExamMap = new LinkedHashMap<String, List<PaperQuestionEntity>>();
        // The deserialized entries are copied into a fresh LinkedHashMap that this activity owns
        // and later passes to the answer sheet.
        mExamMap.putAll(gMap);
        
        mPaperTitle = getIntent().getStringExtra("paperTitle");
		List<Map.Entry<String, List<PaperQuestionEntity>>> list = new ArrayList<Map.Entry<String, List<PaperQuestionEntity>>>(mExamMap.entrySet());
		
		errorAndAllParseTitleTv.setText(mPaperTitle);
		mFragments = new ArrayList<Fragment>();
		for (int i = 0; i < list.size(); i++) {
		    // Only the first question of each section is checked, and the whole section is then
		    // kept or skipped; this assumes every section list has at least one question.
		    int subjectType = list.get(i).getValue().get(0).getSubjectType();
		    String key = list.get(i).getKey();
		    if (subjectType == QuestionTypeEnum.SingleSelection.getValue()||
		        subjectType == QuestionTypeEnum.MultiSelection.getValue()||
		        subjectType == QuestionTypeEnum.EssayQuestion.getValue()||
		        subjectType == QuestionTypeEnum.BlankFilling.getValue()||
                subjectType == QuestionTypeEnum.Judgement.getValue() ) {
		        
		        // Sections are appended in map order, so the flattened positions follow the
		        // section order shown on the answer sheet.
		        totalList.addAll(mExamMap.get(key));
                    
		    }
		}
		//预留位置
		if (totalList != null && !totalList.isEmpty()) {
		    for (int i = 0; i < totalList.size(); i++) {
                PaperQuestionEntity paperQuestionEntity = totalList.get(i);
                // Null placeholders give getCount the right page count without building any
                // fragment up front.
                mFragments.add(null);
            }
            total_count=totalList.size();
            // This is set here because onPageSelected does not fire for the initial page 0.
            mTvSubject.setText(totalList.get(0).getQuestiontypename());
        }
        //tv_page
        mTvPage.setText(Html.fromHtml("<font color=\"#2692FF\">" + 1 + "</font>/" + total_count));
        
        // Notifying the adapter makes the ViewPager re-read getCount after the fragment slots were
        // added.
        subjectParsePageAdapter.notifyDataSetChanged();
	}

	/**
	 * The adapter serves fragments from mFragments, so a page that the state adapter recreates
	 * reuses the same cached instance instead of building a new one.
	 */
	private class SubjectParsePageAdapter extends FragmentStatePagerAdapter
    {

        public SubjectParsePageAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = mFragments.get(position);
            PaperQuestionEntity paper = totalList.get(position);
            // The fragment class depends on the question's subject type; single and multiple
            // choice share one fragment class.
            if (fragment == null)
            {
                if (paper.getSubjectType() == QuestionTypeEnum.SingleSelection.getValue() || paper.getSubjectType() == QuestionTypeEnum.MultiSelection.getValue())
                {
                    fragment = WorkDoChoiceParseFragment.newInstance(paper);
                } else if (paper.getSubjectType() == QuestionTypeEnum.EssayQuestion.getValue())
                {
                    fragment = ShortAnswerQuestionParseFragment.newInstance(paper);
                }
                else if (paper.getSubjectType() == QuestionTypeEnum.BlankFilling.getValue())
                {
                    fragment = BlankFillingParseFragment.newInstance(paper, true);
                }
                else if (paper.getSubjectType() == QuestionTypeEnum.Judgement.getValue())
                {
                    fragment = JudgeQuestionParseFragment.newInstance(paper, true, 19.0F);
                }
                // The built fragment is cached so that later calls for the same position return it
                // directly.
                mFragments.set(position, fragment);
            }
            return fragment;
        }

    }
	
    @Override
    public void onClick(View v)
    {
        if (v.getId() == mLayoutHeaderLeftButton.getId()) {
            finish();
        }else if (v.getId() == answerSheetIv.getId()) {
            //点击答题卡到答题卡界面
            Intent intent = new Intent(this,WorkDoErrorAndAllParseAnswerSheetActivity.class);
            intent.putExtra("examMap", GsonUtils.toJson(mExamMap));
            intent.putExtra("Type",type);
            // onActivityResult reacts only to the result code, so request code 1 is not checked
            // there.
            startActivityForResult(intent, 1);
        }else if (v.getId() == errorAndAllParseTitleTv.getId()) {
            //点击标题展示标题
            PaperTitleDialog.Builder build = new PaperTitleDialog.Builder(this);
            build.setPaperTitleName(mPaperTitle);
            PaperTitleDialog titleDialog = build.create();
            titleDialog.setCanceledOnTouchOutside(true);
            titleDialog.show();
        }
        
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Pressing back on the answer sheet finishes it without a result, which leaves resultCode
        // as RESULT_CANCELED and the pager unchanged.
        if (resultCode == WorkDoErrorAndAllParseAnswerSheetActivity.RESULT_SUCCESS) {
            // The index is the button's position counted across the answer sheet's sections, and
            // it defaults to 0 when the extra is absent.
            int index = data.getIntExtra("index", 0);
            mViewPager.setCurrentItem(index);
        }
        
    }
}
