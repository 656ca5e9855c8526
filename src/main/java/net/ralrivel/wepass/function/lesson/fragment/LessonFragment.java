/*
 * Shows a paged grid of network courses filtered by area, profession, level and order type,
 * fetching 20 per page and appending each page to one adapter. Page 1 is loaded when the activity
 * is created and again whenever the area, level or learning objectives change. Pulling up the
 * footer loads the next page while mCurrentPageNo is below mTotalPage. The response handler
 * chooses between a system-error check, a retry layout, an empty-data message and the grid, and
 * mRootView becomes the content only once a non-empty page arrives.
 */
package net.ralrivel.wepass.function.lesson.fragment;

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
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.PageEntity;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.entity.AllRecommendNetworkList;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonSearchActivity;
import net.ralrivel.wepass.function.lesson.adapter.LessonGridViewAdapter;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Listens for both pull directions; only the footer pull loads data, one page further each time.
 */
public class LessonFragment extends MainBaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener
{

	/** 
	 * 上拉加载刷新
	 */
	private PullToRefreshView mSearchPullRefreshView;

	/**
	 * 子视图
	 */
	private View mRootView;

	/**
	 * 网络课程Grid视图
	 */
	private GridView mLessonGridView = null;

	/**
	 * 适配器
	 */
	private LessonGridViewAdapter mRecommendNetworkAdapter;

	/**
	 * 当前页码
	 */
	private int mCurrentPageNo = 0;

	/**
	 * 总页数
	 */
	private int mTotalPage = 0;

	/**
	 * Builds mRootView and its listeners on the first call only and keeps them for later calls;
	 * the view returned comes from the base class, and mRootView is handed to setContentView only
	 * when a non-empty page arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no parent container nothing is built or returned.
		if (container == null)
		{
			return null;
		}

		if (mRootView == null)
		{
			// 子视图
			mRootView = View.inflate(mActivity, R.layout.fragment_lesson, null);

			// 网络课程
			mLessonGridView = (GridView) mRootView.findViewById(R.id.lesson_menu_grid_view);
			// Shows the search bar only when the grid comes to rest at its top (first visible item
			// 0) and hides it when it rests anywhere else; fling and touch-scroll states change
			// nothing.
			mLessonGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					switch (scrollState)
					{
						case SCROLL_STATE_IDLE:
							if (view.getFirstVisiblePosition() == 0)
							{
								mRootView.findViewById(R.id.lesson_search_layout).setVisibility(View.VISIBLE);
							}
							else
							{
								// 设置首层框隐藏
								mRootView.findViewById(R.id.lesson_search_layout).setVisibility(View.GONE);
							}
							break;
						case SCROLL_STATE_FLING:

						case SCROLL_STATE_TOUCH_SCROLL:

						default:
							break;

					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
				}
			});

			// 刷新
			mSearchPullRefreshView = (PullToRefreshView) mRootView.findViewById(R.id.lesson_pullRefreshView);
			mSearchPullRefreshView.setOnHeaderRefreshListener(this);
			mSearchPullRefreshView.setOnFooterRefreshListener(this);
			mSearchPullRefreshView.setVisibility(View.VISIBLE);

			// 课程筛选
			mRootView.findViewById(R.id.lesson_search_layout).setOnClickListener(listener);
			if (mRootView.findViewById(R.id.lesson_search_layout) != null)
			{
				// 综合搜索框
				final RelativeLayout searchInput = (RelativeLayout) this.mRootView
						.findViewById(R.id.lesson_search_layout);
				searchInput.setOnClickListener(listener);
			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		refreshData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "networkclass_list_page");
	}

	@Override
	public void refreshData()
	{
		loadAllNetWorkList(1);
	}

	/**
	 * Each filter change (area here, then level and learning objectives below) restarts from page
	 * 1, which drops the old adapter and its rows.
	 */
	@Override
	protected void onAreaChange()
	{
		super.onAreaChange();
		refreshData();
	}

	@Override
	protected void onLevelChange()
	{
		super.onLevelChange();
		refreshData();
	}

	@Override
	protected void onLearningObjectviesChange()
	{
		super.onLearningObjectviesChange();
		refreshData();
	}

	/**
	 * 加载课程数据
	 */
	public void loadAllNetWorkList(final int page)
	{
		// Until onCreateView has built mRootView, the grid and refresh view are null, so no
		// request is made.
		if (mRootView == null)
		{
			return;
		}

		// A first page empties and discards the current adapter so the response builds a new one
		// instead of appending to old rows, and the footer state is reset.
		if (page == 1)
		{
			if (mRecommendNetworkAdapter != null)
			{
				mRecommendNetworkAdapter.getmList().clear();
				mRecommendNetworkAdapter.notifyDataSetChanged();
				mRecommendNetworkAdapter = null;
			}

			mSearchPullRefreshView.onFooterRefreshComplete();
		}
		Map<String, String> filterConditionMapper = new HashMap<String, String>();
		// The area comes from the common_info preferences; a missing value and the value "0" both
		// fall back to the same fixed area id.
		String tempAreaId = ActivityManager.getInstance().getCurrentActivity()
				.getSharedPreferences("common_info", Context.MODE_PRIVATE)
				.getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a");
		if ("0".equals(tempAreaId))
		{
			tempAreaId = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
		}

		filterConditionMapper.put("areaId", tempAreaId);

		String professionType = CacheDataManager.getInstance().findFilterProfessionIdStr();
		filterConditionMapper.put("professionId", professionType);

		String tempLevelId = CacheDataManager.getInstance().findFilterLevelIdStr();
		filterConditionMapper.put("levelId", tempLevelId);
		// 页码
		filterConditionMapper.put("pageNo", String.valueOf(page));

		filterConditionMapper.put("pageSize", "20");

		String orderType = CacheDataManager.getInstance().getFilterType();
		filterConditionMapper.put("orderType", orderType);

		// 添加userId
		RequestParamsUtil.fillUserId(filterConditionMapper);

		// The dialog stays up until the response handler cancels it, which the handler does first
		// for every outcome.
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());

