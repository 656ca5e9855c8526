/*
 * Builds an answer sheet from the JSON map in the "examMap" extra, with one inflated section per
 * map entry that holds a type label and a grid of numbered buttons. Each section's adapter gets
 * the number of questions in the sections before it. As a result, every button's tag is that
 * question's position across the whole paper. Buttons are coloured by whether the question was
 * answered and, for choice, judgement and blank-filling questions, by whether the answer is right.
 * Tapping a button returns that position as "index" with result code 100 and closes the screen.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

public class WorkDoErrorAndAllParseAnswerSheetActivity extends MainframeActivity implements View.OnClickListener
{
    public static final int RESULT_FAILED = 200;
    /**
     * WorkDoErrorAndAllParseActivity compares the returned result code against this value.
     */
    public static final int RESULT_SUCCESS = 100;
    /**
     * 答题卡divSubjects
     */
    private LinearLayout mDivSubjects;
    //全部的试题
    private LinkedHashMap<String, List<PaperQuestionEntity>> mExamMap;
    
    private String parseType;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setHeaderTitle(getString(R.string.answer_sheet));
        // Content is set after the header setup and before the section container is looked up, so
        // findViewById can find it.
        setContentView(R.layout.work_do_error_and_all_parse_answer_sheet_activity);
        mDivSubjects = (LinearLayout)findViewById(R.id.work_do_error_and_all_parse_answer_sheet_div_subjects);
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == mBtnHeaderLeftDefaultButton.getId()) {
            finish();
        }
    }
    
    private void initData() {
        TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>> typeToken = new TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>>() {};
        LinkedHashMap<String, List<PaperQuestionEntity>> gMap = GsonUtils.fromJson(getIntent().getStringExtra("examMap"), typeToken);
        mExamMap = new LinkedHashMap<String, List<PaperQuestionEntity>>();
        mExamMap.putAll(gMap);
        parseType = getIntent().getStringExtra("Type");
        List<Map.Entry<String, List<PaperQuestionEntity>>> list = new ArrayList<Map.Entry<String, List<PaperQuestionEntity>>>(mExamMap.entrySet());
        // This is a running offset. For sections of 5, 3 and 4 questions, the adapters receive 0,
        // 5 and 8, so the third button of the second section is tagged 7.
        int  totalCount= 0;
        for (int i = 0; i < list.size(); i++) {
            List<PaperQuestionEntity> sList = list.get(i).getValue();
            // Inflating with a parent attaches the item to mDivSubjects and returns the parent, so
            // the new section is fetched as the container's last child.
            View.inflate(this, R.layout.work_do_answer_sheet_item, mDivSubjects);
            RelativeLayout view = (RelativeLayout) mDivSubjects.getChildAt(mDivSubjects.getChildCount() - 1);
            TextView mTvSubjectType = (TextView) view.findViewById(R.id.work_do_answer_sheet_item_tv_subjecttype);
            // The section label comes from its first question, so each section list must contain
            // at least one question.
            mTvSubjectType.setText(sList.get(0).getQuestiontypename());
            GridView mGvSubjects = (GridView) view.findViewById(R.id.work_do_answer_sheet_item_gv_subjects);
            WorkDoErrorAndAllParseAnswerSheetAdapter  sheetAdapter= new WorkDoErrorAndAllParseAnswerSheetAdapter(this, sList, totalCount);
            mGvSubjects.setAdapter(sheetAdapter);
            totalCount += sList.size();
        }
    }
    
    private class WorkDoErrorAndAllParseAnswerSheetAdapter extends BaseAdapter implements View.OnClickListener {

        private List<PaperQuestionEntity> sList;

        private Context sContext;
        private int totalCount;
        /**
         * This is overwritten on every getView call and holds only the subject type of the row
         * being drawn.
         */
        private int sSubjectType;
        
        public WorkDoErrorAndAllParseAnswerSheetAdapter(Context context, List<PaperQuestionEntity> list,int totalCount)
        {
            this.sContext = context;
            this.sList = list;
            this.totalCount = totalCount;
        }
        
        @Override
        public int getCount()
        {
            return sList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return sList.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are reused, so every visual property is set again below rather than relying on
            // the recycled button's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(sContext).inflate(R.layout.work_do_answer_sheet_grid_item, null);
            }
            PaperQuestionEntity entity = sList.get(position);
            Button mBtnSubject = (Button) convertView.findViewById(R.id.work_do_answer_sheet_grid_item_btn);
            // The button shows the question's own index, while the tag below carries its position
            // across the paper.
            mBtnSubject.setText(String.valueOf(entity.getIndex()));
            Log.d("parseType", "parseType"+parseType);
            //在全部试题中的位置
            
            mBtnSubject.setTag(position + totalCount);
            
            sSubjectType = entity.getSubjectType();
            // This default unanswered look applies when no option is checked, and the
            // type-specific branches below may override it.
            if (!isAnswer(entity.getOptions())) {
                mBtnSubject.setBackgroundResource(R.drawable.work_do_option_unselected);
                mBtnSubject.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            }
            
            // For choice and judgement questions, answered means at least one option is checked,
            // and the background then shows right or wrong with white text.
            if (sSubjectType == QuestionTypeEnum.SingleSelection.getValue() || sSubjectType == QuestionTypeEnum.MultiSelection.getValue() || sSubjectType == QuestionTypeEnum.Judgement.getValue()) {
                if (isAnswer(entity.getOptions())) {
                    if (entity.isRight()) {
                        //正确
                        mBtnSubject.setBackgroundResource(R.drawable.work_do_option_right);
                    } else {
                        //错误
                        mBtnSubject.setBackgroundResource(R.drawable.work_do_option_error);
                    }
                    mBtnSubject.setTextColor(Color.WHITE);
                } else {
                    
                    mBtnSubject.setBackgroundResource(R.drawable.work_do_option_unselected);
                    mBtnSubject.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                }
            } else if (sSubjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
                // 简答题
                setSelected(StringUtil.isNotEmpty(entity.getUserShortAnswer()), mBtnSubject);
            } else if (sSubjectType == QuestionTypeEnum.BlankFilling.getValue())
            {
                // A blank-filling question counts as answered if any blank holds a non-empty
                // string.
                boolean hasAnswer = false;
                HashMap<Integer, String> yourAnswer= entity.getUserBlankFillingAnswer();
                if (yourAnswer != null && yourAnswer.size() > 0)
                {
                    for (String blank : yourAnswer.values()) {
                        if (StringUtil.isNotEmpty(blank)) {
                            hasAnswer = true;
                            break;
                        }
                    }
                }
                
                // It also counts as answered if the question was already marked as filled earlier,
                // even when the current map of blanks is empty.
                hasAnswer |= entity.isPreBlankFillingDone(); //之前是否填了
                
                if (hasAnswer)
                {
                    if (entity.isRight())
                    {
                        // 正确
                        mBtnSubject.setBackgroundResource(R.drawable.work_do_option_right);
                    }
                    else
                    {
                        // 错误
                        mBtnSubject.setBackgroundResource(R.drawable.work_do_option_error);
                    }
                    mBtnSubject.setTextColor(Color.WHITE);
                }
                else
                {
                    Log.i("AnswerSheet", "getView: workDoanswer.........");
                    setSelected(false, mBtnSubject);
                }
            }
            // The adapter itself handles taps, reading the position back from the button's tag.
            mBtnSubject.setOnClickListener(this);
            return convertView;
        }
        
        @Override
        public void onClick(View v)
        {
            Intent it = new Intent();
            // The tag was stored as an autoboxed int, so the cast to Integer matches it.
            it.putExtra("index", (Integer)v.getTag());
            // This uses the value 100, the same as RESULT_SUCCESS, which the parse activity checks
            // before moving its pager.
            setResult(100, it);
            finish();
        }
    }
    
    /**
     * Returns true at the first checked option, and false for an empty list or when no option is
     * checked.
     */
    public boolean isAnswer(List<PaperOptionEntity>options) {
        for (PaperOptionEntity entity : options) {
            if (entity.isChecked()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Switches a button between the selected look, a selected background with white text, and the
     * unselected look, with dark text.
     */
    private void setSelected(boolean isChecked, Button btn) {
        if (isChecked) {
            btn.setBackgroundResource(R.drawable.work_do_option_selected);
            btn.setTextColor(Color.WHITE);
        } else {
            btn.setBackgroundResource(R.drawable.work_do_option_unselected);
            btn.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
        }
    }
}
