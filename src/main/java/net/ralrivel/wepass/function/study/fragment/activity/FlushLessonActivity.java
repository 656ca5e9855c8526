/*
 * Activity that lists the courses for the subjects of the cached listen objects. onCreate joins
 * their subject ids into a comma-separated string, and initData posts that string to the
 * flush-subject endpoint. The response handler then does one of three things: it shows a
 * no-network layout that retries when tapped, it passes the returned list to initView, or it shows
 * the no-course layout. initView installs the list screen only when the returned list is
 * non-empty. The header back button finishes the activity.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.FlushLessonAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.FlushLessonData;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

public class FlushLessonActivity extends MainframeActivity implements View.OnClickListener{

	private ListView mListView;
	private View mRootView;
	private FlushLessonAdapter mFlushLessonAdapter;
	/******************** Entity Member **********************/
	/**
	 * 听取对象的科目id，逗号分隔
	 */
	private String subjectId;
	/**
	 * 科目对应的课程list
	 */
	private List<FlushLessonData> flushLessonDataList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id string must be built before initData runs, because an empty string skips the
		// request entirely.
		subjectId = prepareSubjectIds();
		this.setHeaderTitle(R.string.flushactivity_title);
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		initData();
	}
	private void initView(){
		mRootView = View.inflate(this,R.layout.activity_flushlesson, null);
		mListView = (ListView)mRootView.findViewById(R.id.activity_flushlesson_listview);
		// A null or empty result falls through to the no-course layout instead of showing an empty
		// list.
		if(null!=flushLessonDataList&&flushLessonDataList.size()>0){
			// The first non-empty result creates the adapter, using the current activity from
			// ActivityManager as its context. If an adapter already exists, the new list is
			// appended to it and the adapter is notified.
			if(mFlushLessonAdapter==null){
				mFlushLessonAdapter = new FlushLessonAdapter(ActivityManager.getInstance().getCurrentActivity(), flushLessonDataList);
				mListView.setAdapter(mFlushLessonAdapter);
			}else{
	                mFlushLessonAdapter.appendList(flushLessonDataList);
	                mFlushLessonAdapter.notifyDataSetChanged();
			}
			setContentView(mRootView);
		}else{
			showNoData();
		}
	}
	@SuppressWarnings("unchecked")
	private void initData(){
		// Without listen objects the id string is empty, so no request is sent and the no-course
		// layout is shown at once.
		if(StringUtil.isEmpty(subjectId)){
			//没有听取对象所以提示没有课程
			showNoData();
		}else{
			showLoadingLayout(R.string.loading);
			Map<String, String> params = new HashMap<String, String>();
			params.put("subjectId", subjectId);
			WepassHttpUtil.sendAsyncPostRequest(Urls.GET_FLUSHSUBJECT_URL, params, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// An arg2 of -1 shows the no-network layout, and 0 with a non-null obj counts
					// as success. Every other case, including 0 with a null obj, shows the
					// no-course layout.
					if (msg.arg2 == -1) {
						// 点击无网络的布局 重新加载
						View clickView =showNoNetworkLayout();
						clickView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// A tap reruns initData, which repeats the whole request with the
								// same subject ids.
								initData();
							}
						});
					} else if (msg.obj != null && msg.arg2 == 0) {
						// This cast is unchecked, which is why the method carries the suppression;
						// the matching TypeToken is passed to the request below.
						flushLessonDataList = (List<FlushLessonData>)msg.obj;
						LoadingProgressDialog.cancelLoadingDialog();
						initView();
					} else {
						showNoData();
					}
				}
				
			},0,new TypeToken<List<FlushLessonData>>(){});
		}
	}
	/**
	 * Joins the id of each content entry of each cached listen object, skipping objects whose
	 * content is null. For example, contents [a] and [b, c] give "a,b,c", and no cached data gives
	 * "".
	 */
	private String prepareSubjectIds(){
		List<ListenObjectData> listenObjectDatas = CacheDataManager.getInstance().getListenObjectDatas();
		StringBuffer buffer = new StringBuffer();
		if(listenObjectDatas == null){
			return buffer.toString();
		}
		for(ListenObjectData item : listenObjectDatas){
			List<ListenObjectJsonData> content = item.getContent();
			if(content != null){
				for(ListenObjectJsonData json : content){
					// A comma goes before every id except the first, so the result has no leading
					// or trailing separator.
					if(buffer.length()>0){
						buffer.append(",");
					}
					buffer.append(json.getId());
				}
			}
		}
		return buffer.toString();
	}
	
	
	/**
	 * 显示暂无课程信息的布局
	 */
	private void showNoData(){
        showNoDataLayoutBigImage(getResources().getDrawable(R.mipmap.not_found_course),
                Html.fromHtml(getResources().getString(R.string.not_found_course)));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the header back button is handled here; the base class gets every click first.
		if(v == mBtnHeaderLeftDefaultButton){
			finish();
		}
	}
	
	
	
}
