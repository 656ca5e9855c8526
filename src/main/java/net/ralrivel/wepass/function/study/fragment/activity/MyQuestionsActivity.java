/*
 * Lists the current user's questions page by page and offers an edit mode for selecting and
 * deleting several at once. initData requests one page of 10, sending teacherId for teachers and
 * studentId otherwise. Each successful response stores the server's current page and total page
 * count. A footer pull loads the next page while pages remain, and later pages are appended into
 * the existing adapter. The right header button switches between edit and done: edit shows the
 * bottom delete bar and the adapter's checkboxes and turns footer loading off. The select-all box
 * and the delete button hand their work to the adapter.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.community.entity.QaInfo;
import net.ralrivel.wepass.function.community.entity.TeacherQaEntity;
import net.ralrivel.wepass.function.study.fragment.adapter.MyQuestionsAdapter;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 版本功能:我的提问主界面
 */

public class MyQuestionsActivity extends MainframeActivity implements PullToRefreshView.OnFooterRefreshListener {

	private ListView answerCommentListView;
	private PullToRefreshView answerPullRefreshView;
	private MyQuestionsAdapter myQuestionsAdapter;
	/**
	 * 标题栏右侧"编辑/完成"切换文字
	 */
	private TextView rightTv;
	
	private TextView deleteButton;
	
