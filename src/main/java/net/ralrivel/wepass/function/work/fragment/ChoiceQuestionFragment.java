/*
 * Shows a question stem and, for single- and multiple-choice types, one inflated row per option
 * with a letter badge. Clicking a row toggles that option's checked flag on the question entity
 * and recolors its badge; for single selection, all options are cleared first. Other question
 * types hide the option list. The entity from the arguments is the shared state: rows read their
 * initial checked state from it, and clicks write back to it. An inner adapter renders option rows
 * from the same entity through a view holder.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

import org.apache.commons.lang.StringUtils;

public class ChoiceQuestionFragment extends WorkDoBaseFragment implements View.OnClickListener{
	private TextView workDoChoiceSubject;
	private LinearLayout divOptions;
	private LayoutInflater mInflater;
	private View mRootView;
	private Integer mSubjectType;
	private PaperQuestionEntity subjectEntity;
	private Activity activity;
	
	/**
	 * Delegates to the four-argument factory with a background colour of 0.
	 */
	public static ChoiceQuestionFragment newInstance(PaperQuestionEntity mPaperQuestionEntity,float fontSize,boolean isCompositeChild){
		return newInstance(mPaperQuestionEntity, fontSize, isCompositeChild, 0);
	}
	public static ChoiceQuestionFragment newInstance(PaperQuestionEntity mPaperQuestionEntity,float fontSize,boolean isCompositeChild,int backGroundColor
	){
		ChoiceQuestionFragment fragment = new ChoiceQuestionFragment();
		Bundle args = new Bundle();
		args.putSerializable("paperQuestionEntity",mPaperQuestionEntity);
		args.putFloat("fontSize",fontSize);
		args.putBoolean("isCompositeChild", isCompositeChild);
		args.putInt("backgroundColor", backGroundColor);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Resizes the stem and the text view found in every option row. It must only be called after
	 * onCreateView has created those views.
	 */
	public void setTextSize(float mSize){
		workDoChoiceSubject.setTextSize(mSize);
		for (int i = 0; i < divOptions.getChildCount(); i++) {
			View child = divOptions.getChildAt(i);
			TextView childOptionTV = (TextView)child.findViewById(R.id.work_do_option_list_item_tv_text);
			childOptionTV.setTextSize(mSize);
		}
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
		if(container==null){
			return null;
		}
		// Returns the cached root, so the rows and their listeners are built at most once per
		// fragment instance.
		if(mRootView !=null){
			return mRootView;
		}
		this.mInflater = inflater;
		mRootView = inflater.inflate(R.layout.work_choice_question_fragment, null);
		workDoChoiceSubject = (TextView)mRootView.findViewById(R.id.work_do_choice_subject);
		divOptions = (LinearLayout)mRootView.findViewById(R.id.choice_options_list);
		subjectEntity =(PaperQuestionEntity)getArguments().getSerializable("paperQuestionEntity");
		float fontSize = getArguments().getFloat("fontSize");
		// mSubjectType drives both the switch below and the single-selection check in onClick.
		mSubjectType = subjectEntity.getSubjectType();
		workDoChoiceSubject.setTextSize(fontSize);
		if(!StringUtils.isEmpty(subjectEntity.getName())){
			String str = subjectEntity.getName().replace("<p>", "").replace("</p>", "").trim();//去掉题干前后的<p></p>
			workDoChoiceSubject.setTextSize(fontSize);
			workDoChoiceSubject.setText(Html.fromHtml(str, null, null));
		}else{
			workDoChoiceSubject.setVisibility(View.GONE);
		}
		// Types 1 and 2 both reach setChoiceSubject; any other value hides the option list.
		switch(mSubjectType){
		case 1://单选
			setChoiceSubject(fontSize);
		case 2://多选
			setChoiceSubject(fontSize);
			break;
		//其他题型类型
		default:
			setOtherSubject();
			break;
		}
		
		return mRootView;
	}
	/**
	 * Rows are reinflated only when the container is empty or its child count differs from the
	 * option count; otherwise existing rows are rebound. Each row's first child is the letter
	 * badge and its second is the option text. The row's tag is the option index that onClick
	 * reads. If any option is already checked, the container is disabled, and onClick then ignores
	 * every later tap.
	 */
	private void setChoiceSubject(float fontSize){
		List<PaperOptionEntity> options = subjectEntity.getOptions();
		int count = divOptions.getChildCount();
		int optionsSize = options.size();
		//显示选项列表
		divOptions.setVisibility(View.VISIBLE);
		//检测子控件数目是否一致以免出错
		if(count ==0 || optionsSize != count){
			divOptions.removeAllViews();
			for(int i =0;i<options.size();i++){
				LinearLayout optionLayout = (LinearLayout) mInflater.inflate(R.layout.work_do_option_list_item, null);
			    divOptions.addView(optionLayout);
			}
		}
		for (int i=0;i<optionsSize;i++) {
			View child =  divOptions.getChildAt(i);
			TextView childOptionCheckTV = (TextView)((LinearLayout)child).getChildAt(0);
			TextView childOptionTV = (TextView)((LinearLayout)child).getChildAt(1);
			childOptionCheckTV.setText(WepassConstant.OPTIONLETTER[i]);
			if(options.get(i).isChecked()){
				childOptionCheckTV.setBackgroundResource(R.drawable.work_do_option_selected);
				childOptionCheckTV.setTextColor(getResources().getColor(R.color.color_white));
				//已经选择了答案，不得继续修改
				divOptions.setEnabled(false);
			}else{
				childOptionCheckTV.setBackgroundResource(R.drawable.work_do_option_unselected);
				childOptionCheckTV.setTextColor(getResources().getColor(R.color.black));
			}
			childOptionTV.setTextSize(fontSize);
			childOptionTV.setText(Html.fromHtml(options.get(i).getName()));
			child.setOnClickListener(this);
			child.setTag(i);
		}
	}
	/**
	 * Clears and hides the option container for question types that have no options to pick.
	 */
	private void setOtherSubject(){
		divOptions.removeAllViews();
		divOptions.setVisibility(View.GONE);	
	}
	/**
	 * Caches an adapter row's badge and text views, plus the parent position the row was last
	 * bound with.
	 */
	public static class OptionViewHolder{
		public int parentPosition;
		public TextView tvOptionCheck;
		public TextView tvOptionText;
	}
	/**
	 * 选项列表适配器
	 */
	private class SubjectOptionAdapter extends BaseAdapter{
		/**
		 * The adapter always reads the fragment's current subjectEntity, captured at construction
		 * and again in setListData.
		 */
		private PaperQuestionEntity sEntity;
		private int sParentPosition;
		public SubjectOptionAdapter(int parentPosition){
			this.sParentPosition = parentPosition;
			this.sEntity = subjectEntity;
		}
		@Override
		public int getCount() {
			return sEntity.getOptions().size();
		}

		@Override
		public Object getItem(int option_position) {
			return sEntity.getOptions().get(option_position);
		}
		public void setListData(int parentPosition){
			this.sParentPosition = parentPosition;
			this.sEntity = subjectEntity;
		}
		@Override
		public long getItemId(int option_position) {
			return option_position;
		}
		@Override
		public View getView(int option_position, View optionView, ViewGroup parent) {
			PaperOptionEntity option = sEntity.getOptions().get(option_position);
			OptionViewHolder holder = null;
			// A recycled view that has no holder tag is reinflated and given a new holder;
			// otherwise its holder is reused.
			if(optionView ==null || optionView.getTag() == null){
				optionView = mInflater.inflate(R.layout.work_do_option_list_item, null);
				holder = new OptionViewHolder();
				holder.tvOptionCheck = (TextView)optionView.findViewById(R.id.work_do_option_list_item_tv_check);
				holder.tvOptionText = (TextView)optionView.findViewById(R.id.work_do_option_list_item_tv_text);
				optionView.setTag(holder);
			}else{
				holder = (OptionViewHolder)optionView.getTag();
			}
			holder.parentPosition = sParentPosition;
			holder.tvOptionText.setText(Html.fromHtml(option.getName()));
			// Tags the text view with the option index so the row's position can be recovered from
			// it.
			holder.tvOptionText.setTag(option_position);
			if(option.isChecked()){
		    	holder.tvOptionCheck.setBackgroundResource(R.drawable.work_do_option_selected);
		    	holder.tvOptionCheck.setTextColor(Color.parseColor("#FFFFFF"));
		    }else{
		    	 holder.tvOptionCheck.setBackgroundResource(R.drawable.work_do_option_unselected);
		    	 holder.tvOptionCheck.setTextColor(Color.parseColor("#FF8247"));
		    } 
			return optionView;
		}
	}
	@Override
	public void onClick(View v) {
		// v is an option row whose tag is its index, and its parent is the options container. A
		// disabled container means a choice was already shown as made, so the click is ignored.
		int position = (Integer)v.getTag();
		LinearLayout parent = (LinearLayout) v.getParent();
		if(!parent.isEnabled()){
			return;
		}
		LinearLayout currentView = (LinearLayout)v; 
		PaperOptionEntity chooseOption = subjectEntity.getOptions().get(position);
		boolean selected =chooseOption.isChecked();
		// For single selection, every option is unchecked and every badge reset before the toggle,
		// so at most one option stays checked. For example, tapping B while A is checked leaves
		// only B checked.
		if(mSubjectType.intValue() == QuestionTypeEnum.SingleSelection.getValue()){
			List<PaperOptionEntity> optionList = subjectEntity.getOptions();
			for (int i = 0; i < optionList.size(); i++) {
				LinearLayout linearLayout = (LinearLayout)parent.getChildAt(i);
				TextView child = (TextView)linearLayout.getChildAt(0);
				child.setBackgroundResource(R.drawable.work_do_option_unselected);
				child.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
				optionList.get(i).setChecked(false);
				child.setBackgroundResource(R.drawable.work_do_option_unselected);
				child.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
			}
		}
		// selected holds the state read before the reset, so in single mode tapping an
		// already-checked option leaves none checked, while in multiple mode the tap simply
		// toggles that option.
		chooseOption.setChecked(!selected);
		TextView childCheckTV = (TextView)currentView.getChildAt(0);
		if(chooseOption.isChecked()){
			childCheckTV.setBackgroundResource(R.drawable.work_do_option_selected);  
			childCheckTV.setTextColor(Color.WHITE);
		}else{
			childCheckTV.setBackgroundResource(R.drawable.work_do_option_unselected);
			childCheckTV.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
    	} 
		
	}
}
