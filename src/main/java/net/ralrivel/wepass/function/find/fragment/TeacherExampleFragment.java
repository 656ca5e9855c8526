/*
 * Shows a single teacher ranking list, loaded ten rows per page from
 * "education.teacherTopList.list" and appended to one adapter. onCreateView inflates the view
 * once, wires up the list and pull view, and calls refreshData for page 1. A footer pull calls
 * refreshData again after one second while mPageNo does not exceed totalPage. The reply handler
 * updates totalPage and mPageNo on each success and switches between the list and the empty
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
import net.ralrivel.wepass.function.find.adapter.TeacherRankingListAdapter;
import net.ralrivel.wepass.function.find.entity.TeacherRankingDtoEntity;
import net.ralrivel.wepass.function.find.entity.TeacherRankingListEntity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 学生楷模---老师排行榜
 */
public class TeacherExampleFragment extends MainBaseFragment implements View.OnClickListener ,PullToRefreshView.OnFooterRefreshListener{
    private ListView findRankingListview;
    private LinearLayout checkMoreLayout;
    private TeacherRankingListAdapter teacherRankingListAdapter;
    /**
     * Handed to the adapter in initView; the reply handler later points this field at each reply's
     * rows.
     */
    private List<TeacherRankingListEntity> teacherRankingListEntities = new ArrayList<TeacherRankingListEntity>();
    private LinearLayout noDataLayout;
    private View mRootView;
    private LayoutInflater mInflater;
    private static final int sPageSize = 10;
    private PullToRefreshView mFindRankingPullToRefreshView;
    private View bootomDivider;
    /**
     * Set from each successful reply; it stays 0 until then, so an early footer pull shows the
     * no-more toast.
     */
    private int totalPage;
    /**
     * Page to request next, advanced after each non-null successful reply. There is no reset, so
     * pages only move forward for the fragment's life.
     */
    private int mPageNo = 1; 
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // A view that was already built is reused, so the list is not reloaded when the view is
        // requested again.
        if (mRootView != null) {
            return mRootView;
        }
        mInflater = inflater;
        mRootView = mInflater.inflate(R.layout.fragment_teacher_top_list_new, container, false);
        initView();
        // refreshData also serves as the "load more" call, because it always requests page
        // mPageNo.
        refreshData();
        
        return mRootView;
    }
    @Override
    public void refreshData() {
        LoadingProgressDialog.showLoadingProgressDialog(mActivity);
        
        TypeToken<TeacherRankingDtoEntity> token = new TypeToken<TeacherRankingDtoEntity>() {};
        Map<String, String> mParamsMap = RequestParamsUtil.getParamsMapper();
        mParamsMap.put("pageSize", String.valueOf(sPageSize));
        mParamsMap.put("pageNo", String.valueOf(mPageNo));
        mParamsMap.put("v", Configs.VERSION_V2);
        WepassHttpUtil.sendAsyncPostRequest("education.teacherTopList.list", mParamsMap,
                new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        // The footer loading view is hidden on every reply before the result is
                        // checked.
                        mFindRankingPullToRefreshView.mFooterView.setVisibility(View.GONE);
                        // On a system error only the activity's dialog runs; the counters keep
                        // their values.
                        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        }
                        if (msg.arg2 == 0) { // 服务器请求成功
                            TeacherRankingDtoEntity entitysMap = (TeacherRankingDtoEntity) msg.obj;
                            if (entitysMap != null) {
                                TeacherRankingDtoEntity.PageBean page = entitysMap.getPage();
                                totalPage = page.getTotalPage();
                                // The counter advances even when the reply carries no rows.
                                mPageNo++;
                                // The field now refers to the reply's rows. The adapter was given
                                // the earlier list in initView, and these rows reach it through
                                // appendList.
                                teacherRankingListEntities = entitysMap.getCommentList();
                                if (teacherRankingListEntities != null && teacherRankingListEntities.size() != 0) {
                                    // Visibility is set inline here rather than through a shared
                                    // helper, and only these three views change.
                                    findRankingListview.setVisibility(View.VISIBLE);
                                    bootomDivider.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    teacherRankingListAdapter.appendList(teacherRankingListEntities);
                                    teacherRankingListAdapter.notifyDataSetChanged();
                                } else if (teacherRankingListAdapter.getCount() == 0) {
                                    showNoDataLayout();
                                }

                            } else if (teacherRankingListAdapter.getCount() == 0) {
                                showNoDataLayout();
                            }
                        } else if (teacherRankingListAdapter.getCount() == 0) {
                            showNoDataLayout();
                        }
                    }
                }, 0, token);
    }

    private void initView() {

        findRankingListview = (ListView) mRootView.findViewById(R.id.find_ranking_listview);
        bootomDivider = mRootView.findViewById(R.id.divider);
        // Unlike SuperScholarFragment, the list is made non-focusable.
        findRankingListview.setFocusable(false);
        noDataLayout = (LinearLayout) mRootView.findViewById(R.id.no_data_layout);
        mFindRankingPullToRefreshView = (PullToRefreshView) mRootView.findViewById(R.id.mFindRankingPullToRefreshView);
        mFindRankingPullToRefreshView
        .setOnFooterRefreshListener(TeacherExampleFragment.this);
        teacherRankingListAdapter = new TeacherRankingListAdapter(mActivity, teacherRankingListEntities);
        findRankingListview.setAdapter(teacherRankingListAdapter);
    }
    @Override
    public void onClick(View v) {
        // The switch has no cases, so every click is ignored.
        switch(v.getId()){
    
        }
    
    }

    /**
     * Sets the ListView to its full content height: the sum of each row measured unspecified, plus
     * (count - 1) dividers. For example, 4 rows of 80px with a 1px divider give 320 + 3 = 323.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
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
        // Math.max keeps the divider count at 0 for an empty adapter.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    /**
     * Empty state hides the list and divider; the pull view stays visible.
     */
    private void showNoDataLayout() {
        findRankingListview.setVisibility(View.GONE);
        bootomDivider.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mFindRankingPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
        // 加载更多
        mFindRankingPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 请求服务器
                if (mPageNo <= totalPage) {
                    refreshData();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.find_not_more_data),
                            Toast.LENGTH_SHORT).show();
                }
                // The pull state ends as soon as the request is sent or refused, not when the
                // reply arrives.
                mFindRankingPullToRefreshView.onFooterRefreshComplete();

            }
        }, 1000);
    }
}
