/*
 * Shows a paged list of topics for one teacher, whose id and name come from the launching intent,
 * and opens a topic's detail screen on tap. requestDataList posts the teacher id, the current user
 * id, a page size of 20 and mPageNo to the topic-list service. Its Handler receives the parsed
 * CommunityHomeTopicData, marks pinned topics and the first unpinned one, appends them to the
 * adapter and advances mPageNo. Pulling up the footer re-runs the request after a delay, so pages
 * accumulate in the adapter, and showNoDataView or showDataView switches the visible layout
 * depending on whether the adapter already holds rows.
 */
package net.ralrivel.wepass.function.community.teachertopiclist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityHomeTopicData;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityTopicListBean;
import net.ralrivel.wepass.function.community.communityhome.view.CommunityHomePageTopicAdapter;
import net.ralrivel.wepass.function.community.topicdetail.TopicDetailActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.LogUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class TeacherTopicListActivity extends MainframeActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * This is the next page to request; it starts at 1, goes up by one after each non-empty page
     * and is never reset in this class.
     */
    private int mPageNo = 1;
    private static final int sPageSize = 20;

    @BindView(R.id.mDataListView)
    protected ListView mDataListView;//切换数据项的ListView

    @BindView(R.id.mCommunityHomePagePullView)
    protected PullToRefreshView mCommunityHomePagePullView;//刷新

    @BindView(R.id.normal_layout)
    protected LinearLayout mNormalLayout;//啥都没有
    @BindView(R.id.course_design_layout)
    protected LinearLayout courseDesignLayout;//初始化页面
    @BindView(R.id.order_normal_layout)
    protected LinearLayout orderNormalLayout;//空白页

    /**
     * This flag is kept across pages, so only the first unpinned topic of the whole list gets the
     * heading, not the first of each page.
     */
    private boolean isFirstNotTop;//是否已标记第一个非置顶话题

    private CommunityHomePageTopicAdapter mCommunityHomePageTopicAdapter;

    private String mTeacherId;
    private String mTitleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_topic_list);
        ButterKnife.bind(this);
        setHeaderTitle(getString(R.string.community_home_page_one));
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置刷新
        mCommunityHomePagePullView.setOnFooterRefreshListener(this);

        mTeacherId= this.getIntent().getStringExtra("teacherId");
        mTitleName=this.getIntent().getStringExtra("teacherName");

        // The teacher name from the intent replaces the string-resource title set a few lines
        // above.
        mTvHeaderTitle.setText(mTitleName);

        //初始化圈子首页话题列表适配
        mCommunityHomePageTopicAdapter = new CommunityHomePageTopicAdapter(TeacherTopicListActivity.this, false);
        //设置adapter
        mDataListView.setAdapter(mCommunityHomePageTopicAdapter);
        // This is the initial load; later loads come only from onFooterRefresh.
        requestDataList(1);
        mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取数据项进入话题详情
                if (mCommunityHomePageTopicAdapter != null) {
                    // The tapped position indexes the adapter's data list directly, and the catch
                    // keeps an out-of-range position from crashing the tap.
                    List<CommunityTopicListBean> mList = mCommunityHomePageTopicAdapter.getDataList();
                    if (mList != null) {
                        try {
                            CommunityTopicListBean result = mList.get(position);
                            Bundle mBundle = new Bundle();
                            // The detail screen receives the topic id and its cover picture
                            // through the bundle.
                            mBundle.putString("topicId", result.getId());
                            mBundle.putString("topicImage", result.getCoverPic());
                            gotoActivity(TopicDetailActivity.class, mBundle);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 请求数据
     *
     * @param pageNo pageNo
     */
    private void requestDataList(final int pageNo) {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // The body runs only when pageNo is 1, and the page actually sent is mPageNo, so callers
        // pass 1 and paging is driven by the field; e.g. after two non-empty pages mPageNo is 3
        // and page 3 is requested.
        if (pageNo == 1) {
            Map<String, String> paramMap = RequestParamsUtil.getParamsMapper();
            paramMap.put("StudentId", UserManager.getInstance().getCurrentUserId());
            paramMap.put("pageSize", String.valueOf(sPageSize));
            paramMap.put("teacherId", mTeacherId);
            paramMap.put("pageNo", String.valueOf(mPageNo));
            WepassHttpUtil.sendAsyncPostRequest("education.topic.list",
                    paramMap, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            LoadingProgressDialog.cancelLoadingDialog();
                            // In this callback msg.arg2 carries the response code and msg.obj
                            // carries the parsed body.
                            if (isSysErrorAndShowDialog(msg.arg2)) {
                                return;
                            }
                            // A null body or a non-zero code switches to the empty view only when
                            // no pages are in the adapter yet.
                            if ((msg.obj == null || msg.arg2 != 0)) {
                                if (mCommunityHomePageTopicAdapter.getCount() == 0) {
                                    showNoDataView();
                                }
                                return;
                            }
                            // msg.obj is cast to CommunityHomeTopicData, matching the class passed
                            // as the last argument of the request.
                            CommunityHomeTopicData data = (CommunityHomeTopicData) msg.obj;
                            if (data != null) {
                                Log.i("communityHomeTopicData", data.toString());
                            }
                            if (data.getCommunityCenterlist() != null) {
                                List<CommunityTopicListBean> result = data.getCommunityCenterlist();
                                List<CommunityTopicListBean> resultBeanList = new ArrayList<>();
                                if (result != null && !result.isEmpty()) {
                                    for (int i = 0; i < result.size(); i++) {
                                        CommunityTopicListBean bean = result.get(i);
                                        // Example page [isTop 1, isTop 0, isTop 0]: the pinned
                                        // topic gets time 0, the second gets the heading and sets
                                        // the flag, and the third is added unchanged; topics on
                                        // later pages get no heading.
                                        if (bean.getIsTop() == 1) {
                                            //判断是否置顶
                                            bean.setTime(0);
                                            resultBeanList.add(bean);
                                        } else if (bean.getIsTop() == 0 && !isFirstNotTop) {
                                            //设置第一个正常文章栏标题“最新话题”
                                            bean.setShowHead(true);
                                            resultBeanList.add(bean);
                                            isFirstNotTop = true;
                                        } else {
                                            resultBeanList.add(bean);
                                        }
                                    }
                                    // Rows are appended to what the adapter already holds, never
                                    // replacing it.
                                    mCommunityHomePageTopicAdapter.appendList(resultBeanList);
                                    // In this branch result is non-empty and every bean is copied,
                                    // so the size is always above zero and mPageNo always advances
                                    // here.
                                    if (resultBeanList.size() > 0) {
                                        mPageNo++;
                                    }
                                    showDataView();
                                } else if (mCommunityHomePageTopicAdapter.getCount() == 0) {
                                    showNoDataView();
                                } else {
                                    toastShow(getString(R.string.community_home_page_no_more_data));
                                }
                            } else if (mCommunityHomePageTopicAdapter.getCount() == 0) {
                                showNoDataView();
                            }
                        }
                    }, 0, CommunityHomeTopicData.class);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The request is posted 1000 ms later, and onFooterRefreshComplete runs right after
        // requestDataList returns, before the response has arrived.
        mCommunityHomePagePullView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("CommunityHomePageActivity", "上啦加载更多了");
                requestDataList(1);
                mCommunityHomePagePullView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Hides both the pull view and the list; it is called only when the adapter holds no rows.
     */
    private void showNoDataView() {
        //啥都没有
        mNormalLayout.setVisibility(View.VISIBLE);
        //切换下拉刷新不可见
        mCommunityHomePagePullView.setVisibility(View.GONE);
        mDataListView.setVisibility(View.GONE);
    }

    /**
     * Called after any page that added rows, so a list hidden by showNoDataView becomes visible
     * again.
     */
    private void showDataView() {
        mNormalLayout.setVisibility(View.GONE);
        //切换下拉刷新可见
        mCommunityHomePagePullView.setVisibility(View.VISIBLE);
        mDataListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Clicks on this activity go straight to the base class handler.
        super.onClick(view);
    }
}
