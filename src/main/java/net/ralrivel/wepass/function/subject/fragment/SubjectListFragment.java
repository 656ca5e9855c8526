/*
 * Shows a paged list of recommended question banks, filtered by the cached profession, level and
 * order settings and the stored area. Loading starts in onActivityCreated and again on any area,
 * level or learning-objective change; each goes through refreshData to initData, which clears the
 * list and asks for page 1 of 20. The async handler either swaps in an error or empty layout,
 * builds the list view on the first non-empty page, or appends later pages requested by footer
 * pulls. The request and the handler share mCurrentPageNo, which advances only after a non-empty
 * page.
 */
package net.ralrivel.wepass.function.subject.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.QuestionListEnitiy;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.function.subject.adapter.SubjectListAdapter;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class SubjectListFragment extends MainBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener{
	
	/**
	 * Starts at -1, which no list position equals, so the first onScroll with visible rows always
	 * applies the row sizes.
	 */
	private int mPreFirstVisibleItem = -1;
	
	private ListView mLvSubjectList;
	private List<SubjectEnitiy> mListData;
	/**
	 * Next page to ask for. initData resets it to 1, and it rises by one only when a page brings
	 * back at least one subject, so after an empty page the next footer pull asks for the same
	 * page again.
	 */
	private int mCurrentPageNo; // 当前导入页
	private PullToRefreshView mRootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListData = new ArrayList<SubjectEnitiy>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
            return null;
        }
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshData();
	}
	
	@Override
	public void refreshData() {
		initData();
	}	
	
	/**
	 * 切换区域
	 */
	@Override
	protected void onAreaChange() {
		super.onAreaChange();
		refreshData();
	}
	
	/**
	 * 切换层次
	 */
	@Override
	protected void onLevelChange() {
		super.onLevelChange();
		refreshData();
	}
	
	@Override
	protected void onLearningObjectviesChange() {
		super.onLearningObjectviesChange();
		refreshData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "testquestions_list_page");
	}
	
	/**
	 * A full reload drops the shown views and cached rows first, so the handler's page-1 branch
	 * starts from an empty list. Every branch of the handler cancels the loading dialog shown
	 * here.
	 */
	public void initData() {
		removeAllViews();
		mCurrentPageNo = 1;
		mListData.clear();
		LoadingProgressDialog.showLoadingProgressDialog(mActivity);
		refreshData(mCurrentPageNo, 20);
	}
	
	/**
	 * 推荐题库集合列表
	 * @param startIndex 页码
	 * @param pageSize 每页条数
	 */
	private void refreshData(final int startIndex, int pageSize) {
		// Filter ids are joined with commas, e.g. professions [p1, p2] give professionId "p1,p2".
		// The put inside the loop overwrites the key with the longer string on each pass, and an
		// empty filter list leaves the key out entirely.
		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		StringBuilder bf = new StringBuilder();
		for (int i  = 0; i < CacheDataManager.getInstance().getFilterProfessionList().size(); i++) {
			if (i > 0) {
				bf.append(",");
			}
			bf.append(CacheDataManager.getInstance().getFilterProfessionList().get(i));
			paramsMapper.put("professionId", bf.toString());
		}
		StringBuilder bf1 = new StringBuilder();
		for (int i  = 0; i < CacheDataManager.getInstance().getFilterLevelList().size(); i++) {
			if (i > 0) {
				bf1.append(",");
			}
			bf1.append(CacheDataManager.getInstance().getFilterLevelList().get(i));
			paramsMapper.put("levelId", bf1.toString());
		}
		// The area id comes from the common_info preferences, with a fixed default when none is
		// stored.
		paramsMapper.put("areaId", WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a"));
		paramsMapper.put("orderType" , String.valueOf(CacheDataManager.getInstance().getFilterType()));
		paramsMapper.put("pageNo", String.valueOf(startIndex));
		paramsMapper.put("pageSize", String.valueOf(pageSize));
		WepassHttpUtil.sendAsyncPostRequest("education.all.recommend.questionList", paramsMapper, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.arg2 carries the outcome. A system error, as judged by the activity, only
				// closes the dialog. -1 means no network and offers a tap that reloads from page
				// 1. Any other non-zero value shows the empty layout, and 0 means msg.obj holds
				// the parsed QuestionListEnitiy.
				if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
					LoadingProgressDialog.cancelLoadingDialog();
				}else if (msg.arg2 == -1) {
					showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							initData();
						}
					});
					LoadingProgressDialog.cancelLoadingDialog();
				} else if (msg.arg2 != 0) {// 请求发生异常
					showNoDataLayout(getResources().getDrawable(R.mipmap.test_null), 
							Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>官方QQ群：123456789</font>"));
					LoadingProgressDialog.cancelLoadingDialog();
					// 请求错误的错误提示处理
				} else {							
					QuestionListEnitiy data = (QuestionListEnitiy) msg.obj;
					List<SubjectEnitiy> subjects = data.getSubjectList();	
					// The branch follows mCurrentPageNo, not startIndex, so page 1 means no rows
					// are shown yet. An empty answer shows the empty layout; otherwise the list
					// view is built and the page number moves to 2.
					if (mCurrentPageNo == 1) { // 第一次加载
						if (subjects == null || subjects.isEmpty()) {
							showNoDataLayout(getResources().getDrawable(R.mipmap.test_null), 
									Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>官方QQ群：123456789</font>"));
						} else {
							initView();
							mListData.addAll(subjects);
							mCurrentPageNo++;
						}
					} else {
						// Later pages append to the same list and refresh the existing adapter. A
						// null or empty page changes nothing.
						if (subjects != null &&!subjects.isEmpty()) {
							mListData.addAll(subjects);
							((SubjectListAdapter) mLvSubjectList.getAdapter()).notifyDataSetChanged();
							mCurrentPageNo++;
						} 
					}
					LoadingProgressDialog.cancelLoadingDialog();
				}
			}
		}, 0, new TypeToken<QuestionListEnitiy>(){});
	}
	
	private void initView() {
		// The pull-to-refresh root is inflated once and reused across reloads, while a new adapter
		// over mListData is made on every first page.
		if (mRootView == null) {
			mRootView = (PullToRefreshView) View.inflate(mActivity, R.layout.fragment_subject_list, null);
			mRootView.setOnFooterRefreshListener(this);
		}
		
		mLvSubjectList = (ListView) mRootView.findViewById(R.id.lv_subject_list);
		SubjectListAdapter adapter = new SubjectListAdapter(mActivity, mListData, mLvSubjectList);
		mLvSubjectList.setAdapter(adapter);
		mLvSubjectList.setOnScrollListener(this);
		mLvSubjectList.setOnItemClickListener(this);
		setContentView(mRootView);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer spinner closes after a fixed 1000 ms, whether or not the response has
		// arrived.
		refreshData(mCurrentPageNo, 20);
		mRootView.postDelayed(new Runnable(){
			@Override
			public void run() {
				mRootView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (view.getChildCount() == 0) {
			return;
		}
		
		// Rows are resized only when the first visible index changes. Child 0 gets the length_634
		// height with v_block hidden, and every other child gets length_330 with v_block shown, so
		// the row at the top is the tall one.
		if (mPreFirstVisibleItem != firstVisibleItem) {
			for (int i = 0; i < view.getChildCount(); i++) {
				ViewGroup layout =(ViewGroup)view.getChildAt(i);
				View blockView = layout.findViewById(R.id.v_block);
				if (i == 0){
					//拿到第一个ViewGroup布局Item，然后设置Layout
					if (layout!=null) {
						layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
								(int)WepassApplication.getInstance().getResources().getDimension(R.dimen.length_634)));
						
						blockView.setVisibility(View.GONE);
					}
				}else {
					//其他的后布局
					if (layout!=null) {
						layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
								(int)WepassApplication.getInstance().getResources().getDimension(R.dimen.length_330)));
						
						blockView.setVisibility(View.VISIBLE);
					}
				}
			}
			mPreFirstVisibleItem = firstVisibleItem;
		}		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mActivity, MyTestDetailActivity.class);
		// position indexes mListData directly. The detail screen gets the whole subject, its id,
		// an empty commodity id and the HomeTest flow value.
		SubjectEnitiy enitiy = mListData.get(position);
		intent.putExtra("subject", enitiy);
		intent.putExtra("commodityId", "");
		intent.putExtra("subjectId", enitiy.getId());
		intent.putExtra("testPaperFlow", TestPaperActionFlowEnum.HomeTest.getValue());
		startActivity(intent);
	}

}
