/*
 * Shows the current user's orders in a paged list, filtered by pay status through three radio
 * buttons. onCreate reads the "from" extra, then initView wires the views, may preselect the
 * waiting-for-payment filter, and requests page 1. A filter click sets type, drops the adapter and
 * reloads page 1, so the next response builds a fresh adapter. A footer pull asks for the next
 * page, and that response is appended to the existing adapter. The page counters are overwritten
 * from each successful response, and fromMessage decides both the initial filter and what back
 * does.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.adapter.MyOrderListAdapter;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfo;
import net.ralrivel.wepass.function.commodity.entity.MyOrderInfo;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RadioButtonTextStyleUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * <p>
 * 功 能：我的订单
 * </p>
 * <p>
 * 描 述：对于我的订单
 * </p>
 * 
 */
public class MyOrderActivity extends MainframeActivity implements
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Filter button that sends an empty type.
	 */
	private RadioButton allOrder;
	/**
	 * 已支付
	 */
	private RadioButton alreadyPay;
	/**
	 * 等待支付
	 */
	private RadioButton waitForPay;
	/**
	 * The three filter buttons, passed together to the style utility each time the selection
	 * changes.
	 */
	private List<RadioButton> rbs = new ArrayList<RadioButton>();
	/**
	 * Holds only the page from the latest response; the adapter holds the accumulated rows.
	 */
	private List<MyOrderDetailInfo> myOrderList;

	/** 上拉加载更多Layout **/
	private PullToRefreshView mPullToRefreshView;
	/** 订单展示的ListView **/
	private ListView mListView;

	/** 当前的页号 **/
	private int mCurrentPageNo = 0;
	/** 总页数 **/
	private int mTotalPage = 0;
	/** 订单展示的适配器 **/
	private MyOrderListAdapter myOrderListAdapter;

	/**
	 * Sent as payStatus on every request; rb1 sets "", rb2 sets "2" and rb3 sets "1".
	 */
	private String type = "";//空 代表全部 1 代表待付款 2 代表已付款
	/**
	 * True when the starting intent carries the boolean extra "from"; it picks the initial filter
	 * and the back behaviour.
	 */
	private boolean fromMessage = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.my_order);
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		setContentView(R.layout.activity_my_order);
		// Defaults to false when the extra is absent.
		fromMessage = getIntent().getBooleanExtra("from", false);
		initView();

	}

	private void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.myorder_pullRefreshView);
		mListView = (ListView) findViewById(R.id.myorder_listView);
		mPullToRefreshView.setVisibility(View.VISIBLE);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		allOrder = (RadioButton) findViewById(R.id.rb1);
		allOrder.setText(getResources().getString(R.string.all_order));
		allOrder.setOnClickListener(this);
		alreadyPay = (RadioButton) findViewById(R.id.rb2);
		alreadyPay.setText(getResources().getString(R.string.already_pay));
		alreadyPay.setOnClickListener(this);
		waitForPay = (RadioButton) findViewById(R.id.rb3);
		waitForPay.setText(getResources().getString(R.string.wait_for_pay));
		waitForPay.setOnClickListener(this);

		rbs.add(allOrder);
		rbs.add(alreadyPay);
		rbs.add(waitForPay);

		// Applied only after all three buttons are in rbs, so the style covers every filter.
		RadioButtonTextStyleUtil.setRBstyle(rbs);
		
		// Opening from a message preselects the waiting-for-payment filter before the first
		// request, so page 1 is fetched with type "1".
		if(fromMessage){
			waitForPay.setChecked(true);
			allOrder.setChecked(false);
			type = "1";
		}
		
		// The adapter is still null here, so a non-empty response creates it rather than
		// appending.
		loadAllNetWorkList(1);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// From a message the header button only finishes; otherwise it starts MainActivity and
		// leaves this activity open, unlike the back key, which also finishes.
		case R.id.btn_header_left_default_button:
			if(fromMessage){
				finish();
			}else{
				Intent intent = new Intent(MyOrderActivity.this, MainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rb1:
			type = "";
			// Nulling the adapter makes the next non-empty response build a new adapter instead of
			// appending to the previous filter's rows; mCurrentPageNo is not reset here but is
			// overwritten by that response.
			myOrderListAdapter = null;
			loadAllNetWorkList(1);
			RadioButtonTextStyleUtil.setRBstyle(rbs);
			break;
		case R.id.rb2:
			type = "2";
			myOrderListAdapter = null;
			loadAllNetWorkList(1);
			RadioButtonTextStyleUtil.setRBstyle(rbs);
			break;
		case R.id.rb3:
			type = "1";
			myOrderListAdapter = null;
			loadAllNetWorkList(1);
			RadioButtonTextStyleUtil.setRBstyle(rbs);
			break;
		}
	}
	
	/**
	 * Sends one page request with the current filter and shows the loading dialog; the handler
	 * dismisses it and either fills or appends the list, or shows the empty layout.
	 */
	public void loadAllNetWorkList(final int pageNo) {
		// On page 1, it ends any footer refresh still in progress.
		if (pageNo == 1) {
			mPullToRefreshView.onFooterRefreshComplete();
		}

		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		paramsMapper.put("pageNo", String.valueOf(pageNo));
		// The page size is fixed at 20, so the server's totalPage refers to pages of 20 orders.
		paramsMapper.put("pageSize", "20");
		paramsMapper.put("payStatus", type);
		paramsMapper.put("hasPackage", "1");
		paramsMapper.put("v", Configs.VERSION_V2);
		paramsMapper.put("userId", UserManager.getInstance()
				.getCurrentUserId());

		LoadingProgressDialog.showLoadingProgressDialog(this);

		WepassHttpUtil.sendAsyncPostRequest("education.order.findUserMyOrder", paramsMapper, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				LoadingProgressDialog.cancelLoadingDialog();
				// Stops when isSysErrorAndShowDialog returns true for the status in arg2.
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				}
				// A null body or a nonzero status replaces the list only on page 1; a failed later
				// page leaves the loaded orders on screen.
				if (null == msg.obj || msg.arg2 != 0) {
					if (pageNo == 1) {
						showNoDataLayout();
					}
				} else {

					MyOrderInfo courseData = (MyOrderInfo) msg.obj;
					// A first-page response with no orders switches to the no-data layout; later
					// pages keep the orders already shown.
					if (null != courseData && courseData.getMyOrderList() != null && !courseData.getMyOrderList().isEmpty()) {
						mPullToRefreshView.setVisibility(View.VISIBLE);
						findViewById(R.id.normal_layout)
								.setVisibility(View.GONE);
						myOrderList = courseData.getMyOrderList();
						// Page numbers come from the server, so onFooterRefresh compares against
						// them. For example, with pageNo 2 and totalPage 3, one more pull loads
						// page 3 and further pulls send no request.
						mCurrentPageNo = courseData.getPageDto().getPageNo();
						mTotalPage = courseData.getPageDto().getTotalPage();
						// 如果适配器为空，创建适配器并设置
						if (myOrderListAdapter == null) {
							// The first non-empty page after a reset creates the adapter and
							// attaches it to the ListView.
							myOrderListAdapter = new MyOrderListAdapter(
									MyOrderActivity.this, Util.convertToPO(myOrderList), mListView);
							mListView.setAdapter(myOrderListAdapter);
						} else {
							// Later pages are added to the existing rows and the list is told to
							// redraw.
							myOrderListAdapter.appendList(Util.convertToPO(myOrderList));
							myOrderListAdapter.notifyDataSetChanged();
						}

					} else if (pageNo == 1) {
						showNoDataLayout();
					}
				}

			}

		}, 0, MyOrderInfo.class);
	}

	/**
	 * 上拉加载更多的监听器
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 1000 ms before checking for more pages.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When the current page equals the total (for example 3 of 3), no request is sent
				// and only the footer is completed.
				if (mCurrentPageNo < mTotalPage) {
					// The counter moves ahead before the response arrives; a successful response
					// then overwrites it with the server's page number.
					mCurrentPageNo++;
					loadAllNetWorkList(mCurrentPageNo);
				}
				// The footer is completed as soon as the request is issued, not when its response
				// arrives.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without fromMessage, back opens MainActivity, finishes this one and consumes the key;
        // with it, the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(!fromMessage){
        		Intent intent = new Intent(MyOrderActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
        		return true;
        	}else{
        		return super.onKeyDown(keyCode, event);
        	}
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	/**
	 * 显示无数据布局
	 */
	public void showNoDataLayout() {
		// Hides the order list and shows normal_layout in its place.
		mPullToRefreshView.setVisibility(View.GONE);
		findViewById(R.id.normal_layout).setVisibility(View.VISIBLE);
	}

}
