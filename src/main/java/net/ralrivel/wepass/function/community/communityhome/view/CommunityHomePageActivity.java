/*
 * Runs a community screen with three tabs (topics, teacher interlocution and activities), each
 * backed by its own list adapter and a paged server request. The starting tab comes from the
 * "currentPage" intent extra. A radio-button click swaps in a fresh adapter for the chosen tab,
 * drops the other two, resets paging and requests the first page. Pulling up on the footer asks
 * for the next page through requestDataList, whose reply handlers append items, advance mPageNo
 * and switch between the list and the empty layout. mCurrentPage, mPageNo and isFirstNotTop are
 * shared by the click handlers, the reply handlers and the event-bus refresh.
 */
package net.ralrivel.wepass.function.community.communityhome.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.eventbus.Event;
import net.ralrivel.wepass.eventbus.EventBusUtil;
import net.ralrivel.wepass.function.community.activedetail.ActiveDetailActivity;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityActiveListBean;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityHomeActiveData;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityHomeTopicData;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityInterlocutionBean;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityInterlocutionDataBean;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityTopicListBean;
import net.ralrivel.wepass.function.community.teacherqa.TeacherQuestionAndAnswerActivity;
import net.ralrivel.wepass.function.community.topicdetail.TopicDetailActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.LogUtil;
import net.ralrivel.wepass.utils.RadioButtonTextStyleUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Acts as both the tab click listener and the footer-refresh listener, so tab switching and paging
 * both funnel into requestDataList.
 */
public class CommunityHomePageActivity extends MainframeActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener{

    /**
     * The three tab buttons map to tab numbers 1, 2 and 3 in this order, matching the values of
     * mCurrentPage.
     */
    private RadioButton mTopic;
    private RadioButton mInterlocution;
    private RadioButton mActive;

    //广场页面上方的radioButton所存放的集合
    private List<RadioButton> rbs;

    //广场页面下方的内容展示列表
    private ListView mDataListView;

    //广场页面上拉加载的控件
    private PullToRefreshView mCommunityHomePagePullView;

    //广场页面记录上方是哪个TAB的变量
    private int mCurrentPage = 1;

    //个人主页第一页的话题适配器
    private CommunityHomePageTopicAdapter mCommunityHomePageTopicAdapter;

    //个人主页第二页的互动适配器
    private CommunityHomePagInterlocutionAdapter mCommunityHomePagInterlocutionAdapter;

    //个人主页第三页的活动适配器
    private CommunityHomePageActiveAdapter mCommunityHomePageActiveAdapter;

    /**
     * Empty-state layout that showNoDataView shows in place of the pull view and list.
     */
    private LinearLayout mNormalLayout;
    /**
     * One-based number of the next page to request. It grows only after a non-empty page is
     * appended, and it is reset to 1 on a tab switch or a refresh event.
     */
    private int mPageNo = 1;

