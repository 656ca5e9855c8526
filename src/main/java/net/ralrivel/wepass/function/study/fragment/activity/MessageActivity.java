/*
 * Shows the notice screen: on creation it asynchronously requests the current student's message
 * list and then shows either a one-row list or the empty-state layout. The request's Handler
 * dismisses the loading dialog, filters out system errors through the base class and picks which
 * of the two layouts becomes visible. Tapping the row opens SystemMessageActivity. Both layouts
 * stay hidden until the response arrives.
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

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.MessageAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.FindMessageListEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * 通知页面
 */
public class MessageActivity extends MainframeActivity {
	//消息展示列表
    private ListView    mMessageLv;
    //无消息时的布局
    private LinearLayout mNormalLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
        setHeaderTitle(getString(R.string.message));
        // The header's left button only closes this screen; nothing is returned to the caller.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageActivity.this.finish();
			}
		});
        // initView must run before initData, because initData sets visibility on the views that
        // initView looks up.
        initView();
        initData();
        
	}
	
	/**
	 * 方法描述：初始化所有view
	 * 
	 */
	private void initView(){
		mMessageLv=(ListView) findViewById(R.id.message_lv);
		mNormalLayout=(LinearLayout)findViewById(R.id.normal_layout);
	}
	
	/**
	 * 方法描述：初始化相关数据，
	 */
	private void initData(){
		// Both layouts are hidden while loading, so neither the list nor the empty state shows
		// before the answer arrives.
		mMessageLv.setVisibility(ListView.GONE);
		mNormalLayout.setVisibility(View.GONE);
		Map<String, String> paramsMapper = new HashMap<String,String>();
		
		// The current user's id is sent as studentId, and "limit" is sent as an empty value.
		paramsMapper.put("studentId", UserManager.getInstance().getCurrentUser().getId());
		paramsMapper.put("limit", "");
		LoadingProgressDialog.showLoadingProgressDialog(this);
        // The response is decoded into a List of FindMessageListEntity through the TypeToken, and
        // 0 is the tag that comes back with the result.
        WepassHttpUtil.sendAsyncPostRequest("education.message.findMessageList", paramsMapper, new Handler(){
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		LoadingProgressDialog.cancelLoadingDialog();
        		// When the base class treats arg2 as a system error, it shows its own dialog and
        		// the layouts stay hidden.
        		if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
        		if (msg.arg2 == 0&&msg.obj!=null) {
        			List<FindMessageListEntity> list=(List<FindMessageListEntity>) msg.obj;
        			// An empty list gets one placeholder entry with a blank title and content and
        			// a null time, so the row still exists and subList(0, 1) below has an element.
        			if(list==null || list.isEmpty()){
                		FindMessageListEntity  mobj=new FindMessageListEntity();
                		mobj.setContent("");
                		mobj.setTitle("");
                		mobj.setCreateTime(null);
                		list.add(mobj);
                	}
        			mMessageLv.setVisibility(ListView.VISIBLE);
        			mNormalLayout.setVisibility(View.GONE);
        			// Only the first message is shown as a summary row; for example, a list of
        			// five entries yields one row.
        			MessageAdapter adapter=new MessageAdapter(list.subList(0, 1), MessageActivity.this);
        			mMessageLv.setAdapter(adapter);
        			// The row's position is ignored, and any tap opens the full system message
        			// list.
        			mMessageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent  = new Intent(MessageActivity.this ,SystemMessageActivity.class);
				    		startActivity(intent);
						}
					});
        		}else{
        			// A non-zero arg2 or a null result shows the empty-state layout instead of the
        			// list.
        			mMessageLv.setVisibility(ListView.GONE);
        			mNormalLayout.setVisibility(View.VISIBLE);
        		}
        	};
        }, 0, new TypeToken<List<FindMessageListEntity>>(){});
	}

}
