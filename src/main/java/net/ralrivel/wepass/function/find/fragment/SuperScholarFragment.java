/*
 * Shows a paged ranking list with three selectable ranking types. Pages of ten rows are loaded
 * from the server and appended to one adapter. onCreateView inflates the view once, wires up the
 * views and requests page 1 of type 1. Each radio-button tap clears the shared list, resets the
 * page counter to 1, builds a new adapter for that type and requests again. A footer pull waits
 * one second, then requests the next page only while mPageNo does not exceed totalPage; every
 * successful reply updates both counters and switches between the list layout and the empty
 * layout.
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
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.function.find.adapter.SuperScholarRankingListAdapter;
import net.ralrivel.wepass.function.find.entity.SuperScholarDtoEntity;
import net.ralrivel.wepass.function.find.entity.SuperScholarListEntity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 学霸排行榜
 */
public class SuperScholarFragment extends MainBaseFragment implements View.OnClickListener ,PullToRefreshView.OnFooterRefreshListener{
    private ListView findRankingListview;
    private LinearLayout checkMoreLayout;
    private RadioButton quarterRankingListBt;
    private RadioButton monthRankingListBt;
    private RadioButton yearRankingListBt;
    private SuperScholarRankingListAdapter mScholarRankingListAdapter;
    /**
     * Backing list handed to every adapter built here; onClick clears this same instance before
     * building a new adapter.
     */
    private List<SuperScholarListEntity> scholarListEntities = new ArrayList<SuperScholarListEntity>();
    private ScrollView findScrollview;
    private LinearLayout noDataLayout;
    private View mListViewHeadLine;
    private View mRootView;
    private LayoutInflater mInflater;
    