    //个人主页话题的返回数据是否第一条不是置顶贴的标志
    private boolean isFirstNotTop;
    /**
     * Page size sent with every list request, so each reply holds at most 20 rows if the server
     * honours it.
     */
    private static final int sPageSize = 20;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_home_page);
        // Registration is paired with the unregister in onDestroy, and events arrive in
        // onReceiveEvent.
        EventBusUtil.register(this);
        // The default left header button just closes this screen.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommunityHomePageActivity.this.finish();
            }
        });
        setHeaderTitle(getString(R.string.community_home_page_title));
        mCommunityHomePagePullView = (PullToRefreshView) findViewById(R.id.mCommunityHomePagePullView);

        mTopic = (RadioButton) findViewById(R.id.rb1);
        mTopic.setText(getString(R.string.community_home_page_one));
        // rbs keeps the buttons in tab order and is passed whole to RadioButtonTextStyleUtil.
        rbs = new ArrayList<>();
        rbs.add(mTopic);

        mInterlocution = (RadioButton) findViewById(R.id.rb2);
        mInterlocution.setText(getString(R.string.community_home_page_two));
        rbs.add(mInterlocution);

        mActive = (RadioButton) findViewById(R.id.rb3);
        mActive.setText(getString(R.string.community_home_page_three));
        rbs.add(mActive);
        mDataListView = (ListView) findViewById(R.id.mDataListView);
        mNormalLayout = (LinearLayout) findViewById(R.id.normal_layout);

        mActive.setOnClickListener(this);
        mTopic.setOnClickListener(this);
        mInterlocution.setOnClickListener(this);

        //上拉加载
        mCommunityHomePagePullView.setOnFooterRefreshListener(this);

        // Defaults to 1 when the extra is absent. Only 1, 2 and 3 set up a tab; any other value
        // checks no button and leaves every adapter null.
        mCurrentPage = getIntent().getIntExtra("currentPage", 1);
        if (1 == mCurrentPage) {
            mTopic.setChecked(true);
            mActive.setChecked(false);
            mInterlocution.setChecked(false);
            mCommunityHomePageTopicAdapter = new CommunityHomePageTopicAdapter(CommunityHomePageActivity.this,true);
            mDataListView.setAdapter(mCommunityHomePageTopicAdapter);
        } else if (2 == mCurrentPage) {
            mTopic.setChecked(false);
            mActive.setChecked(false);
            mInterlocution.setChecked(true);
            mCommunityHomePagInterlocutionAdapter = new CommunityHomePagInterlocutionAdapter(CommunityHomePageActivity.this);
            mDataListView.setAdapter(mCommunityHomePagInterlocutionAdapter);
        } else if (3 == mCurrentPage) {
            mTopic.setChecked(false);
            mActive.setChecked(true);
            mInterlocution.setChecked(false);
            mCommunityHomePageActiveAdapter = new CommunityHomePageActiveAdapter(CommunityHomePageActivity.this);
            mDataListView.setAdapter(mCommunityHomePageActiveAdapter);
        }
        // Runs after the checked states above are set, as onClick also does after a click has
        // changed them.
        RadioButtonTextStyleUtil.setRBstyle(rbs);
        // Loads page 1 of the chosen tab, and the empty layout stays hidden until a reply decides
        // whether there is data.
        requestDataList(mCurrentPage);
        mNormalLayout.setVisibility(View.GONE);


        //列表的点击事件
        mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on the tab currently shown. position indexes the adapter's data list
                // directly, since no header views are added to the list.
                switch (mCurrentPage) {
                    case 1://当前话题,跳转话题详情页
                        // Guards against a tab whose adapter was never created or has been
                        // cleared.
                        if (null == mCommunityHomePageTopicAdapter) {
                            return;
                        }
                        CommunityTopicListBean topicListBean = mCommunityHomePageTopicAdapter.getDataList().get(position);
                        Bundle topicBundle = new Bundle();
                        // The topic detail screen receives the topic id and its cover picture
                        // under the keys topicId and topicImage.
                        topicBundle.putString("topicId", topicListBean.getId());
                        topicBundle.putString("topicImage", topicListBean.getCoverPic());
                        gotoActivity(TopicDetailActivity.class, topicBundle);
                        break;
                    case 2://当前互动，跳转老师问答详情页
                        if (null == mCommunityHomePagInterlocutionAdapter) {
                            return;
                        }
                        CommunityInterlocutionBean interlocutionBean = mCommunityHomePagInterlocutionAdapter.getDataList().get(position);
                        Bundle interlocutionBundle = new Bundle();
                        // Only the teacher id is passed, so the opened screen shows that teacher's
                        // questions and answers.
                        interlocutionBundle.putString("teacherId", interlocutionBean.getTeacherId());
                        gotoActivity(TeacherQuestionAndAnswerActivity.class, interlocutionBundle);
                        break;
                    case 3://当前活动，跳转活动详情页
                        if (null == mCommunityHomePageActiveAdapter) {
                            return;
                        }
                        CommunityActiveListBean activeListBean = mCommunityHomePageActiveAdapter.getDataList().get(position);
                        Bundle activeBundle = new Bundle();
                        // The activity detail screen receives the activity id and its cover
                        // picture under activeId and shareImage.
                        activeBundle.putString("activeId", activeListBean.getId());
                        activeBundle.putString("shareImage", activeListBean.getCoverPic());
                        gotoActivity(ActiveDetailActivity.class, activeBundle);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered to a destroyed activity.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Lets the base activity handle its own clicks before the tab logic runs.
        super.onClick(view);
        // Restyles the buttons on every click, including a click on the tab already shown.
        RadioButtonTextStyleUtil.setRBstyle(rbs);
        switch (view.getId()){
            case R.id.rb1:
                // Clicking the current tab returns early, keeping its loaded rows and page number.
                if (mCurrentPage == 1){
                    return;
                }
                mCurrentPage = 1;
                mPageNo = 1;
                // Reset so the first non-pinned topic of the new list gets its head marker again.
                isFirstNotTop = false;
                // The other adapters are emptied and nulled, so a late reply for another tab hits
                // that handler's null-adapter guard and is dropped.
                clearActiveAdapter();
                clearInterlocutionAdapter();
                mCommunityHomePageTopicAdapter = new CommunityHomePageTopicAdapter(CommunityHomePageActivity.this,true);
                mDataListView.setAdapter(mCommunityHomePageTopicAdapter);
                requestDataList(1);
                break;
            case R.id.rb2:
                if (mCurrentPage == 2){
                    return;
                }
                mCurrentPage = 2;
                mPageNo = 1;
                // isFirstNotTop is left alone here because only the topic handler reads it, and
                // returning to tab 1 resets it.
                clearActiveAdapter();
                clearTopicAdapter();
                mCommunityHomePagInterlocutionAdapter = new CommunityHomePagInterlocutionAdapter(CommunityHomePageActivity.this);
                mDataListView.setAdapter(mCommunityHomePagInterlocutionAdapter);
                requestDataList(2);
                break;
            case R.id.rb3:
                if (mCurrentPage == 3){
                    return;
                }
                mCurrentPage = 3;
                mPageNo = 1;
                clearInterlocutionAdapter();
                clearTopicAdapter();
                mCommunityHomePageActiveAdapter = new CommunityHomePageActiveAdapter(CommunityHomePageActivity.this);
                mDataListView.setAdapter(mCommunityHomePageActiveAdapter);
                requestDataList(3);
                // Hides the empty layout left from an earlier tab while the first activity page
                // loads.
                mNormalLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Null-safe, so calling it for a tab that was never opened does nothing. The adapter's own
     * data is cleared before the reference is dropped.
     */
    private void clearInterlocutionAdapter() {
        if (null != mCommunityHomePagInterlocutionAdapter) {
            mCommunityHomePagInterlocutionAdapter.clear();
            mCommunityHomePagInterlocutionAdapter = null;
        }
    }

    private void clearActiveAdapter() {
        if (null != mCommunityHomePageActiveAdapter) {
            mCommunityHomePageActiveAdapter.clear();
            mCommunityHomePageActiveAdapter = null;
        }
    }

    private void clearTopicAdapter() {
        if (null != mCommunityHomePageTopicAdapter) {
            mCommunityHomePageTopicAdapter.clear();
            mCommunityHomePageTopicAdapter = null;
        }
    }

    /**
     * 上拉加载
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits 1000 ms, then requests the next page of the current tab. onFooterRefreshComplete
        // ends the footer animation right after the request is sent, without waiting for the
        // reply.
        mCommunityHomePagePullView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("CommunityHomePageActivity", "上啦加载更多了");
                requestDataList(mCurrentPage);
                mCommunityHomePagePullView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Shows the loading dialog and posts a paged request to the endpoint for the given tab,
     * passing the reply class to decode into. Every handler first cancels the dialog and then
     * treats msg.arg2 as the status. A system error is handed to isSysErrorAndShowDialog, while a
     * null body or any other nonzero status shows the empty layout. A reply whose adapter has been
     * cleared is ignored.
     */
    private void requestDataList(int currentPage) {
        LoadingProgressDialog.showLoadingProgressDialog(CommunityHomePageActivity.this);
        switch (currentPage) {
            case 1:
                Map<String, String> map = RequestParamsUtil.getParamsMapper();
                // Only the topic request identifies the current user by StudentId. The other two
                // send just the paging values.
                map.put("StudentId", UserManager.getInstance().getCurrentUserId());
                map.put("pageSize", String.valueOf(sPageSize));
                map.put("pageNo", String.valueOf(mPageNo));
                WepassHttpUtil.sendAsyncPostRequest("education.topic.list", map, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if ((null == msg.obj) || (0 != msg.arg2)) {
                            showNoDataView();
                            return ;
                        }
                        // The user has left the topic tab since the request was sent, so there is
                        // no adapter to fill.
                        if (null == mCommunityHomePageTopicAdapter) {
                            return;
                        }
                        CommunityHomeTopicData communityHomeTopicData = (CommunityHomeTopicData) msg.obj;
                        if (communityHomeTopicData != null) {
                            Log.i("communityHomeTopicData", communityHomeTopicData.toString());
                        }
                        if (null != communityHomeTopicData.getCommunityCenterlist()) {
                            List<CommunityTopicListBean> communityCenterlist = communityHomeTopicData.getCommunityCenterlist();
                            List<CommunityTopicListBean> tempList = new ArrayList<CommunityTopicListBean>();
                            if (communityCenterlist != null && !communityCenterlist.isEmpty()) {
                                // Pinned rows (isTop 1) get time 0. The first unpinned row gets
                                // showHead true, and setting isFirstNotTop keeps that to one row
                                // for the whole list across pages. Example: page 1 [pinned,
                                // pinned, normal, normal] marks only the third row; page 2
                                // [normal, normal] marks none.
                                for (int i = 0; i < communityCenterlist.size(); i++) {
                                    CommunityTopicListBean bean = communityCenterlist.get(i);
                                    if(bean.getIsTop() == 1){
                                        bean.setTime(0);
                                        tempList.add(bean);
                                    }else if(bean.getIsTop()==0&&!isFirstNotTop){
                                        bean.setShowHead(true);
                                        tempList.add(bean);
                                        isFirstNotTop = true;
                                    }else{
                                        tempList.add(bean);
                                    }
                                }
                                // tempList holds every row of a non-empty page, so the size check
                                // always passes here and mPageNo moves to the next page.
                                mCommunityHomePageTopicAdapter.appendList(tempList);
                                if(tempList.size() > 0){
                                    mPageNo ++;
                                }
                                showDataView();
                            }else {
                                // An empty page shows the empty layout only when nothing has been
                                // loaded; otherwise it toasts that there is no more data. mPageNo
                                // stays put, so the next pull asks for the same page again.
                                if (0 == mCommunityHomePageTopicAdapter.getCount()) {
                                    showNoDataView();
                                } else {
                                    toastShow(getString(R.string.community_home_page_no_more_data));
                                }
                            }
                        } else {
                            // A missing list shows the empty layout only for an empty adapter;
                            // with rows already shown it changes nothing.
                            if (0 == mCommunityHomePageTopicAdapter.getCount()) {
                                showNoDataView();
                            }
                        }
                    }
                }, 0, CommunityHomeTopicData.class);
                break;
            case 2:
                Map<String, String> map1 = RequestParamsUtil.getParamsMapper();
                map1.put("pageSize", String.valueOf(sPageSize));
                map1.put("pageNo", String.valueOf(mPageNo));
                WepassHttpUtil.sendAsyncPostRequest("education.interlocutionTeacher.list", map1, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if ((null == msg.obj) || (0 != msg.arg2)) {
                            showNoDataView();
                            return ;
                        }
                        if (null == mCommunityHomePagInterlocutionAdapter) {
                            return;
                        }
                        CommunityInterlocutionDataBean communityInterlocutionDataBean = (CommunityInterlocutionDataBean) msg.obj;
                        if (null == communityInterlocutionDataBean) {
                            showNoDataView();
                            return ;
                        }
                        // Both a null list and an empty list fall to the else branch, which treats
                        // them the same.
                        if (null != communityInterlocutionDataBean.getCommunityCenterlist() && communityInterlocutionDataBean.getCommunityCenterlist().size() > 0) {
                            List<CommunityInterlocutionBean> communityCenterlist = communityInterlocutionDataBean.getCommunityCenterlist();
                            List<CommunityInterlocutionBean> list = new ArrayList<CommunityInterlocutionBean>();
                            // The server rows are copied into a new list before they are appended
                            // to the adapter.
                            list.addAll(communityCenterlist);
                            mCommunityHomePagInterlocutionAdapter.appendList(list);
                            // Advances only after rows were added, so an empty reply is retried
                            // with the same page number.
                            if (list.size() > 0) {
                                mPageNo ++;
                            }
                            showDataView();
                        }else {
                            if (0 == mCommunityHomePagInterlocutionAdapter.getCount()) {
                                showNoDataView();
                            } else {
                                toastShow(getString(R.string.community_home_page_no_more_data));
                            }
                        }

                    }
                }, 0, CommunityInterlocutionDataBean.class);
                break;
            case 3:
                Map<String, String> map2 = RequestParamsUtil.getParamsMapper();
                map2.put("pageSize", String.valueOf(sPageSize));
                map2.put("pageNo", String.valueOf(mPageNo));
                WepassHttpUtil.sendAsyncPostRequest("education.activity.list", map2, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if ((null == msg.obj) || (0 != msg.arg2)) {
                            showNoDataView();
                            return ;
                        }
                        if (null == mCommunityHomePageActiveAdapter) {
                            return;
                        }
                        CommunityHomeActiveData communityActiveData = (CommunityHomeActiveData) msg.obj;
                        if (communityActiveData != null) {
                            Log.i("communityHomeTopicData", communityActiveData.toString());
                        }
                        // Unlike the topic handler, a null activity list leaves the views exactly
                        // as they are.
                        if (null != communityActiveData.getCommunityCenterlist()) {
                            List<CommunityActiveListBean> communityCenterlist = communityActiveData.getCommunityCenterlist();
                            LogUtil.i("CommunityActiveListBean", "CommunityActiveListBean is :" + communityCenterlist.toString());
                            List<CommunityActiveListBean> list = new ArrayList<CommunityActiveListBean>();
                            // An empty page shows the empty layout only when no activities have
                            // been loaded yet, and otherwise it toasts that there is no more data.
                            if (communityCenterlist != null && communityCenterlist.size() > 0) {
                                list.addAll(communityCenterlist);
                                mCommunityHomePageActiveAdapter.appendList(list);
                                // The list was checked as non-empty just above, so the page
                                // counter always advances here.
                                if (list.size() > 0) {
                                    mPageNo ++;
                                }
                                showDataView();
                            } else {
                                if (0 == mCommunityHomePageActiveAdapter.getCount()) {
                                    showNoDataView();
                                } else {
                                    toastShow(getString(R.string.community_home_page_no_more_data));
                                }
                            }
                        }
                    }
                }, 0, CommunityHomeActiveData.class);
                break;
            default:
                break;
        }
    }

    /**
     * Hiding the pull view also removes the footer, so no further page can be pulled until
     * showDataView runs again.
     */
    private void showNoDataView(){
        mNormalLayout.setVisibility(View.VISIBLE);
        mCommunityHomePagePullView.setVisibility(View.GONE);
        mDataListView.setVisibility(View.GONE);
    }
    /**
     * Called after a non-empty page is appended, which brings back the list and the footer pull
     * that loads more.
     */
    private void showDataView(){
        mNormalLayout.setVisibility(View.GONE);
        mCommunityHomePagePullView.setVisibility(View.VISIBLE);
        mDataListView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onReceiveEvent(Event event) {
        super.onReceiveEvent(event);
        if (131073 != event.getEventType()) {
            return ;
        }
        if (!getString(R.string.event_bus_msg).equals(event.getData())) {
            return;
        }
        if (mCurrentPage == 1) {
            mPageNo = 1;
            isFirstNotTop = false;
            clearActiveAdapter();
            clearInterlocutionAdapter();
            // A new adapter discards the loaded topics. Page 1 is then reloaded with paging and
            // the head marker reset, as a fresh visit to tab 1 does.
            mCommunityHomePageTopicAdapter = new CommunityHomePageTopicAdapter(CommunityHomePageActivity.this, true);
            mDataListView.setAdapter(mCommunityHomePageTopicAdapter);
            requestDataList(1);
        }
    }
}
