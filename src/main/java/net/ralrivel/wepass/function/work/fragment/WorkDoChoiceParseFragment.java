/*
 * Builds a read-only review view for one question passed in through the fragment arguments.
 * newInstance stores the question under "subjectEntity". onCreateView inflates the layout, reads
 * the question back and calls genSubject. genSubject fills in the stem and, for single and
 * multiple selection, one lettered row per option. It then appends a block with the user's chosen
 * letters, the solution text and the HTML analysis in a WebView. That block is inflated from the
 * activity saved in onAttach, so onAttach must run before onCreateView.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

public class WorkDoChoiceParseFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Set in onAttach and used by genSubject to inflate the analysis block.
	 */
	private Activity activity;
	
	private LayoutInflater mInflater;

    private LinearLayout mDivOptions;
    
    private TextView mTvSubject;
    
    private View mRootView;
    
    private AppContext appContext;
    
    /**
     * 题目信息
     */
    private PaperQuestionEntity entity;
    
    /**
     * 题型
     */
    private int mSubjectType;
    
    
    
    
    /**
     * Creates a fragment that carries the given question in its arguments.
     */
    public static WorkDoChoiceParseFragment newInstance(PaperQuestionEntity entity) {
    	WorkDoChoiceParseFragment wdcpf = new WorkDoChoiceParseFragment();        
        Bundle args = new Bundle();  
    	args.putSerializable("subjectEntity",entity);
        wdcpf.setArguments(args);        
        return wdcpf;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no parent container, nothing is inflated or filled and no view is shown.
		if(container == null){
			return null;
		}
		
		// On later calls the view built the first time is returned as it is, and genSubject does
		// not run again.
		if(mRootView != null){
			return mRootView;
		}
		
		this.mInflater = inflater;
		
		if (appContext == null) {
            appContext = AppContext.getInstance();
        }
		mRootView = mInflater.inflate(R.layout.work_do_choice_question_parse_fragment,null);
		mDivOptions = (LinearLayout) mRootView.findViewById(R.id.work_parse_div_options);
		mTvSubject  = (TextView) mRootView.findViewById(R.id.work_parse_tv_subject);
		
        // 试题信息
        entity = ((PaperQuestionEntity)getArguments().getSerializable("subjectEntity"));
        mSubjectType = entity.getSubjectType();
        
        genSubject();
		
		
		return mRootView;
	}
	
    /**
     * 绘制各个题型的页面
     *
     */
    private void genSubject(){
        // Collects the letter of each option the user checked, in option order; it stays empty
        // when nothing is checked or the question is not a selection type.
        StringBuilder s = new StringBuilder();
        mTvSubject.setText(Html.fromHtml(this.entity.getName(),null,null));
        // 单选题和多选题
        if(mSubjectType == QuestionTypeEnum.SingleSelection.getValue() || mSubjectType == QuestionTypeEnum.MultiSelection.getValue()){
            for(int i = 0 ; i<this.entity.getOptions().size() ; i++){
            	PaperOptionEntity option = this.entity.getOptions().get(i);
                LinearLayout ll = (LinearLayout) mInflater
                        .inflate(R.layout.work_do_option_list_item, null);
                TextView tv = (TextView) ll.findViewById(R.id.work_do_option_list_item_tv_check);
                // The option index i is used directly as an index into OPTIONLETTER, so a question
                // may not have more options than that table has letters.
                tv.setText(WepassConstant.OPTIONLETTER[i]);
                ((TextView) ll.findViewById(R.id.work_do_option_list_item_tv_text)).setText(Html.fromHtml(option.getName(), null,null));
                mDivOptions.addView(ll);
                if(option.isChecked()){
                	 s.append(WepassConstant.OPTIONLETTER[i]);
                }
                // The highlight marks the correct option, not the user's choice. Single selection
                // matches the option number against answerId, multiple selection against idList.
                // Matches get the right drawable with white text, and the rest get the unselected
                // drawable with dark text.
                if(mSubjectType == QuestionTypeEnum.SingleSelection.getValue()){
                	if(option.getNumber().equals(this.entity.getAnswerId())){
                		tv.setBackgroundResource(R.drawable.work_do_option_right);
                		tv.setTextColor(Color.WHITE);
                	}else{
                		tv.setBackgroundResource(R.drawable.work_do_option_unselected);
                		tv.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                	}
                }else{
                	if(this.entity.getIdList().contains(option.getNumber())){
                		tv.setBackgroundResource(R.drawable.work_do_option_right);
                		tv.setTextColor(Color.WHITE);
                	}else{
                		tv.setBackgroundResource(R.drawable.work_do_option_unselected);
                		tv.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                	}
                }
            }
        }
        
        //题目分析
        LinearLayout llparse = (LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.work_do_parse_over, null);
        LinearLayout divOfDoSeleted = (LinearLayout) llparse.findViewById(R.id.work_do_parse_over_div_do_selected);
        TextView tvDoSeleted = (TextView) llparse.findViewById(R.id.work_parse_tv_do_selected);
        
        TextView tvSolutions = (TextView) llparse.findViewById(R.id.work_parse_tv_solutions);
        WebView  tvParse     = (WebView) llparse.findViewById(R.id.work_parse_tv_parse);
        // Only selection questions show the chosen-letters row; an empty selection is shown as
        // "未选择".
        if(mSubjectType == QuestionTypeEnum.SingleSelection.getValue() || mSubjectType == QuestionTypeEnum.MultiSelection.getValue()){//单选、多选题，显示考生答案
        	divOfDoSeleted.setVisibility(View.VISIBLE);
        	tvDoSeleted.setText(s.toString().equals("")?"未选择":s.toString());
        }else{
        	divOfDoSeleted.setVisibility(View.GONE);
        }
        tvSolutions.setText(Html.fromHtml(this.entity.getSolution(), null, null));
        // The analysis is trimmed and rendered as HTML with no base URL, so getParse must not
        // return null.
        tvParse.loadDataWithBaseURL(null, this.entity.getParse().trim(), "text/html", "utf-8", null);
        //解析添加到选项后面
        mDivOptions.addView(llparse);
    }

	@Override
	public void onClick(View v) {
		
	}

}