		// The no-argument Handler runs handleMessage on the looper of the calling thread; the
		// TypeToken names AllRecommendNetworkList, matching the cast of msg.obj on success.
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_ALL_RECOMMEND_NETWORKLIST, filterConditionMapper, new Handler() {

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				// arg2 carries the status: a value the system-error check accepts stops here, -1
				// means no network, 0 with a non-null obj is success, and anything else shows the
				// empty message.
				if (mActivity.isSysErrorAndShowDialog(msg.arg2))
				{
					return;
				}

				// 网络连接异常
				if (msg.arg2 == -1)
				{
					// Tapping the no-network layout retries from page 1, discarding pages already
					// shown.
					View view = showNoNetworkLayout();

					/**
					 * 异常按钮点击监听器
					 */
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
						{
							loadAllNetWorkList(1);
						}
					});
					return;
				}

				if (msg.obj != null && msg.arg2 == 0)
				{
					AllRecommendNetworkList entity = (AllRecommendNetworkList) msg.obj;

					// 填充序号
					fillSequence(entity);

					// An empty list shows the empty message on any page, not only the first.
					if (entity.getSubjectList() == null || entity.getSubjectList().isEmpty())
					{
						showNoData();
					}
					else
					{
						List<RecommendNetworkList> recommendNetworkLists = entity.getSubjectList();
						PageEntity pageEntity = entity.getPage();
						// Paging follows the page number the server returns, so the next footer
						// pull asks for the page after that one.
						mCurrentPageNo = pageEntity.getPageNo();

						// A null adapter means this is the first page since the last reset, so one
						// is created and attached; otherwise the rows are appended and the grid
						// notified.
						if (mRecommendNetworkAdapter == null)
						{
							/**
							 * 初始化课程适配器
							 */
							mRecommendNetworkAdapter = new LessonGridViewAdapter(ActivityManager.getInstance()
									.getCurrentActivity(), recommendNetworkLists, entity.getOrderType());

							/* 设置适配器 */
							mLessonGridView.setAdapter(mRecommendNetworkAdapter);
						}
						else
						{
							mRecommendNetworkAdapter.appendList(recommendNetworkLists);
							mRecommendNetworkAdapter.notifyDataSetChanged();
						}

						// Example: with totalPage 3 the footer loads pages 2 and 3, after which
						// mCurrentPageNo equals mTotalPage and further pulls load nothing.
						mTotalPage = pageEntity.getTotalPage();

						LessonFragment.this.setContentView(mRootView);
					}
				}
				else
				{
					showNoData();
				}

			}
		}, 0, new TypeToken<AllRecommendNetworkList>() {
		});
	}

	/**
	 * Joins the ids with commas, e.g. ["a","b","c"] gives "a,b,c"; a null or empty list returns
	 * null.
	 */
	private String findSelectedIds(List<String> selectedIdList)
	{
		StringBuffer professionIds = new StringBuffer();
		if (selectedIdList == null || selectedIdList.size() == 0)
		{
			return null;
		}

		for (String professionId : selectedIdList)
		{
			if (professionIds.length() > 0)
			{
				professionIds.append(",");
			}

			professionIds.append(professionId);
		}

		return professionIds.toString();
	}

	private void fillSequence(AllRecommendNetworkList entity)
	{
		PageEntity page = entity.getPage();
		List<RecommendNetworkList> subjectList = entity.getSubjectList();
		if (page == null || subjectList == null || subjectList.isEmpty())
		{
			return;
		}

		// Gives each item a zero-based position across all pages: page 3 with page size 20 starts
		// at (3-1)*20 = 40, so its 20 items get 40 to 59.
		int index = (page.getPageNo() - 1) * page.getPageSize();
		for (int i = 0; i < subjectList.size(); i++)
		{
			RecommendNetworkList item = subjectList.get(i);
			item.setSequence(index + i);
		}
	}

	/**
	 * 无数据展示
	 */
	private void showNoData()
	{
		// Parsed as HTML so the line break and the coloured contact number render in the no-data
		// layout.
		super.showNoDataLayout(Html
				.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>010-00000000</font>"));
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

			// 网络课程搜索,筛选
				case R.id.lesson_search_layout:
				{
					Intent it = new Intent(ActivityManager.getInstance().getCurrentActivity(), LessonSearchActivity.class);
					startActivity(it);
					break;
				}
				default:
					break;
			}
		};
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// Runs after a fixed 1000 ms delay; mCurrentPageNo is incremented before the request, e.g.
		// from 2 to 3 with mTotalPage 5, and the response then sets it to the server's page
		// number.
		mSearchPullRefreshView.postDelayed(new Runnable() {

			@Override
			public void run()
			{
				if (mCurrentPageNo < mTotalPage)
				{
					loadAllNetWorkList(++mCurrentPageNo);
				}

				// The footer is closed whether or not a page was requested, without waiting for
				// the response.
				mSearchPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// The header pull only shows a toast and requests nothing.
		Toast.makeText(mActivity, "Head refresh", Toast.LENGTH_SHORT).show();
	}
}
