/*
 * Shows the comment tab of a commodity detail screen: three rating bars, an overall score and a
 * comment count taken from detail data the host activity already holds, followed by a list of
 * comments fetched from the server one page at a time. onCreateView inflates the layout once and
 * caches it, and initView then fills the header and requests page 1. Later pages come from
 * onRefresh, which reaches the server through the same loader, and each successful reply either
 * builds the adapter or appends to it. The host must be a CommodityDeatilInfoActivity, because
 * onAttach casts it.
 */
package net.ralrivel.wepass.function.commodity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.live.view.RatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.commodity.CommodityDetailInfo;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.adapter.CommodityCommentAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityCommentDetailInfo;
import net.ralrivel.wepass.function.commodity.entity.CommodityCommentInfo;
import net.ralrivel.wepass.function.commodity.widget.WholeListView;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class CommodityCommentFragment extends BaseFragment {
    /**
     * Host set in onAttach; detail data, the loading dialog owner, error dialogs and the outer
     * scroll view all come through it.
     */
    private CommodityDeatilInfoActivity activity;
    private View mRootView;
    private RatingBar ratingBar;
    private RatingBar ratingBar1;
    private RatingBar ratingBar2;
    private TextView tvScore;
    private TextView commentNum;
    
    private WholeListView mListView;
    private CommodityCommentInfo commodityCommentInfo;
    
    /**
     * Set only from a non-empty reply's page info and compared with totalPage in onRefresh; both
     * start at 0, so onRefresh fetches nothing until a page has loaded.
     */
    private int currentPageNo = 0;
    private int totalPage = 0;
    /**
     * Replaced by each reply's list; the adapter is built from the first one, and later ones are
     * handed to appendList.
     */
    private List<CommodityCommentDetailInfo> evaluationInfoList = new ArrayList<CommodityCommentDetailInfo>();
    private CommodityCommentAdapter commodityCommentAdapter;
    
    private PullToRefreshView searchPullRefreshView;
    private CommodityDetailInfo commodityDetailInfo;
    private LinearLayout mLayoutContent;
    private TextView teacherAttitudeTv;
    private TextView teacherContentTv;
    private TextView teacherAtmosphereTv;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (CommodityDeatilInfoActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contanier,Bundle savedInstanceState){
		
		if (contanier == null) {
			return null;
		}
		
		// The cached root is returned on later calls, so initView and the first request run only
		// on the first inflation; if detail info was missing then, nothing is retried.
		if (mRootView != null) {
			return mRootView;
		}
		
		mRootView = View.inflate(mActivity, R.layout.fragment_commodity_comment, null);
		
	    initView();
	    
	    return mRootView;
	}

	private void initView() {
		// With no detail info the method returns before any view is looked up, leaving the header
		// and list unfilled.
		commodityDetailInfo = activity.getmCommodityDetailInfo();
		if (commodityDetailInfo == null) {
			return;
		}
		mLayoutContent = (LinearLayout) mRootView.findViewById(R.id.commodity_comment_layout);
		ratingBar = (RatingBar) mRootView.findViewById(R.id.rb);
        ratingBar1 = (RatingBar) mRootView.findViewById(R.id.rb1);
        ratingBar2 = (RatingBar) mRootView.findViewById(R.id.rb2);
        ratingBar.setStar(commodityDetailInfo.getCountAttitude());
        ratingBar1.setStar(commodityDetailInfo.getCountContent());
        ratingBar2.setStar(commodityDetailInfo.getCountAtmosphere());
        tvScore = (TextView) mRootView.findViewById(R.id.tv_score);
        tvScore.setText(commodityDetailInfo.getCount());
        commentNum = (TextView) mRootView.findViewById(R.id.comment_num);
        // Wraps the total count in full-width parentheses, e.g. 12 shows as （12）.
        commentNum.setText("（" + activity.getmCommodityInfo().getAllNum() + "）");
        mListView = (WholeListView) mRootView.findViewById(R.id.commodity_comment_listView);
        teacherAttitudeTv = (TextView) mRootView.findViewById(R.id.teacher_attitude_tv);
        teacherContentTv = (TextView) mRootView.findViewById(R.id.teacher_content_tv);
        teacherAtmosphereTv = (TextView) mRootView.findViewById(R.id.teacher_atmosphere_tv);
        // Must run after the three label views above are found, since it writes to them.
        setCommentContent();
        searchPullRefreshView = (PullToRefreshView) mRootView.findViewById(R.id.commodity_pullRefreshView);
        searchPullRefreshView.setFootRefreshEnable(false);
        searchPullRefreshView.setVisibility(View.VISIBLE);
        loadCommodityCommentDate(1);
	}
	
	/**
	 * Only relabels for the three listed constitute values; for any other value the labels from
	 * the layout stay.
	 */
	private void setCommentContent() {
        int constitute = commodityDetailInfo.getCommodityInfo().getConstitute();
        // Content-type commodities rate the content instead of the teacher
        if (constitute == 4
                || constitute == 16
                || constitute == 20) {
            teacherAttitudeTv.setText("内容精细程度");
            teacherContentTv.setText("内容丰富性");
            teacherAtmosphereTv.setText("内容有用程度");
        }
	}
	
	/**
	 * Posts the page number, a fixed page size of 20 and the commodity id, shows the loading
	 * dialog, and handles the reply on the handler below, which always dismisses the dialog first.
	 */
	private void loadCommodityCommentDate(final int pageNo){
	    // Page 1 is the initial load, so any footer refresh still showing is ended before it
	    // starts.
	    if(pageNo == 1){
            searchPullRefreshView.onFooterRefreshComplete();
        }
	    Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "20");
        params.put("commodityId", commodityDetailInfo.getCommodityInfo().getId());
        LoadingProgressDialog.showLoadingProgressDialog(activity);
        WepassHttpUtil.sendAsyncPostRequest(Urls.COMMODITY_COMMENT_INFO, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // A system error shows its dialog and ends handling; nothing else on screen
                // changes.
                if (activity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // An arg2 of -1 shows the no-network view. Tapping it reloads the same page.
                if(msg.arg2 == -1){
                    View view =  showNoNetworkLayout();
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCommodityCommentDate(pageNo);
                        }
                    });
                }else if (msg.obj != null && msg.arg2 == 0) {
                    // Only arg2 0 with a non-null object counts as success; any other arg2 apart
                    // from -1 leaves the screen as it was.
                    commodityCommentInfo = (CommodityCommentInfo) msg.obj;
                    if(commodityCommentInfo.getEvaluationInfo() == null 
                          || commodityCommentInfo.getEvaluationInfo().isEmpty()){
                        // An empty page replaces every child of the content layout with the
                        // no-comment view, even if earlier pages were already shown.
                        showNoOrderLayout();
                        return;
                   }
                    evaluationInfoList = commodityCommentInfo.getEvaluationInfo();
                    // Page numbers are updated only here, after a non-empty list, so an empty or
                    // failed reply leaves the paging state untouched.
                    currentPageNo = commodityCommentInfo.getPageDto().getPageNo();
                    totalPage = commodityCommentInfo.getPageDto().getTotalPage();
                   // E.g. page 1 with 20 comments creates the adapter; page 2 with 20 more is
                   // appended, giving 40 rows.
                   if (commodityCommentAdapter == null) {                        
                        commodityCommentAdapter = new CommodityCommentAdapter(activity, evaluationInfoList,true);
                        mListView.setAdapter(commodityCommentAdapter);
                    } else {
                        commodityCommentAdapter.appendList(evaluationInfoList);
                        commodityCommentAdapter.notifyDataSetChanged();
                    }
                    
                }
            }
        }, 0, CommodityCommentInfo.class);
	}
	
    /**
     * Locks the host scroll view, waits one second, then asks for the next page if one remains,
     * e.g. page 2 of 3 loads page 3, while 3 of 3 loads nothing. The footer is closed and
     * scrolling unlocked right after the request is sent, not when its reply arrives.
     */
    public void onRefresh() {
        activity.gethomeScrollView().setEnabled(false);
        searchPullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentPageNo < totalPage) {
                    loadCommodityCommentDate(currentPageNo + 1);
                }
                searchPullRefreshView.onFooterRefreshComplete();
                activity.gethomeScrollView().setEnabled(true);
            }
        }, 1000);
    }
	
	public PullToRefreshView getPullToRefreshView(){
        return searchPullRefreshView;
   }
	 /**
     * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的效果，在嵌套使用时起冲突的问题
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
 
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }
 
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, e.g. 3 rows of 100 px with 2 px dividers
        // give 300 + 2 × 2 = 304; with no rows Math.max keeps the divider term at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    
    /**
     * 显示无数据情况View<br/>
     * @return 返回无数据情况View.
     */
    private View showNoOrderLayout() {
        // Removes every child of the content layout, not just the list, before adding the
        // no-comment view.
        LoadingProgressDialog.cancelLoadingDialog();
        mLayoutContent.removeAllViews();
        View noDateView = View.inflate(activity, R.layout.layout_no_comment, null);
        mLayoutContent.addView(noDateView);
        return noDateView;
    }
}
