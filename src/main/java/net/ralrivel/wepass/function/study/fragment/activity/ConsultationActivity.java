/*
 * Shows a paged information list in two tabs, type 1 and type 2, and opens a detail screen when a
 * row is tapped. Each request asks for 20 items of the current type and page. The response sets
 * the page counters and either replaces or extends the list. Tab clicks null the adapter and
 * reload page 1, and the footer pull loads the next page while more remain.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.ConsultationAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.ConsultationEntity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RadioButtonTextStyleUtil;

/**
 * 资讯列表页：考试指南、自我检测
 * 
 */
public class ConsultationActivity extends MainframeActivity
implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
	
	private RadioButton mExamGuide;
	private RadioButton mSelfExamination;
	private TextView mOnlineCustomerService;
	private int mInformationType = 1; //当前是资讯还信息类型    1:考试指南 2:自我检测
	private List<ConsultationEntity> mConsultationList;
	private ListView mConsultationLv;
	private LinearLayout mNormalLayout;
	private PullToRefreshView searchPullRefreshView;
	/**
	 * Null means the next successful response builds a fresh adapter; otherwise that response's
	 * items are appended.
	 */
	private ConsultationAdapter adapter;
	/**
	 * Both counters are copied from the last successful response and drive whether onFooterRefresh
	 * asks for another page.
	 */
	private int currentPageNo = 0;
	private int totalPage = 0;
	/**
	 * Both tabs are kept together so the style helper can restyle them after each switch.
	 */
	private List<RadioButton> rbs = new ArrayList<RadioButton>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation);
		setHeaderTitle(getString(R.string.information));
		
		mLayoutHeaderLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initView();
		initDataInformationList(1);
	}
	
	private void initView() {
		mExamGuide = (RadioButton) findViewById(R.id.rb1);
		mExamGuide.setText(getResources().getString(R.string.exam_guide));
		mExamGuide.setOnClickListener(this);
		
		mSelfExamination = (RadioButton) findViewById(R.id.rb2);
		mSelfExamination.setText(getResources().getString(R.string.examination_questions));
		mSelfExamination.setOnClickListener(this);
		
		rbs.add(mExamGuide);
		rbs.add(mSelfExamination);
		RadioButtonTextStyleUtil.setRBstyle(rbs);

		mOnlineCustomerService = (TextView) findViewById(R.id.online_customer_service);
		mOnlineCustomerService.setOnClickListener(this);
		searchPullRefreshView = (PullToRefreshView) findViewById(R.id.commodity_pullRefreshView);
		searchPullRefreshView.setOnFooterRefreshListener(this);
		searchPullRefreshView.onFooterRefreshComplete();
		mConsultationLv = (ListView) findViewById(R.id.consultation_lv);
		mNormalLayout = (LinearLayout) findViewById(R.id.normal_layout);
		mConsultationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(ConsultationActivity.this,ConsultationDetailActivity.class);
				// The id is only added once an adapter exists; the type is always passed so the
				// detail screen knows which category it opens.
				if(adapter!=null){
					intent.putExtra("id", adapter.getItem(position).getId());
				}
				intent.putExtra("type", mInformationType);
				startActivity(intent);
            }

		});
	}

	/*
	 * 根据infoType类型获取咨询信息
	 */
	private void initDataInformationList(final int page) {
		// A page-1 load ends any pending footer refresh before the list is replaced.
		if(page==1){
			searchPullRefreshView.onFooterRefreshComplete();
		}
		String servicemethod  = "education.information.list";
		Map<String, String> params = new HashMap<String, String>();
		params.put("informationType", String.valueOf(mInformationType));
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", "20");

		LoadingProgressDialog.showLoadingProgressDialog(this);
		WepassHttpUtil.sendAsyncPostRequest(servicemethod,params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LoadingProgressDialog.cancelLoadingDialog();
				if (isSysErrorAndShowDialog(msg.arg2)) {
					return;
				} else if (msg.arg2 == -1) {
					showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Nulling the adapter before retrying makes the reloaded page 1
							// replace the list rather than extend it.
							adapter = null;
							initDataInformationList(1);
						}
					});
				} else  {
					// A missing body, or any non-zero code other than -1, falls through to the
					// empty layout.
					if(msg.obj!=null&&msg.arg2 == 0) {
						ConsultationEntity entity = (ConsultationEntity) msg.obj;
						mConsultationList = entity.getDataList();
						// The counters are overwritten on every success, including after a tab
						// switch.
						currentPageNo = entity.getPage().getPageNo();
						totalPage = entity.getPage().getTotalPage();
						boolean show = mConsultationList == null
								|| mConsultationList.isEmpty();
						if (show) {
							showNoDataLayout(1);
						} else {
							showNoDataLayout(2);
							// Example: page 1 creates the adapter with 20 rows, and a later page 2
							// appends 20 more, giving 40.
							if(adapter==null){
								adapter = new ConsultationAdapter(ConsultationActivity.this,
										mConsultationList, mInformationType);
								mConsultationLv.setAdapter(adapter);
							}else{
								adapter.appendList(mConsultationList);
								adapter.notifyDataSetChanged();
							}
						}
					}else{
						showNoDataLayout(1);
					}
					
				}
			}
		}, 0, ConsultationEntity.class);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 考试指南
		case R.id.rb1:
			// The type must be set before the request, because the request reads mInformationType
			// when it builds its parameters.
			adapter = null;
			mInformationType = 1;
			initDataInformationList(1);
			RadioButtonTextStyleUtil.setRBstyle(rbs);
			break;
		// 自我检测
		case R.id.rb2:
			adapter = null;
			mInformationType = 2;
			initDataInformationList(1);
			RadioButtonTextStyleUtil.setRBstyle(rbs);
			break;
		case R.id.online_customer_service:
			AppContext.getInstance().customerService();
			break;
		}
	}
	
	/**
	 * 1 hides the list and shows the empty layout; any other value shows the list.
	 */
	private void showNoDataLayout(int checked) {
		if(checked==1){
			mConsultationLv.setVisibility(View.GONE);
			mNormalLayout.setVisibility(View.VISIBLE);
		}else{
			mConsultationLv.setVisibility(View.VISIBLE);
			mNormalLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs after a 1000 ms delay. With currentPageNo 2 and totalPage 3, page 3 is requested;
		// at 3 of 3 nothing is sent.
		searchPullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
				if (currentPageNo < totalPage) {
					// The counter is updated only from a successful response's page number.
					initDataInformationList(currentPageNo + 1);
				}
				
				// Ends the footer indicator whether or not a request was made.
				searchPullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
	}
}
