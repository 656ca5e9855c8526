/*
 * Shows the fans of one teacher. onCreate reads the teacher id and header title from the launching
 * intent, looks up the list and the empty-state layout, and then sends an async GET for the fan
 * list. Both views stay hidden while the request runs. The Handler callback closes the loading
 * dialog and then shows either the list, through a MyAttentionAdapter, or the empty-state layout.
 * initView has to run before the request, because the pre-request hide and the callback both use
 * the views it looks up.
 */
package net.ralrivel.wepass.function.find.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.MyAttentionAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.TeacherFansListEntity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 老师粉丝列表
 */
public class TeacherFansListActivity extends MainframeActivity {

	private ListView myAttentionLv;

	/** 提示控件 */
	private PromptToast mPromptToast;

	/** 正常提示信息 */
	private LinearLayout mNormalLayout;

	private CommenUseAlertDialog mAlertDialog;

	//教师id
	private String mTeacherId="";

	//标题名称
	private String mTeacherIdName="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention);
		mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// getStringExtra returns null when the extra is absent, which replaces the "" default, so
		// the request then carries a null teacherId.
		mTeacherId=getIntent().getStringExtra("teacherId");
		mTeacherIdName=getIntent().getStringExtra("title");
		setHeaderTitle(mTeacherIdName);
		mPromptToast = new PromptToast(this);
		// Must come before initDataTeacherFansList, which sets visibility on the views found here.
		initView();
 			
		initDataTeacherFansList();

	}
 
	/**
	 * 初始化控件
	 */
	private void initView() {
		myAttentionLv = (ListView) findViewById(R.id.my_attention_lv);

		mNormalLayout = (LinearLayout) findViewById(R.id.normal_layout);
		
	}



	/**
	 * 获取老师粉丝列表
	 */
	private void initDataTeacherFansList() {

		// Hiding both views means that neither a stale list nor the empty notice shows behind the
		// loading dialog.
		myAttentionLv.setVisibility(View.GONE);
		
		mNormalLayout.setVisibility(View.GONE);
		
		LoadingProgressDialog.showLoadingProgressDialog(this);

		Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
		paramsMapper.put("teacherId", mTeacherId);
		// The TypeToken tells the request how to parse the response into a
		// List<TeacherFansListEntity>, which the callback receives in msg.obj. msg.arg2 holds the
		// status code.
		WepassHttpUtil.sendAsyncGetRequest("education.teacherFans.list",
				paramsMapper, new Handler() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Closed first, so the dialog goes away on every path, errors included.
						LoadingProgressDialog.cancelLoadingDialog();
						// When isSysErrorAndShowDialog handles the status code, both views stay
						// hidden, as they were set before the request.
						if (isSysErrorAndShowDialog(msg.arg2)) {
						
							return;
						}
						// Only status 0 with a body shows data. Any other code or a null body
						// falls to the else branch and shows the empty-state layout.
						if ((0 == msg.arg2)&&msg.obj != null) {

							List<TeacherFansListEntity> list = (List<TeacherFansListEntity>) msg.obj;
							// A successful response with an empty list is treated like a failure
							// and shows the empty-state layout instead of a blank list.
							if(list==null||list.isEmpty()){
								myAttentionLv.setVisibility(View.GONE);
								mNormalLayout.setVisibility(View.VISIBLE);
								return;
							}else {
								myAttentionLv.setVisibility(View.VISIBLE);
								
								mNormalLayout.setVisibility(View.GONE);
								MyAttentionAdapter adapter = new MyAttentionAdapter(list,TeacherFansListActivity.this,2);
								myAttentionLv.setAdapter(adapter);
							}
							
						} else {
							myAttentionLv.setVisibility(View.GONE);
							
							mNormalLayout.setVisibility(View.VISIBLE);
						}

					}
				}, 0,
				new TypeToken<List<TeacherFansListEntity>>() {
				});

	}
	
}