 // 当前的类型，1 刷题榜，2 高分榜，3 通过榜
    private int mCurrentType = 1;
    /**
     * Sent as pageSize on every request; how many pages exist comes only from the server's
     * totalPage.
     */
    private static final int sPageSize = 10;
    private PullToRefreshView mFindRankingPullToRefreshView;
    private LinearLayout mheadViewLinearLayout;
    private View bootomDivider;
    /**
     * Taken from the page info of each successful reply; it stays 0 until then, so a footer pull
     * before any success shows the no-more toast (1 > 0).
     */
    private int totalPage;
    /**
     * Page to request next, advanced after each non-null successful reply and reset to 1 on a type
     * switch. With totalPage 3, pulls fetch pages 2 and 3, and at 4 the toast appears.
     */
    private int mPageNo = 1; 
    private int superType;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // A view that was already built is returned as is, so the layout is not inflated again and
        // the data is not reloaded; loaded rows stay.
        if (mRootView != null) {
            return mRootView;
        }
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_super_scholar_new, container, false);
        initView();
        initData(1);
        return mRootView;
    }
    private void initData(final int superType) {
        this.superType = superType;
        String operationName ="";
        // Types 1, 2 and 3 select the exam-count, high-score and passed-subject ranking
        // operations.
        if(superType ==1){
            // 刷题数 排行榜
            operationName ="education.doExamNumTopList.list";
        }else if(superType ==2){
            // 高分 排行榜
            operationName ="education.gradeTopList.list";
        }else if(superType ==3){
            // 通过 排行榜
            operationName = "education.passSubjcetTopList.list";
        }
        // The dialog opens before the request, and the handler closes it first on every reply
        // path.
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        
        TypeToken<SuperScholarDtoEntity> token = new TypeToken<SuperScholarDtoEntity>() {};
        Map<String, String> mParamsMap = RequestParamsUtil.getParamsMapper();
        mParamsMap.put("pageSize", String.valueOf(sPageSize));
        // Whatever page counter is current is sent, so callers must set or advance mPageNo before
        // calling.
        mParamsMap.put("pageNo", String.valueOf(mPageNo));
        mParamsMap.put("v", Configs.VERSION_V2);
        WepassHttpUtil.sendAsyncPostRequest(operationName, mParamsMap,
                new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        // The footer loading view is hidden whatever the reply.
                        mFindRankingPullToRefreshView.mFooterView.setVisibility(View.GONE);
                        // On a system error the activity shows its own dialog and nothing else
                        // changes, so mPageNo is not advanced.
                        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if (msg.arg2 == 0) {  // 服务器请求成功
                            SuperScholarDtoEntity entitysMap = (SuperScholarDtoEntity) msg.obj;
                            if(entitysMap != null ){
                                SuperScholarDtoEntity.PageBean page = entitysMap.getPage();
                                totalPage = page.getTotalPage(); 
                                // The counter advances even when the reply carries no rows.
                                mPageNo++;
                                List<SuperScholarListEntity> entitys = entitysMap.getCommentList();
                                // Rows are appended after earlier pages. An empty reply shows the
                                // empty layout only if nothing is listed yet, so pages already
                                // shown stay visible.
                                if (entitys != null && entitys.size() != 0 ) {
                                    showDataLayout();
                                    mScholarRankingListAdapter.appendList(entitys);
                                    mScholarRankingListAdapter.notifyDataSetChanged();
                                    
                                }else if(mScholarRankingListAdapter.getCount() == 0 ){
                                    showNoDataLayout();
                                }
                            }else if(mScholarRankingListAdapter.getCount() == 0 ){
                                showNoDataLayout();
                            }
                        }else if(mScholarRankingListAdapter.getCount() == 0 ){
                            showNoDataLayout();
                        }
                    }
                }, 0 , token);

    }
    /**
     * The header is inflated into mheadViewLinearLayout, and the buttons get their labels in code.
     * The adapter is built with mCurrentType, which is 1 at this point.
     */
    private void initView() {
        mheadViewLinearLayout = (LinearLayout) mRootView.findViewById(R.id.mheadViewLinearLayout);
        View headerView = View.inflate(getActivity(), R.layout.fragment_good_class_title, null);
        mheadViewLinearLayout.addView(headerView);
        
        mListViewHeadLine = mRootView.findViewById(R.id.mListViewHeadLine);
        // The ids keep month/quarter/year names, but onClick maps these buttons to types 1, 2 and
        // 3, matching the labels set here.
        monthRankingListBt = (RadioButton) mRootView.findViewById(R.id.month_ranking_list_bt);
        monthRankingListBt.setText("刷题榜");
        monthRankingListBt.setOnClickListener(this);
        quarterRankingListBt = (RadioButton) mRootView.findViewById(R.id.quarter_ranking_list_bt);
        quarterRankingListBt.setText("高分榜");
        quarterRankingListBt.setOnClickListener(this);
        yearRankingListBt = (RadioButton) mRootView.findViewById(R.id.year_ranking_list_bt);
        yearRankingListBt.setOnClickListener(this);
        yearRankingListBt.setText("通过榜");
        findRankingListview = (ListView) mRootView.findViewById(R.id.find_ranking_listview);
        bootomDivider = mRootView.findViewById(R.id.divider);
        findRankingListview.setFocusable(true);
        noDataLayout = (LinearLayout) mRootView.findViewById(R.id.no_data_layout);
        mFindRankingPullToRefreshView = (PullToRefreshView) mRootView.findViewById(R.id.mFindRankingPullToRefreshView);
        mFindRankingPullToRefreshView
        .setOnFooterRefreshListener(SuperScholarFragment.this);
        mScholarRankingListAdapter = new SuperScholarRankingListAdapter(mActivity,scholarListEntities, mCurrentType);
        findRankingListview.setAdapter(mScholarRankingListAdapter);
    }
    @Override
    public void onClick(View v) {
        // Every case runs the same steps in the same order. The list is cleared before the request
        // so the new type's first page is not appended to the old rows. A new adapter is built
        // because the type is passed only at construction.
        switch(v.getId()){
        case R.id.month_ranking_list_bt:
            mCurrentType = 1;
            scholarListEntities.clear();
            mPageNo =1;
            mScholarRankingListAdapter = new SuperScholarRankingListAdapter(mActivity,
                    scholarListEntities, mCurrentType);
            findRankingListview.setAdapter(mScholarRankingListAdapter);
            initData(1);
            break;
        case R.id.quarter_ranking_list_bt:
            mCurrentType = 2;
            scholarListEntities.clear();
            mPageNo =1;
            mScholarRankingListAdapter = new SuperScholarRankingListAdapter(mActivity,
                    scholarListEntities, mCurrentType);
            findRankingListview.setAdapter(mScholarRankingListAdapter);
            initData(2);
            break;
        case R.id.year_ranking_list_bt:
            mCurrentType = 3;
            scholarListEntities.clear();
            mPageNo =1;
            mScholarRankingListAdapter = new SuperScholarRankingListAdapter(mActivity,
                    scholarListEntities, mCurrentType);
            findRankingListview.setAdapter(mScholarRankingListAdapter);
            initData(3);
            break;
            
        }
    
    }

    /**
     * Sets the ListView to the full height of its content. Each row is measured with measure(0,
     * 0), which is an unspecified spec, and the row heights are added to the dividers between
     * rows. For example, 3 rows of 100px with a 2px divider give 300 + 2*2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count - 1 dividers; Math.max keeps this at 0 when there are no rows.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    /**
     * Besides showing the empty message, the empty state hides the pull view and shows the
     * headline.
     */
    private void showNoDataLayout() {
        findRankingListview.setVisibility(View.GONE);
        bootomDivider.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        mListViewHeadLine.setVisibility(View.VISIBLE);
        mFindRankingPullToRefreshView.setVisibility(View.GONE);
    }
    /**
     * Exact inverse of showNoDataLayout for the same five views.
     */
    private void showDataLayout() {
        findRankingListview.setVisibility(View.VISIBLE);
        bootomDivider.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        mListViewHeadLine.setVisibility(View.GONE);
        mFindRankingPullToRefreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The footer shows at once, and the check and request run after 1000 ms.
        mFindRankingPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
        mFindRankingPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 请求服务器
                if (mPageNo <= totalPage) {
                    initData(mCurrentType);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.find_not_more_data),
                            Toast.LENGTH_SHORT).show();
                }
                // The pull state ends as soon as the request is sent or refused. The handler hides
                // the footer view separately when the reply arrives.
                mFindRankingPullToRefreshView.onFooterRefreshComplete();

            }
        }, 1000);
    }
    /**
     * Left empty; all loading goes through initData.
     */
    @Override
    public void refreshData() {
        
    }
    
}
