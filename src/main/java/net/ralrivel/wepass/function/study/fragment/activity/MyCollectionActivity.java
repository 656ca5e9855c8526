/*
 * Shows the user's collected items in two tabs, goods and information, both fetched from the
 * "education.collect.list" service with type "1" or "6". Creating the screen, restarting it or
 * clicking a tab drops both adapters and requests page 1. The first successful response then
 * builds a fresh adapter, and later pages are appended to it. Paging is driven by the
 * pull-to-refresh footer, which steps currentPageNo while it is below totalPage. The edit button
 * toggles row checkboxes and the bottom bar, whose add-to-cart and delete actions are handed to
 * the adapter of the active tab.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.AllCollectionList;
import net.ralrivel.wepass.entity.CollectionList;
import net.ralrivel.wepass.function.study.fragment.adapter.CommoditySlideAdapter;
import net.ralrivel.wepass.function.study.fragment.adapter.InfomationSlideAdapter;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RadioButtonTextStyleUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends MainframeActivity  implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	/**
	 * Shared by both tabs; whichever adapter is built first after a reset is attached to it.
	 */
	private ListView mListView;

	/**
	 * Header edit/commit toggle; its current text, compared with the edit string resource, decides
	 * which mode the next click switches to.
	 */
	private TextView tvEdit;
	//商品
	private RadioButton commodityRb;
	//话题RB
	private RadioButton topicRb;
	//全选按钮
	private CheckBox selectAllCheckbox;
	//商品适配器
	private CommoditySlideAdapter collectionListAdapter;
	//资讯适配器
	private InfomationSlideAdapter infomationSlideAdapter;
	//收藏列表下拉刷新
	private PullToRefreshView searchPullRefreshView;
	//收藏列表实体
	private AllCollectionList recommendCommodityList;
	//底部菜单条
	private LinearLayout bottomBarLayout;
	//加入购物车
	private TextView addShopCartTv;
	//删除
	private TextView delete_tv;
	/**
	 * currentPageNo is the commodity page last requested. totalPage is updated only by commodity
	 * responses.
	 */
	private int currentPageNo = 0,totalPage = 0;
	/**
	 * Both tab buttons, handed together to RadioButtonTextStyleUtil so their text styles are
	 * refreshed after each tab change.
	 */
	private List<RadioButton> rbs = new ArrayList<RadioButton>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	@Override
	protected void onRestart() {
		// Returning to the screen leaves edit mode, clears select-all, drops both adapters and
		// reloads page 1 of the checked tab, so the list is rebuilt from the server rather than
		// appended to the old rows.
		super.onRestart();

		if(commodityRb.isChecked()){
			editLayout(getResources().getString(R.string.fragment_study_edit), View.GONE);
			collectionListAdapter = null;
			infomationSlideAdapter = null;
			// Footer paging is on for goods and off for information, whose request carries no page
			// fields.
			searchPullRefreshView.setFootRefreshEnable(true);
			setSelectAllCheckbox(false);
			loadCollectionData(1);
		}else{
			editLayout(getResources().getString(R.string.fragment_study_edit), View.GONE);
			infomationSlideAdapter = null;
			collectionListAdapter = null;
			searchPullRefreshView.setFootRefreshEnable(false);
			setSelectAllCheckbox(false);
			loadCollectioninfo(1);
		}
	}
	/**
	 * [初始化资讯 ]
	 */
	private void initView() {
		// Every clickable control except the back button uses this activity as its listener, so
		// all of them are dispatched through onClick.
		setContentView(R.layout.activity_my_collection);
		mTvHeaderTitle.setText(R.string.title_my_collection);
		setHeaderRightButtonLayout(View.inflate(this, R.layout.activity_shopping_cart_header_right_button_layout, null));
		findViewById(R.id.tv_get_coupon).setVisibility(View.GONE);
		tvEdit = (TextView) findViewById(R.id.tv_edit);
		tvEdit.setOnClickListener(this);
		
		commodityRb = (RadioButton) findViewById(R.id.rb1);
		commodityRb.setText(getResources().getString(R.string.commodity));
		commodityRb.setOnClickListener(this);
		topicRb = (RadioButton) findViewById(R.id.rb2);
		topicRb.setText(getResources().getString(R.string.topic));
		topicRb.setOnClickListener(this);
		
		rbs.add(commodityRb);
		rbs.add(topicRb);
		//按钮样式
		RadioButtonTextStyleUtil.setRBstyle(rbs);
		
		
		selectAllCheckbox =(CheckBox) findViewById(R.id.select_all_checkbox);
		selectAllCheckbox.setOnClickListener(this);
		bottomBarLayout =(LinearLayout) findViewById(R.id.bottom_bar_layout);
		addShopCartTv = (TextView) findViewById(R.id.add_shop_cart_tv);
		addShopCartTv.setOnClickListener(this);
    	
		delete_tv = (TextView) findViewById(R.id.delete_tv);
		delete_tv.setOnClickListener(this);
		
		//返回
		mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mListView = (ListView) findViewById(R.id.my_collection_ListView);
		// A null adapter makes the first goods response create and attach a new
		// CommoditySlideAdapter.
		collectionListAdapter = null;
		//收藏列表下拉刷新
		searchPullRefreshView = (PullToRefreshView) findViewById(R.id.collection_pullRefreshView);
		searchPullRefreshView.setOnHeaderRefreshListener(this);
		searchPullRefreshView.setOnFooterRefreshListener(this);
		searchPullRefreshView.setVisibility(View.VISIBLE);
		loadCollectionData(1);//加载收藏列表
					
	}
	//加载收藏列表数据
	private void loadCollectionData(final int pageNo){
		if(pageNo ==1){
			// On a first-page load any open footer loading indicator is closed before the request
			// starts.
			searchPullRefreshView.onFooterRefreshComplete();;
		}
		// Recorded before the response arrives so onFooterRefresh compares the requested page
		// against totalPage.
		currentPageNo = pageNo;
		Map<String,String> valuePairs = new HashMap<String,String>();
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance()
				.getCurrentActivity());
		valuePairs.put("studentId", UserManager.getInstance().getCurrentUserId());
		valuePairs.put("type", "1");//商品
		valuePairs.put("pageNo", String.valueOf(pageNo));
		valuePairs.put("pageSize",  "20");
		
		RequestParamsUtil.fillUserId(valuePairs);
		WepassHttpUtil.sendAsyncPostRequest("education.collect.list", valuePairs, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				// System errors are handled by the base class dialog and end handling here; the
				// loading dialog was already cancelled just above.
				if (isSysErrorAndShowDialog(msg.arg2))
					return;
					
				//无网络
				if(msg.arg2 == -1){
					showNoNetworkLayout().setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							collectionListAdapter = null;
							loadCollectionData(1);
						}
					
					});
				} else if (msg.obj != null && msg.arg2 == 0) {
					recommendCommodityList = ((AllCollectionList) msg.obj);
					totalPage = recommendCommodityList.getPage().getTotalPage();
					// The footer is turned off on the last page: with totalPage 3, loading page 3
					// disables paging, while page 2 leaves it on.
					if(pageNo == totalPage){
						searchPullRefreshView.setFootRefreshEnable(false);
					}
					// An empty list shows the no-data view only when nothing is shown yet; an empty
					// later page keeps the rows already loaded.
					if (recommendCommodityList.getList() == null || recommendCommodityList.getList().isEmpty()) {
						if (pageNo == 1 || collectionListAdapter == null) {
							showNoDataLayout();
						}
						return;
					}
					tvEdit.setVisibility(View.VISIBLE);
					findViewById(R.id.no_data_layout).setVisibility(View.GONE);
					searchPullRefreshView.setVisibility(View.VISIBLE);
					List<CollectionList> list = recommendCommodityList.getList();
					// After a reset, page 1 builds the adapter; later pages append to it so
					// earlier rows stay in the list.
					if (collectionListAdapter == null) {
						collectionListAdapter = new CommoditySlideAdapter(MyCollectionActivity.this, list);
						mListView.setAdapter(collectionListAdapter);

					} else {
						collectionListAdapter.appendList(recommendCommodityList.getList());
						collectionListAdapter.notifyDataSetChanged();
					}
				} else {
					// A null result or a non-zero code hides the list, bottom bar and edit button.
					showNoDataLayout();
				}
			}

		}, 0,new TypeToken<AllCollectionList>() {});
	}
	//资讯数据
	private void loadCollectioninfo(final int pageNo){
		// Only studentId, type and the user id are sent; pageNo is not placed in the request.
		Map<String,String> valuePairs = new HashMap<String,String>();
		valuePairs.put("studentId", UserManager.getInstance().getCurrentUserId());
		valuePairs.put("type", "6");//资讯
		RequestParamsUtil.fillUserId(valuePairs);
		LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance()
				.getCurrentActivity());
		WepassHttpUtil.sendAsyncPostRequest("education.collect.list", valuePairs, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				if (isSysErrorAndShowDialog(msg.arg2))
					return;
				// Unlike the goods request, a code of -1 is not separated out here and falls into
				// the no-data branch.
				if (msg.obj != null && msg.arg2 == 0) {
					recommendCommodityList = ((AllCollectionList) msg.obj);
					if (recommendCommodityList.getList() == null || recommendCommodityList.getList().isEmpty()) {
						showNoDataLayout();
						return;
					}
					tvEdit.setVisibility(View.VISIBLE);
					searchPullRefreshView.setVisibility(View.VISIBLE);
					findViewById(R.id.no_data_layout).setVisibility(View.GONE);
					List<CollectionList> list = recommendCommodityList.getList();
					// A null adapter, as after a tab change or restart, gets a new
					// InfomationSlideAdapter; otherwise the rows are appended.
					if (infomationSlideAdapter == null) {
						infomationSlideAdapter = new InfomationSlideAdapter(MyCollectionActivity.this, list);
						mListView.setAdapter(infomationSlideAdapter);

					} else {
						infomationSlideAdapter.appendList(recommendCommodityList.getList());
						infomationSlideAdapter.notifyDataSetChanged();
					}
				}else {
					showNoDataLayout();
				}
			
			
			}

		}, 0,new TypeToken<AllCollectionList>() {});	
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Waits 1000 ms before acting. With currentPageNo 1 and totalPage 3, page 2 is requested;
		// at 3 nothing is requested and the footer only completes.
		searchPullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(currentPageNo < totalPage){
					currentPageNo ++;
					// The checked tab decides which loader receives the next page number.
					if(commodityRb.isChecked()){
						loadCollectionData(currentPageNo);
					}else {
						loadCollectioninfo(currentPageNo);
					}
					
				}
				searchPullRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Header refresh only shows a toast; no data is reloaded.
		Toast.makeText(this, "Head refresh", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		//加入购物车
		case R.id.add_shop_cart_tv:
			// Acts on the goods adapter; editLayout shows and enables this button only while the
			// goods tab is in edit mode.
			if(collectionListAdapter.mSelectCount>0){
				collectionListAdapter.addMyShopCart("");
			}else{
				Toast.makeText(this, "请选择要加入购物车的商品", Toast.LENGTH_SHORT).show();
			}
			
			break;
		//删除
		case R.id.delete_tv:
			// Goes to the checked tab's adapter: a positive mSelectCount opens its confirm dialog,
			// and zero shows a prompt to select items.
			if(commodityRb.isChecked() && collectionListAdapter.mSelectCount > 0){
				collectionListAdapter.confirmDeleteDialog("", 0);
			} else if(topicRb.isChecked() && infomationSlideAdapter.mSelectCount >0){
				infomationSlideAdapter.confirmDeleteDialog("", 0);
			} else if (commodityRb.isChecked() && collectionListAdapter.mSelectCount == 0) {
				Toast.makeText(this, "请选择要删除的商品", Toast.LENGTH_SHORT).show();
			} else if (topicRb.isChecked() && infomationSlideAdapter.mSelectCount == 0) {
				Toast.makeText(this, "请选择要删除的资讯", Toast.LENGTH_SHORT).show();
			}
			break;
			
			//商品
			case R.id.rb1:
				// Switching to goods leaves edit mode, clears select-all and both adapters,
				// re-enables footer paging and reloads page 1.
				editLayout(getResources().getString(R.string.fragment_study_edit), View.GONE);
				collectionListAdapter = null;
				infomationSlideAdapter = null;
				searchPullRefreshView.setFootRefreshEnable(true);
				setSelectAllCheckbox(false);
				loadCollectionData(1);
				RadioButtonTextStyleUtil.setRBstyle(rbs);
				
			break;
			
			//话题
			case R.id.rb2:
				// Same reset for the information tab, with footer paging disabled because its
				// request has no pages.
				editLayout(getResources().getString(R.string.fragment_study_edit), View.GONE);
				infomationSlideAdapter = null;
				collectionListAdapter = null;
				searchPullRefreshView.setFootRefreshEnable(false);
				setSelectAllCheckbox(false);
				loadCollectioninfo(1);
				RadioButtonTextStyleUtil.setRBstyle(rbs);
				
			break;
		case R.id.select_all_checkbox:
			// Toggles selection on the goods adapter when it is the active tab and exists; any
			// other case goes to the information adapter.
			if(commodityRb.isChecked() && null != collectionListAdapter){
				collectionListAdapter.updateSelectState();
			}else {
				infomationSlideAdapter.updateSelectState();
			}
			break;
		case R.id.tv_edit:
			if(commodityRb.isChecked()){
				// Nothing to edit until the active tab's adapter exists.
				if(collectionListAdapter == null){
					return;
				}
				// Text equal to the edit string switches into edit mode: checkboxes and the bottom
				// bar appear, and the button reads commit. Any other text switches back.
				if(tvEdit.getText().equals(getResources().getString(R.string.fragment_study_edit))){
					collectionListAdapter.showCheckBox();
					editLayout(getResources().getString(R.string.fragment_study_commit), View.VISIBLE);
				}else {
					editLayout(getResources().getString(R.string.fragment_study_edit), View.GONE);
					collectionListAdapter.hideCheckBox();
				}
			} else{
				if(infomationSlideAdapter == null){
					return;
				}
				if(tvEdit.getText().equals(getResources().getString(R.string.fragment_study_edit))){
					infomationSlideAdapter.showCheckBox();
					editLayout(getResources().getString(R.string.fragment_study_commit), View.VISIBLE);
				}else {
					editLayout(getResources().getString(R.string.fragment_study_edit), View.GONE);
					infomationSlideAdapter.goneCheckBox();
				}
			}
		// The edit branch has no break of its own and reaches this default, which only breaks.
		default:
			break;
		}
	}
	/**
	 * Sets the edit text and bottom bar visibility together. When the bar is shown, add-to-cart is
	 * visible and enabled on goods, and invisible and disabled on information. Hiding the bar
	 * leaves the button's state as it was.
	 */
	public void editLayout(String text,int visiblle){
		tvEdit.setText(text);
		bottomBarLayout.setVisibility(visiblle);
		if(visiblle ==  View.VISIBLE){
			if(commodityRb.isChecked()){
				addShopCartTv.setVisibility(View.VISIBLE);
				addShopCartTv.setEnabled(true);
			}else {
				addShopCartTv.setVisibility(View.INVISIBLE);
				addShopCartTv.setEnabled(false);
			}
		}
	}
	/*
	 * 设置全选成不全选
	 */
	public void setSelectAllCheckbox(boolean b){
		// Called on each tab change and restart so the select-all state does not carry over to the
		// reloaded list.
		selectAllCheckbox.setChecked(b);
	}
	//无数据界面
	public void showNoDataLayout(){
		// Hides the list, bottom bar and edit button and shows the no-data view; the success
		// branch of either loader reverses this.
		bottomBarLayout.setVisibility(View.GONE);
		searchPullRefreshView.setVisibility(View.GONE);
		findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
		tvEdit.setVisibility(View.GONE);
	}
}
