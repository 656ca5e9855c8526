/*
 * Builds a fill-in-the-blank question view in one of two modes. If the question entity already
 * holds a previous answer map, the stem has its tags removed and is split on underscores. It is
 * then rebuilt with each stored answer placed after its text segment, and each answer occurrence
 * it finds is highlighted with a rounded background span. Otherwise the stem is parsed as HTML
 * through a tag handler that works with the absolute-layout container, and a change listener
 * copies the input boxes' text into the shared answer map. Both paths write that map back onto the
 * question entity, which carries answers between visits.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.ralrivel.lib.widget.URLImageParser;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.fragment.blankfilling.ClickableMovementMethod;
import net.ralrivel.wepass.function.work.fragment.blankfilling.VarTagHandler;
import net.ralrivel.wepass.function.work.utils.BlankFillingUtils;
import net.ralrivel.wepass.utils.RadiusBackgroundSpan;
import net.ralrivel.wepass.utils.SignUtils;

import org.apache.commons.lang.StringUtils;

public class BlankFillingFragment extends WorkDoBaseFragment{
	private TextView mWorkDoBlankFillingQuestion;
	private PaperQuestionEntity mPaperQuestionEntity;
	private View mRootView;
	private AbsoluteLayout mContainer;
	// 填空id=>用户选择答案的映射
	private HashMap<Integer,String> userAnswerMapping = new HashMap<Integer, String>();
	private Activity activity;
	/**
	 * Packs the question entity and font size into the argument bundle, which onCreateView reads
	 * back under the same two keys.
	 */
	public static BlankFillingFragment newInstance(PaperQuestionEntity mPaperQuestionEntity,float fontSize){
		BlankFillingFragment fragment = new BlankFillingFragment();
		Bundle args = new Bundle();
		args.putSerializable("paperQuestionEntity",mPaperQuestionEntity);
		args.putFloat("fontSize",fontSize);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Works only after onCreateView has run, because the text view is assigned there.
	 */
	public void setTextSize(float mSize){
		mWorkDoBlankFillingQuestion.setTextSize(mSize);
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

	/**
	 * Counts non-overlapping occurrences of sub in main by resuming each search just past the
	 * previous match; for example, "ab" in "ababab" gives 3.
	 */
	private int getSubString(String main,String sub){
		int count = 0;
		int index = 0;
		while((index = main.indexOf(sub,index))!=-1){
			index = index + sub.length();
			++count;
		}
		return count;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null container yields no view. A cached root view is returned unchanged, so the stem
		// is built at most once per fragment instance.
		if(container==null){
			return null;
		}
		if(mRootView !=null){
			return mRootView;
		}
		mRootView = inflater.inflate(R.layout.work_blank_filling_question_fragment, null);
		mContainer = (AbsoluteLayout) mRootView.findViewById(R.id.work_do_blank_filling_container);
		mWorkDoBlankFillingQuestion = (TextView) mRootView.findViewById(R.id.work_do_blank_filling_question);
		mPaperQuestionEntity = (PaperQuestionEntity)getArguments().getSerializable("paperQuestionEntity");
		float fontSize = getArguments().getFloat("fontSize");
		//如果是交卷返回进入的话（交卷返回之后会有一个之前答案的映射）
		if(mPaperQuestionEntity !=null && mPaperQuestionEntity.getPreUserBlankFillingAnswer()!=null){
			try {
				//内容：穿过宿舍的铁路上有_________和___________两条铁轨。
				int counts = mPaperQuestionEntity.getAnswerPairList() == null ? 0 : mPaperQuestionEntity.getAnswerPairList().size();
				int bgColor = getResources().getColor(R.color.main_color);
				String question = SignUtils.removeTag(mPaperQuestionEntity.getName()).trim();
				HashMap<Integer,String> userAnswerMap = mPaperQuestionEntity.getPreUserBlankFillingAnswer();
				//解决错位的方法就是,如果用户没有输入任何选项的话,我们强制补充其答案,补充一个\t\n进入答案映射当中
				for (int i = 1; i <= counts; i++) {
					if(TextUtils.isEmpty(userAnswerMap.get(i))){
						userAnswerMap.put(i, "\t\n");
					}
				}
				ArrayList<String> questionList = new ArrayList<String>();
				StringBuilder sb = new StringBuilder();
				SpannableString ss = null;
				// Splitting on "_" turns each run of underscores into empty pieces, which are
				// dropped, so questionList holds only the text segments; for example, "A___B___C"
				// gives [A, B, C].
				String[] questions = question.split("_");
				for (String qst:questions) {
					if(!TextUtils.isEmpty(qst)){
						questionList.add(qst);
					}
				}
				int i=0;
				// Segment i is followed by answer i+1 and a "\t\n" terminator, and a segment with
				// no answer key is appended alone. With [A, B, C] and {1:x, 2:y}, the result is
				// "Ax\t\nBy\t\nC".
				while(i < questionList.size()){
						if(userAnswerMap.get(i+1) !=null){
							sb.append(questionList.get(i)).append(userAnswerMap.get(i+1)).append("\t\n");
						}else {
							sb.append(questionList.get(i));
						}
						++i;
				}
				ss = new SpannableString(sb.toString());
				question = sb.toString();
				// Each answer is found by searching for its text plus the terminator, so each span
				// covers the answer and its trailing "\t\n". Answers that are not found (index <
				// 0) are skipped in the non-empty branch.
				for (Integer key:userAnswerMap.keySet()) {
					String ansStr = userAnswerMap.get(key)+"\t\n";
					userAnswerMapping.put(key, userAnswerMap.get(key));//用户选择的答案映射(通过点击事件或者是paperQuestion传递过来的映射)
					//首先需要找到空白处各个span的起始和结束位置
					int operatLength = ansStr.length(); // 答案连同结尾的\t\n的长度
					int index = question.indexOf(ansStr); // 空白填空起始位置
					int end_index = index + operatLength; // 该子span的起始和结束位置
					// When the rebuilt text is empty, the answer is appended to the spannable and
					// highlighted at the old end position instead of being searched for.
					if(question.equals("")){
						sb.append(ansStr);
						index = ss.length();
						ss = new SpannableString(TextUtils.concat(ss, ansStr));
						ss.setSpan(new RadiusBackgroundSpan(bgColor, 10), index, index + operatLength,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}else{
						if(index < 0) continue;
						ss.setSpan(new RadiusBackgroundSpan(bgColor, 10),index, end_index,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						//如果该空出现的次数大于一次
						for (int ii = 0; ii < getSubString(question,ansStr)-1; ii++) {
							index = question.indexOf(ansStr,index+1);
							end_index = index + operatLength;
							ss.setSpan(new RadiusBackgroundSpan(bgColor, 10),index, end_index,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
				}
				
				//把用户选择的答案映射放进去
				mPaperQuestionEntity.setUserBlankFillingAnswer(userAnswerMapping);
				// append adds to whatever text the view already holds rather than replacing it.
				mWorkDoBlankFillingQuestion.append(ss);
				mWorkDoBlankFillingQuestion.setTextSize(fontSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			//第一次进入,直接解析题干
			FragmentActivity mActivity =  getActivity();
			URLImageParser parser = new URLImageParser(mActivity);
	        parser.setView(mWorkDoBlankFillingQuestion);
	        
			VarTagHandler varTagHandler = new VarTagHandler(this.activity,mContainer,mWorkDoBlankFillingQuestion);
			// The listener rebuilds the map from scratch on each change. Every EditText child of
			// the container contributes its tag, parsed as an integer blank id, and its current
			// text.
			varTagHandler.setOnChangeClickListener(new VarTagHandler.OnChangeClickListener() {
				@Override
				public void onChange(View info) {
					AbsoluteLayout absolute = (AbsoluteLayout)info;//获得输入框所在的容器
					int count = absolute.getChildCount();
					if(count<=0) return;
					userAnswerMapping.clear();//更新映射记录
					for(int i=0;i<count;i++){
						View child = absolute.getChildAt(i);
						if(child instanceof EditText){
							userAnswerMapping.put(Integer.parseInt(child.getTag()+""),((EditText)child).getText().toString());
						}
					}
					//将没有填写的空置为空字符串
					for(int i=1 ; mPaperQuestionEntity.getAnswerPairList() != null && i <= mPaperQuestionEntity.getAnswerPairList().size() ; i++){
						if(!userAnswerMapping.containsKey(i)){
							userAnswerMapping.put(i, "");
						}
					}
					mPaperQuestionEntity.setUserBlankFillingAnswer(userAnswerMapping);
					// Storing the map as the previous answer as well makes the next onCreateView
					// for this entity take the first branch.
					mPaperQuestionEntity.setPreUserBlankFillingAnswer(userAnswerMapping);
				}
			});
			String text = "";
			if(!StringUtils.isEmpty(mPaperQuestionEntity.getName())){
				text = mPaperQuestionEntity.getName().replace("<p>", "").replace("</p>", "").trim();//去掉题干前后的<p></p>
				// After the <p> wrappers are removed, the stem is rewritten by BlankFillingUtils
				// and wrapped in html tags. Html.fromHtml then hands images to the URL parser and
				// unknown tags to VarTagHandler.
				text = BlankFillingUtils.replaceUnderline2Var(text,mPaperQuestionEntity);
				mWorkDoBlankFillingQuestion.setTextSize(fontSize);
				mWorkDoBlankFillingQuestion.setText(Html.fromHtml("<html><head><body>"+text+"</body></head></html>", parser, varTagHandler));
				mWorkDoBlankFillingQuestion.setClickable(true);  
				mWorkDoBlankFillingQuestion.setMovementMethod(ClickableMovementMethod.getInstance()); 
				mWorkDoBlankFillingQuestion.setTextSize(fontSize);
			}else{
				mWorkDoBlankFillingQuestion.setVisibility(View.GONE);
			}
			
		}
		return mRootView;
	}
}