	private CheckBox selectAllCheckbox;
	/**
	 * 底部勾选删除布局
	 */
	private RelativeLayout bootomRl;
	/**
	 * 获得的提问列表
	 */
	private List<QaInfo> interlocutionList;
	/**
	 * 当前页
	 */
	private int currentPageNo=0;
	/**
	 * 总页数
	 */
	private int totalPage=0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rightView = View.inflate(this, R.layout.common_header_right_button_layout, null);
		rightTv = (TextView) rightView.findViewById(R.id.my_or_all_TextView);
		rightTv.setText(getResources().getString(R.string.shopping_cart_edit));
		setHeaderRightButtonLayout(rightView);
		mLayoutHeaderRightButton.setOnClickListener(this);
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
		setHeaderTitle(R.string.my_questions);
		// The header's right button is set up before the content layout is inflated; initView then
		// finds the views inside that layout.
		setContentView(R.layout.activity_my_questions);
		initView();
	}

	private void initView() {
		bootomRl = (RelativeLayout) findViewById(R.id.bootom_rl);
		answerPullRefreshView = (PullToRefreshView) findViewById(R.id.answer_pullRefreshView);
		answerPullRefreshView.setOnFooterRefreshListener(this);
		answerCommentListView = (ListView) findViewById(R.id.answer_comment_listView);
		selectAllCheckbox=(CheckBox)findViewById(R.id.select_all_checkbox);
		selectAllCheckbox.setOnClickListener(this);
		deleteButton=(TextView)findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(this);

		initData(1);
	}

	private void initData(final int pageNo) {
		
		// A first-page request also ends any footer refresh that is still running.
		if (pageNo == 1) {
			answerPullRefreshView.onFooterRefreshComplete();
		}

		Map params = RequestParamsUtil.getParamsMapper();
		// The user's role decides the id sent: teacherId when isTeacher is 1, the current user id
		// as studentId otherwise.
		if (UserManager.getInstance().getCurrentUser().getIsTeacher() == 1) {
			params.put("teacherId", UserManager.getInstance()
					.getCurrentUser().getTeacherId());
			Log.i("params", "teacherId == "
					+ UserManager.getInstance().getCurrentUser()
							.getTeacherId());
		} else {
			params.put("studentId", UserManager.getInstance()
					.getCurrentUserId());
			Log.i("params", "studentId == "
					+ UserManager.getInstance()
							.getCurrentUserId());
		}
		

		// 分页参数,第一页从1开始
		params.put("pageNo", pageNo + "");
		// The page size is fixed at 10. The server's page info, not this value, controls how many
		// pages the footer will request.
		params.put("pageSize", "10");
		Log.i("params", "params == " + params.toString());
		LoadingProgressDialog.showLoadingProgressDialog(this);// 显示正在加载...
		WepassHttpUtil.sendAsyncPostRequest("education.interlocution.list", params,
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						LoadingProgressDialog.cancelLoadingDialog();
						if (isSysErrorAndShowDialog(msg.arg2)) {
							return;
						}
						if (msg.arg2 == -1) 
						{
							// Retrying reloads the page that failed. The edit button is hidden because
							// there is nothing to edit.
							showNoNetworkLayout().setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											initData(pageNo);
										}
									});
							mLayoutHeaderRightButton.setVisibility(View.GONE);

						} else if (msg.obj != null && msg.arg2 == 0) {
							TeacherQaEntity teacherQaEntity=(TeacherQaEntity)msg.obj;
							if (teacherQaEntity.getInterlocutionList()==null||teacherQaEntity.getInterlocutionList().isEmpty()) {
								showNoCouponLayout();
								mLayoutHeaderRightButton.setVisibility(View.GONE);
								return;
							}
							mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
							interlocutionList=teacherQaEntity.getInterlocutionList();
							// The page counters are overwritten from the response. For example, on
							// page 1 of 3 a footer pull sets currentPageNo to 2 and requests page
							// 2, and the response then sets it to 2 again.
							currentPageNo=teacherQaEntity.getPage().getPageNo();
							totalPage=teacherQaEntity.getPage().getTotalPage();
							// Only the first successful response creates and attaches the adapter;
							// later pages are appended to it and the list is refreshed.
							if(myQuestionsAdapter == null){
								myQuestionsAdapter = new MyQuestionsAdapter(MyQuestionsActivity.this,interlocutionList);
								answerCommentListView.setAdapter(myQuestionsAdapter);
					        }else{
					        	myQuestionsAdapter.appendList(interlocutionList);
					    		myQuestionsAdapter.notifyDataSetChanged();  
					        }
						
						} else {
							showNoCouponLayout();
							mLayoutHeaderRightButton.setVisibility(View.GONE);
						}

					}
				}, 0, TeacherQaEntity.class);
	}

	

	

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == mBtnHeaderLeftDefaultLayout) {
			finish();
		} else if(view.getId() == mLayoutHeaderRightButton.getId() && myQuestionsAdapter != null){
			// The label's current text decides which mode is entered. Footer loading is turned off
			// while editing so no new page arrives during a selection.
			if(rightTv.getText().equals("编辑")){
				rightTv.setText("完成");
				bootomRl.setVisibility(View.VISIBLE);
				myQuestionsAdapter.showCheckBox();
				answerPullRefreshView.setFootRefreshEnable(false);
			} else {
				rightTv.setText("编辑");
				bootomRl.setVisibility(View.GONE);
				// Leaving edit mode calls allChecked(false) before hiding the checkboxes, then
				// turns footer loading back on.
				myQuestionsAdapter.allChecked(false);
				myQuestionsAdapter.goneCheckBox();
				answerPullRefreshView.setFootRefreshEnable(true);
			}
		} else if(view.getId()==R.id.select_all_checkbox){
			if (myQuestionsAdapter != null) {
				myQuestionsAdapter.updateSelectState();
			}
		} else if(view.getId()==R.id.delete_button){
			if(myQuestionsAdapter!=null){
				myQuestionsAdapter.confirmDeleteDialog();
			}
		}
	}

	/**
	 * Calling setChecked changes the box without firing its click listener, so updateSelectState
	 * is not triggered again.
	 */
	public void  setSelectAllCheckbox(boolean selectAll)
	{
		selectAllCheckbox.setChecked(selectAll);
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay, the next page is requested only while currentPageNo is below
		// totalPage. The footer is marked complete either way, so its indicator stops even when
		// there are no more pages.
		answerPullRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (currentPageNo < totalPage) {
					currentPageNo++;
					initData(currentPageNo);
				}
				answerPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		
	}

	/**
	 * Shows the empty layout and hides the edit button, so edit mode cannot be entered while there
	 * is nothing to edit.
	 */
	public void showNoDataLayout() {
		mLayoutHeaderRightButton.setVisibility(View.GONE);
		showNoCouponLayout();
	}
	
}
