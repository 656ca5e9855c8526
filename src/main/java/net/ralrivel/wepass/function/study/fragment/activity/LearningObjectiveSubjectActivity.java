/*
 * Lets the user pick up to four subjects as a learning objective and saves them to the server.
 * onCreate builds the views, then initDataGetSubject requests one page of subjects and init
 * appends a tappable chip for each to the flow layout. Each tap toggles the chip's id in
 * mSelectedIdList, and holdSelectedSubject then rebuilds mObjectiveDataArrayList. The save button
 * posts that list through initDataLearningSubject, which closes the screen once the request ends
 * with a status other than a system error.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.entity.SubjectData;
import net.ralrivel.wepass.function.study.fragment.entity.SubjectList;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 学习目标—专业
 *
 */
public class LearningObjectiveSubjectActivity extends MainframeActivity{
    /**
     * Holds one TextView chip per subject, tagged with the subject id; chips from later pages are
     * appended, so the layout only empties on a no-network retry.
     */
    private FlowLayout mSubjectFlowLayout;
    /**
     * Selected subject ids in tap order, capped at four by the chip click handler; it is kept
     * across pages so fillSubjectSelected can repaint newly added chips.
     */
    private List<String> mSelectedIdList;
    /**
     * Upload payload, rebuilt from scratch by holdSelectedSubject after every chip tap.
     */
    private List<LearningObjectiveData> mObjectiveDataArrayList;
    /**
     * Page requested next: starts at 1, is advanced by the "more" view, and is reset to 1 by the
     * no-network retry.
     */
    private int mPageNo = 1;
    private TextView mSubjectMoreTv;
    private Button mLearningObjectiveSubjectBtn;
    private PromptToast mPromptToast;
    private RelativeLayout mLearningObjectiveSubjectParentRl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_objective_subject);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//关闭Activity
            }
        });
        this.setHeaderTitle(this.getString(R.string.fragment_study_learning_objectives));
        mPromptToast = new PromptToast(this);
        initView();
        initDataGetSubject();
        
    }

    /**
     * 加载页面视图
     */
    private void initView() {
        mSelectedIdList = new ArrayList<String>();
        mSubjectFlowLayout = (FlowLayout) findViewById(R.id.subject_flowLayout);
        mSubjectMoreTv = (TextView) findViewById(R.id.subject_more_tv);
        // Both views pass this activity as their listener, so their taps land in onClick at the
        // bottom of the class.
        mSubjectMoreTv.setOnClickListener(this);
        mLearningObjectiveSubjectBtn = (Button) findViewById(R.id.learning_objective_subject_btn);
        mLearningObjectiveSubjectBtn.setOnClickListener(this);
        mLearningObjectiveSubjectParentRl = (RelativeLayout) findViewById(R.id.learning_objective_subject_parent_rl);
        
    }

    /**
     * 准备专业数据
     */
    private void initDataGetSubject() {
    	     /**
	           * 数据通道-查看专业
	           */
    		LoadingProgressDialog.showLoadingProgressDialog(this);
    		// Requests pages of 15 subjects with an empty professionId, using whatever mPageNo
    		// currently holds.
    		Map<String,String> paramsMapper = RequestParamsUtil.getParamsMapper();
    	    paramsMapper.put("pageNo", String.valueOf(mPageNo));
    	    paramsMapper.put("pageSize", String.valueOf(15));
    	    paramsMapper.put("professionId", "");
            WepassHttpUtil.sendAsyncGetRequest(Urls.GET_SUBJECT_URL,paramsMapper,new Handler(){
            	
			@Override
			  public void handleMessage(Message msg) {
			  super.handleMessage(msg);
			  // The loading dialog is dismissed before any branch so no outcome leaves it on
			  // screen.
			  LoadingProgressDialog.cancelLoadingDialog();
			  if (isSysErrorAndShowDialog(msg.arg2)) {
			   //系统错误
			   return;
			  }
			  // An arg2 of -1 shows the no-network layout; any other nonzero status hides the
			  // selection area and shows the no-data text.
			  if (msg.arg2 == -1) {
				   //没有网络
				   showNoNetworkLayout().setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// The retry clears the chips and restarts at page 1 so the reload does not
						// append a second copy of page 1.
						mPageNo = 1;
						mSubjectFlowLayout.removeAllViews();
						initDataGetSubject();
					}
				});
				   return;
				  } else if (msg.arg2 != 0) {
				   //请求异常
					  mLearningObjectiveSubjectParentRl.setVisibility(View.GONE);
					  showNoData();
				   return;
				  }
			  SubjectData data = (SubjectData) msg.obj;
			  if (data == null) {
				  mLearningObjectiveSubjectParentRl.setVisibility(View.GONE);
				  showNoData();
				  return;
			  } else {
				  mLearningObjectiveSubjectParentRl.setVisibility(View.VISIBLE);
				  if (data.getPage() != null) {
					  // The "more" view hides on the last page, for example totalPage 3 and pageNo
					  // 3; a missing page object leaves its visibility unchanged.
					  if (data.getPage().getTotalPage() == data.getPage().getPageNo()) {
						  mSubjectMoreTv.setVisibility(View.GONE);
					  } else {
						  mSubjectMoreTv.setVisibility(View.VISIBLE);
					  }
				  }
			  }
			  List<SubjectList> list = data.getSubjectList();
			  // An empty page shows the no-data text but leaves the selection area visible, since
			  // it was already made visible above.
			  if (list == null || list.isEmpty()) {
				  showNoData();
			  } else {
				  init(list);
			  }
			 }
            },0,SubjectData.class);
	}
    /**
     * Appends one chip per subject and then repaints every chip, including chips from earlier
     * pages, from the current selection.
     */
    private void init(List<SubjectList> list) {
    	for (final SubjectList subject : list) {
    		TextView textView = (TextView) View.inflate(this, R.layout.select_button_item, null);
    		int Width = ViewGroup.LayoutParams.WRAP_CONTENT;
    		int Height = ViewGroup.LayoutParams.WRAP_CONTENT;
    		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(Width, Height);
    		// Each chip gets top and right margins from dimension resources, which the flow layout
    		// uses as spacing.
    		int right = (int)getResources().getDimension(R.dimen.length_30);
    		int top = (int)getResources().getDimension(R.dimen.length_50);
    		params.setMargins(0, top, right, 0);
    		textView.setLayoutParams(params);
    		
    		textView.setText(subject.getName());
    		// The id tag is how both click handling and fillSubjectSelected map a chip back to its
    		// subject.
    		textView.setTag(subject.getId());
    		textView.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				String subjectId = (String) v.getTag();
    				// Scans the chips for the one whose tag equals the tapped id; since v carries
    				// that tag, the match is v itself.
    				int chindCount = mSubjectFlowLayout.getChildCount();
    				TextView textViewItem = null;
    				for (int index = 0; index < chindCount; index++) {
    					textViewItem = (TextView) mSubjectFlowLayout.getChildAt(index);
    					if(((String)textViewItem.getTag()).equals(subjectId)){
    						break;
    					}
    					
    				}
    				
    				// With four ids selected, tapping a fifth unselected chip only shows a dialog,
    				// while tapping a selected chip still deselects it.
    				if (!mSelectedIdList.contains(subjectId) && mSelectedIdList.size() >= 4) {
    					PromptDialog.showAlertDialog(LearningObjectiveSubjectActivity.this, R.string.prompt, R.string.select_up_to_4);
    					return;
    				}
    				// A nonnegative index means the id is selected, so the tap restores the normal
    				// style and removes it; otherwise it applies the highlighted style and appends
    				// the id.
    				int position = mSelectedIdList.indexOf(subjectId);
    				if (position >= 0) {
    					 v.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_text_bg));
    					 textViewItem.setTextColor(getResources().getColor(R.color.black_666666));
    					 mSelectedIdList.remove(position);
    				} else {
    					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.learning_objective_subject_text_bg));
    					textViewItem.setTextColor(getResources().getColor(R.color.color_white));
    					mSelectedIdList.add(subjectId);
    				}
    				// The payload is rebuilt on every toggle, so saving always sends the current
    				// selection.
    				holdSelectedSubject();
    			}
			});
    		
    		mSubjectFlowLayout.addView(textView);
    	}
    	//当返回列表数据时将选中的专业显示为选中状态
    	fillSubjectSelected();
    }

    /**
     * 将选择的专业显示为选中状态
     */
    private void fillSubjectSelected() {
    	// Each chip is styled from mSelectedIdList alone, so chips loaded later show the correct
    	// state.
    	int subjectCount = mSubjectFlowLayout.getChildCount();
    	for(int index = 0; index < subjectCount; index++){
    		TextView tv = (TextView) mSubjectFlowLayout.getChildAt(index);
    		String id = (String) tv.getTag();
    		if (mSelectedIdList.contains(id)) {
    			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.learning_objective_subject_text_bg));
    			tv.setTextColor(getResources().getColor(R.color.color_white));
    		} else {
    			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_text_bg));
    			tv.setTextColor(getResources().getColor(R.color.black_666666));
    		}
    	}
    	
    }
    /**
     * 保存选择的专业信息到对象上
     */
    private void holdSelectedSubject() {
    	// Builds a single LearningObjectiveData of the Subject type whose content holds only the
    	// selected ids, with no names.
    	mObjectiveDataArrayList = new ArrayList<LearningObjectiveData>();
    	List<LearningObjective> contentList = new ArrayList<LearningObjective>();
    	for (String subjectId : mSelectedIdList) {
    		LearningObjective subjectInfo = new LearningObjective();
			subjectInfo.setId(subjectId);
			contentList.add(subjectInfo);
		}
    	LearningObjectiveData learningObjective = new LearningObjectiveData();
		learningObjective.setType(LearningObjectiveTypeEnum.Subject.getValue());
		learningObjective.setContent(contentList);
		mObjectiveDataArrayList.add(learningObjective);
    }
    
    /**
     * 保存选择的专业详细信息
     */
    private void initDataLearningSubject() {
		
    	// The current user id is sent as it is, with no fallback when it is empty.
    	String userId = UserManager.getInstance().getCurrentUserId();
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("userId", userId);
		postData.put("data", mObjectiveDataArrayList);
		
		// The whole map is serialized to JSON and posted as the single form field "data".
		String data = GsonUtils.toJson(postData);
		Map<String, String> postParms = new HashMap<String, String>();
		postParms.put("data", data);
		
		LoadingProgressDialog.showLoadingProgressDialog(this);
		WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, postParms, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				if(isSysErrorAndShowDialog(msg.arg2)){  
			         return;  
			    }  
			    // Any nonzero status other than a system error shows a failure toast; both this
			    // outcome and success close the activity.
			    if(msg.arg2 != 0){//请求异常  
			    	mPromptToast.show("保存失败");
			    	finish();
			        return;  
			    } else {
			    	mPromptToast.show(getResources().getString(R.string.save_sucessed));
			    	finish();
			    }
			}
			
		},0,CommonEntity.class);
	}


	@Override
	public void onClick(View v) {
		// Dispatches the header save button and the "more" view, which both use this activity as
		// their listener.
		switch (v.getId()) {
		case R.id.learning_objective_subject_btn://保存点击效果
			initDataLearningSubject();
			break;
		case R.id.subject_more_tv:
			// Loads the next page; its chips are appended to the ones already shown.
			mPageNo++;
			initDataGetSubject();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示无数据布局
	 */
	private void showNoData() {
		// Html.fromHtml renders the line break and the colored span inside the no-data layout.
		showNoDataLayout(Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>010-12345678</font>"));
	}
}
