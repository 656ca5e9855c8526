/*
 * Lets the user report an evaluation by picking one of four reasons and submitting it. The intent
 * supplies the evaluation id, the reported student's id and a report type that defaults to 4.
 * ReportAdapter draws the reasons as single-choice rows; tapping a row sets mReasonType to its
 * position plus one and redraws. The report button calls initDataReportSave, which refuses while
 * no reason is chosen and otherwise posts the report, finishing the screen on success. messageSend
 * posts a notice carrying the same reason text.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.dialog.PromptToast;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 举报
 */
public class ReportActivity extends MainframeActivity implements View.OnClickListener{

	private ListView mReportLv;
	private Button mReportBtn;
	/**
	 * -1 means nothing is chosen; otherwise the value is 1 to 4, one more than the reason's index
	 * in array.
	 */
	private int mReasonType = -1;
	private String mEvaluationId;
	private String mStudentId;
	private PromptToast mPromptToast;
	//举报类型
	private int mReportType = 4;
	/**
	 * The order must match the reasonType numbering. A reason of 3 sends array[2] as the content.
	 */
	private String[] array={"广告","色情","反动","欺骗"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// The back button closes the screen directly and does not go through onClick.
		mLayoutHeaderLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setHeaderTitle("举报");
		mEvaluationId = this.getIntent().getStringExtra("evaluationId");
		mStudentId = this.getIntent().getStringExtra("studentId");
		mReportType=this.getIntent().getIntExtra("reportType", 4);
		mPromptToast = new PromptToast(this);
		initView();
	}
	
	private void initView(){
		mReportLv = (ListView) findViewById(R.id.report_lv);
		mReportBtn = (Button) findViewById(R.id.report_btn);
		mReportBtn.setOnClickListener(this);
		ReportAdapter mAdapter = new ReportAdapter();
		mReportLv.setAdapter(mAdapter);
	}
	
	/**
	 * 举报信息保存
	 */
	private void initDataReportSave(){
		// The guard also keeps array[mReasonType-1] from being read at index -2.
		if(mReasonType==-1){
			mPromptToast.show("您还没有选择");
			return;
		}
		LoadingProgressDialog.showLoadingProgressDialog(this);
		// The response body is parsed as a map holding a Boolean "success" entry.
		TypeToken<?> mToken = new TypeToken<Map<String,Boolean>>(){};
		Map<String, String> map = RequestParamsUtil.getParamsMapper();
		map.put("reportedUserId", mStudentId);
		map.put("evaluationId", mEvaluationId);
		map.put("reasonType", String.valueOf(mReasonType));
		map.put("reportType", String.valueOf(mReportType));
		map.put("content", array[mReasonType-1]);
		map.put("createUser", UserManager.getInstance().getCurrentUserId());
		WepassHttpUtil.sendAsyncPostRequest("education.report.save", map, new HttpResponseCallback() {
			
			@Override
			public void onSuccess(String result, Map<String, String> headers,
					HttpMessage httpMessage, Object obj) {
				LoadingProgressDialog.cancelLoadingDialog();
				if (isSysErrorAndShowDialog(httpMessage.code)) {
					return;
				}
				@SuppressWarnings("unchecked")
				Map<String, Boolean> result1 = (Map<String, Boolean>) obj;
				boolean success = result1.get("success");
				// The screen finishes only on success; otherwise it stays open so the user can
				// submit again.
				if (success) {
					mPromptToast.show("举报成功");
					finish();
				}else{
					mPromptToast.show("请稍后再试");
				}
			}
			
			@Override
			public void onFailure(String errorMsg, HttpMessage httpMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
				// On transport failure, the message from HttpMessage is shown instead of errorMsg.
				mPromptToast.show(httpMessage.message);
			}
		}, mToken);
	}

	/**
	 * 发送通知
	 */
	@SuppressWarnings("deprecation")
	private void messageSend() {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		TypeToken<?> mToken = new TypeToken<Map<String, Boolean>>() {};
		Map<String, String> map = RequestParamsUtil.getParamsMapper();
		map.put("studentId", UserManager.getInstance().getCurrentUserId());
		map.put("type", "12");
		map.put("title", "举报结果通知");
		// The single-argument URLEncoder.encode uses the platform default charset.
		map.put("content", URLEncoder.encode(array[mReasonType-1]));
		WepassHttpUtil.sendAsyncPostRequest("education.message.send", map,
				new HttpResponseCallback() {

					@Override
					public void onSuccess(String result, Map<String, String> headers,
							HttpMessage httpMessage, Object obj) {
						LoadingProgressDialog.cancelLoadingDialog();
						if (isSysErrorAndShowDialog(httpMessage.code)) {
							return;
						}
						@SuppressWarnings("unchecked")
						Map<String, Boolean> result1 = (Map<String, Boolean>) obj;
						boolean success = result1.get("success");
						if (success) {
							mPromptToast.show("非常感谢您的反馈，我们会在第一时间进行处理");
						}
						// The screen finishes whether or not "success" is true; the thank-you
						// toast appears only when it is.
						finish();
					}

					@Override
					public void onFailure(String errorMsg, HttpMessage httpMessage) {
						LoadingProgressDialog.cancelLoadingDialog();
						mPromptToast.show(httpMessage.message);
					}
				}, mToken);
	}
	
	
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		if (v.getId()==R.id.report_btn) {
			//保存记录
			initDataReportSave();
		}
	}
	
	
	/**
	 * adapter
	 *
	 */
	class ReportAdapter extends BaseAdapter{
		
		//存储选中状态的Map集合
		private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		//选中项的位置
		private int tag = -1;
		
		
		@Override
		public int getCount() {
			// Always four rows, one per entry in array.
			return array.length;
		}

		@Override
		public Object getItem(int i) {
			return array[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup group) {
			ViewHolder viewHolder = null;
			// A recycled view that lacks a holder is treated like a new one and re-inflated.
			if(view==null||(ViewHolder) view.getTag()==null){
				viewHolder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.report_listview_item, null);
				viewHolder.reportIv = (ImageView) view.findViewById(R.id.report_iv);
				viewHolder.reportTv = (TextView) view.findViewById(R.id.report_tv);
				viewHolder.reportLayout = (LinearLayout) view.findViewById(R.id.report_layout);
				view.setTag(viewHolder);
				map.put(position, false);
			}else{
				viewHolder = (ViewHolder) view.getTag();
			}
			// Every row except the tapped one is reset to false on each bind, so at most one row
			// shows the blue image. Tapping row 2 sets map[2] true and tag 2, and the redraw
			// whitens the others.
			if (tag != position) {
	            map.put(position, false);
	        }
			if (map.get(position)) {
				viewHolder.reportIv.setImageResource(R.mipmap.selected_state_blue);
			}else{
				viewHolder.reportIv.setImageResource(R.mipmap.selected_state_white);
			}
			viewHolder.reportTv.setText(array[position]);
			// The listener is set on every bind because a recycled row may now show a different
			// position.
			viewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					map.put(position, true);
					tag = position;
					// type 1-广告 2-色情 3-反动 4-欺骗
					mReasonType=position+1;
					// Redrawing all rows is what clears the previously selected row's image.
					notifyDataSetChanged();
				}
			});
			return view;
		}
		
		class ViewHolder{
			TextView reportTv;
			ImageView reportIv;
			LinearLayout reportLayout;
		}
	}
}
