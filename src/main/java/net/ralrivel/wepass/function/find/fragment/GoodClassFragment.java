/*
 * Shows a paged course ranking list with month, quarter and year tabs and loads more rows on a
 * footer pull. initData posts the current type and page to the server and, on success, appends the
 * returned rows to the list adapter and advances mPageNo. onClick resets paging and the adapter
 * before loading a new type, and onFooterRefresh loads the next page after a short delay only
 * while mPageNo has not passed totalPage. mPageNo, totalPage and mCurrentType are the shared
 * paging state these three paths read and write.
 */
package net.ralrivel.wepass.function.find.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.function.commodity.entity.RankingDtoEntity;
import net.ralrivel.wepass.function.commodity.entity.RankingEntity;
import net.ralrivel.wepass.function.find.adapter.FindRankingListAdapter;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 精品课排行
 */
public class GoodClassFragment extends MainBaseFragment implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener {

    private RadioButton monthRankingListBt;
    private RadioButton quarterRankingListBt;
    private RadioButton yearRankingListBt;
    private ListView findRankingListview;
    private LayoutInflater mInflater;
    private View mRootView;
    private View mListViewHeadLine;
    private PullToRefreshView mFindRankingPullToRefreshView;
    private View bootomDivider;
    private FindRankingListAdapter mFindRankingListAdapter;
    private LinearLayout noDataLayout;
    private LinearLayout mheadViewLinearLayout;
    private LinearLayout checkMoreLayout;
    /**
     * Rows requested per page; sent as pageSize on every request.
     */
    private static final int sPageSize = 10;
    /**
     * Backing list handed to every FindRankingListAdapter this fragment creates; cleared whenever
     * the tab changes.
     */
    private List<RankingEntity> mRankingEntity = new ArrayList<>();
    private String mCurrentType = "1";//1月，2季，3年
    /**
     * Next page to request, starting at 1; incremented after each successful non-null response and
     * reset to 1 on a tab change.
     */
    private int mPageNo = 1;
    /**
     * Total page count from the last response; it stays 0 until one arrives, so a footer pull
     * before then only shows the no-more-data toast.
     */
    private int totalPage;
    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // Reusing the cached root means initView and the first load of type 1 run only once per
        // instance.
        if (mRootView != null) {
            return mRootView;
        }
        this.mInflater = mInflater;
        mRootView = this.mInflater.inflate(R.layout.fragment_good_class_new, container, false);
        initView();
        initData("1");
        return mRootView;
    }

    @Override
    public void refreshData() {

    }

    /**
     * type is the ranking period code sent to the server; callers pass the same value they store
     * in mCurrentType.
     */
    private void initData(String type) {
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        TypeToken rt = new TypeToken<RankingDtoEntity>() {
        };
        Map<String, String> map = RequestParamsUtil.getParamsMapper();
        map.put("type", type);
        map.put("pageSize", String.valueOf(sPageSize));
        map.put("pageNo", String.valueOf(this.mPageNo));
        map.put("v", Configs.VERSION_V2);
        WepassHttpUtil.sendAsyncPostRequest("education.orderCommoditySales.list", map,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        // The footer is hidden on every response before any check, ending the
                        // load-more indicator whatever the outcome.
                        mFindRankingPullToRefreshView.mFooterView.setVisibility(View.GONE);
                        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if (msg.arg2 == 0) {
                            RankingDtoEntity rankingDtoEntity = (RankingDtoEntity) msg.obj;
                            if (rankingDtoEntity != null) {
                                RankingDtoEntity.PageBean pageBean = rankingDtoEntity.getPage();
                                // Example: with totalPage 3, loading the first page leaves mPageNo
                                // at 2, so footer pulls fetch pages 2 and 3; mPageNo then becomes
                                // 4 and the next pull only shows a toast.
                                totalPage=pageBean.getTotalPage();
                                mPageNo++;
                                List<RankingEntity> rankingEntities = rankingDtoEntity.getCommentList();
                                if (rankingEntities != null && rankingEntities.size() != 0) {
                                    // Rows are copied into a new LinkedList before appendList, so
                                    // the adapter receives a list separate from the response's
                                    // own.
                                    List<RankingEntity> rankingEntityList = new LinkedList<>();
                                    rankingEntityList.addAll(rankingEntities);
                                    // A non-empty page makes the list, divider and header line
                                    // visible and hides the empty placeholder, undoing an earlier
                                    // showNoDataLayout.
                                    findRankingListview.setVisibility(View.VISIBLE);
                                    bootomDivider.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    mListViewHeadLine.setVisibility(View.VISIBLE);
                                    mFindRankingListAdapter.appendList(rankingEntityList);
                                    mFindRankingListAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty page, a null body or a failure code shows the
                                    // placeholder only when the adapter holds no rows yet, so
                                    // pages already loaded stay on screen.
                                    if(mFindRankingListAdapter.getCount()==0){
                                        showNoDataLayout();
                                    }
                                }
                            } else {
                                if(mFindRankingListAdapter.getCount()==0){
                                    showNoDataLayout();
                                }
                            }
                        } else {
                            if(mFindRankingListAdapter.getCount()==0){
                                showNoDataLayout();
                            }
                        }
                    }
                }, 0, rt);
    }

    private void initView() {
        mheadViewLinearLayout = (LinearLayout) mRootView.findViewById(R.id.mheadViewLinearLayout);
        // The title view is inflated with no parent and then added to mheadViewLinearLayout, so
        // its root layout attributes are not applied and the container's default parameters are
        // used.
        View fragmentGoodClassTitleView = View.inflate(getActivity(), R.layout.fragment_good_class_title, null);
        mheadViewLinearLayout.addView(fragmentGoodClassTitleView);
        monthRankingListBt = (RadioButton) mRootView.findViewById(R.id.month_ranking_list_bt);
        monthRankingListBt.setOnClickListener(this);
        quarterRankingListBt = (RadioButton) mRootView.findViewById(R.id.quarter_ranking_list_bt);
        quarterRankingListBt.setOnClickListener(this);
        yearRankingListBt = (RadioButton) mRootView.findViewById(R.id.year_ranking_list_bt);
        yearRankingListBt.setOnClickListener(this);
        mListViewHeadLine = mRootView.findViewById(R.id.mListViewHeadLine);
        findRankingListview = (ListView) mRootView.findViewById(R.id.find_ranking_listview);
        bootomDivider = mRootView.findViewById(R.id.divider);
        findRankingListview.setFocusable(true);
        noDataLayout = (LinearLayout) mRootView.findViewById(R.id.no_data_layout);
        mFindRankingPullToRefreshView = (PullToRefreshView) mRootView.findViewById(R.id.mFindRankingPullToRefreshView);
        mFindRankingPullToRefreshView.setOnFooterRefreshListener(this);
        // The adapter is built over mRankingEntity, the same list onClick clears on a tab change.
        mFindRankingListAdapter = new FindRankingListAdapter(mActivity, mRankingEntity);
        findRankingListview.setAdapter(mFindRankingListAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Each tab resets paging to page 1, empties the old adapter and the backing list,
            // attaches a fresh adapter over that list, then loads page 1 of its type.
            case R.id.month_ranking_list_bt:
                mCurrentType = "1";
                mPageNo=1;
                mFindRankingListAdapter.clearList();
                mRankingEntity.clear();
                mFindRankingListAdapter  = new FindRankingListAdapter(mActivity, mRankingEntity);
                findRankingListview.setAdapter(mFindRankingListAdapter);
                initData("1");
                break;
            case R.id.quarter_ranking_list_bt:
                mCurrentType = "2";
                mPageNo=1;
                mFindRankingListAdapter.clearList();
                mRankingEntity.clear();
                mFindRankingListAdapter  = new FindRankingListAdapter(mActivity, mRankingEntity);
                findRankingListview.setAdapter(mFindRankingListAdapter);
                initData("2");
                break;
            case R.id.year_ranking_list_bt:
                mCurrentType = "3";
                mPageNo=1;
                mFindRankingListAdapter.clearList();
                mRankingEntity.clear();
                mFindRankingListAdapter  = new FindRankingListAdapter(mActivity, mRankingEntity);
                findRankingListview.setAdapter(mFindRankingListAdapter);
                initData("3");
                break;
            default:
                break;
        }

    }

    /**
     * Sets the ListView's height to fit every row: each row view is created through the adapter
     * and measured unconstrained, and dividers are added only between rows. Example: three rows of
     * 100 px with a 2 px divider give 300 + 2 × 2 = 304 px; an empty adapter gives 0 because
     * Math.max stops the divider term going negative.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Hides the list and divider and shows the placeholder; the header line stays visible in both
     * this state and the data state.
     */
    private void showNoDataLayout() {
        findRankingListview.setVisibility(View.GONE);
        bootomDivider.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        mListViewHeadLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The footer is shown at once, and the page check runs after a 1000 ms delay posted on the
        // view.
        mFindRankingPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
        mFindRankingPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Loads only while mPageNo is at most totalPage; onFooterRefreshComplete is called
                // on both branches, ending the pull either way.
                if (mPageNo <= totalPage) {
                    initData(mCurrentType);
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.find_not_more_data), Toast.LENGTH_SHORT).show();
                }
                mFindRankingPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }
}
