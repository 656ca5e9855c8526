/*
 * Shows a commodity's course catalog tab: a teacher card and a catalog list grouped by term.
 * initView sends two async requests, teacher info and catalog, each tagged with its own code. Both
 * replies come back through the host activity's handler into handleMessage, which compares
 * msg.arg1 with those codes to pick a handler. The catalog reply is flattened into rows, with a
 * root header row inserted wherever the term changes. Tapping an entry first checks the purchase
 * state, then opens a lesson chapter screen or a test detail screen, or pops up a list, depending
 * on the function type.
 */
package net.ralrivel.wepass.function.commodity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.utils.ViewUtils;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.dictionary.CommFunctionEnum;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.adapter.CurriculumCatalogAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityCatalogEntity;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.entity.TeacherInfo;
import net.ralrivel.wepass.function.commodity.widget.CurriculumCatalogListDialog;
import net.ralrivel.wepass.function.find.activity.TeacherDetailInfoActivity;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 课程目录
 */
public class CurriculumCatalogFragment extends BaseFragment implements IActivityHandleMessage{
	/**
	 * Host set in onAttach; purchase state, the buy dialog and the commodity id used on clicks are
	 * read from it.
	 */
	private CommodityDeatilInfoActivity activity;
	private View mRootView;
	private ListView mRoomListView;
	private RoundedImageView commentTeacheravatar;
	private TextView teacherName;
	private CommodityInfo commodityInfo;
	private LinearLayout teacherLayout;
	/**
	 * Built lazily by getCatalogListDialog and then reused for every popup.
	 */
	private CurriculumCatalogListDialog mCatalogListDialog;
	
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
		
		// The cached root is returned on later calls, so both requests are sent only on the first
		// inflation.
		if (mRootView != null) {
			return mRootView;
		}
		
		mRootView = View.inflate(mActivity, R.layout.fragment_curriculum_catalog, null);
		
		// Found before initView so the catalog reply can fill it even if initView returns early.
		mRoomListView = (ListView) mRootView.findViewById(R.id.comm_catalog_listView);
		
	    initView();
	    
	    return mRootView;
	}

	private void initView() {
		commodityInfo = activity.getmCommodityInfo();
	    // Without commodity info neither request is sent, and the teacher views stay unbound.
	    if(commodityInfo == null){
	        return;
	    }
		teacherLayout = (LinearLayout) mRootView.findViewById(R.id.teacher_layout);
		commentTeacheravatar = (RoundedImageView) mRootView.findViewById(R.id.comment_teacheravatar);
		teacherName = (TextView) mRootView.findViewById(R.id.teacher_name);
        // The teacher request is sent before the catalog request; each shows the loading dialog,
        // and each reply handler cancels it.
        getTeacherInfo();
		String id = commodityInfo.getId();
		
        Map<String,String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId", id);
		
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
		// The tag passed here is the one handleMessage matches against msg.arg1; the TypeToken
		// makes the reply a List of catalog entries.
		WepassHttpUtil.sendAsyncPostRequest("education.commodityCatelog", 
				params, ((CommodityDeatilInfoActivity)mActivity).getActivityHandler(this), 589841,new TypeToken<List<CommodityCatalogEntity>>(){});
	}
	
	/**
     * 获取老师信息
     */
    private void getTeacherInfo() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId", commodityInfo.getId());
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest("education.commodity.findCommodityTeacherInfo", 
                params, ((CommodityDeatilInfoActivity)mActivity).getActivityHandler(this), 589843, new TypeToken<List<TeacherInfo>>(){}); 
    }
    
    @Override
    public void handleMessage(Message msg, Activity activity) {
        // Replies carrying any other arg1 are ignored.
        if(589841 == msg.arg1){
            headerCommCatalog(msg);
        }else if(589843 == msg.arg1){
            setTeacherInfo(msg);
        }
    }

    private void setTeacherInfo(Message msg) {
        LoadingProgressDialog.cancelLoadingDialog();
        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
            return;
        }
        
        // Only the first teacher in the list is used; with an empty list, the teacher layout keeps
        // whatever visibility the layout file gives it.
        if (msg.arg2 == 0 && msg.obj != null) {
            final List<TeacherInfo> teacherInfoList = (List<TeacherInfo>) msg.obj;
            if(teacherInfoList != null && teacherInfoList.size() != 0){
                teacherLayout.setVisibility(View.VISIBLE);
                teacherName.setText(teacherInfoList.get(0).getTeacherName());
                // The avatar is loaded only for a non-empty URL; otherwise the view keeps its
                // current image, and a failed load falls back to user_ava.
                if(teacherInfoList.get(0).getTeacherImgUrl() != null && teacherInfoList.get(0).getTeacherImgUrl().length() > 0){
                    Picasso.with(WepassApplication.getContext())
                    .load(teacherInfoList.get(0).getTeacherImgUrl())
                    .placeholder(R.drawable.user_ava)
                    .error(R.drawable.user_ava)
                    .into(commentTeacheravatar);
                }
                // The list is captured as final so the click handler can read the first teacher's
                // id later.
                teacherLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.startActivity(new Intent(mActivity, TeacherDetailInfoActivity.class).putExtra("teacherId", teacherInfoList.get(0).getTeacherId()));
                    }
                });
            }
        }
    }


    private void headerCommCatalog(Message msg) {
		LoadingProgressDialog.cancelLoadingDialog();
    	if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
            return;
        }
        
        if (msg.arg2 == 0 && msg.obj != null) {
        	List<CommodityCatalogEntity> listEntity = (List<CommodityCatalogEntity>) msg.obj;
			// An empty catalog leaves the list view without an adapter.
			if (listEntity == null || listEntity.size() <= 0) {
				return;
			}
    		List<CommodityCatalogEntity> list = new ArrayList<CommodityCatalogEntity>(listEntity.size());
    		// termName starts as "" and blank term names are normalised to "", so untermed entries
    		// before the first named term get no header. E.g. terms ["", A, A, B, A] become "",
    		// root A, A, A, root B, B, root A, A; a term that returns after another gets a second
    		// header.
    		String termName = "";
    		// Insert a root entry before each new term
    		for (CommodityCatalogEntity entity : listEntity) {
    			if (StringUtil.isEmpty(entity.getTermName())) {
    				entity.setTermName("");
    			}
    			if (termName.equals(entity.getTermName()) == false) {
    				CommodityCatalogEntity rootEntity = new CommodityCatalogEntity();
        			termName = entity.getTermName();
    				rootEntity.setTermName(termName);
    				rootEntity.setRoot(true);
    				list.add(rootEntity);
    			}
    			list.add(entity);
    			// Every real entry is marked non-root, so the adapter can tell entries apart from
    			// the inserted headers.
    			entity.setRoot(false);
    		}
	        final CurriculumCatalogAdapter adapter = new CurriculumCatalogAdapter(mActivity, list);
	        mRoomListView.setAdapter(adapter);
	        ViewUtils.adapterListViewHight(mRoomListView);	
	        adapter.setRoomClickListener(new CurriculumCatalogAdapter.OnCommClickListener() {
				
				@Override
				public void onItemClick(CommodityCatalogEntity entity, int commFunctionType) {
				    // Any hasBuy value other than 1 shows the buy dialog instead of opening the
				    // entry.
				    if(activity.getmCommodityDetailInfo().getHasBuy() != 1){
				        activity.showBuyConfirmDialog();	
				        return;
				    }
                    // Stamps the commodity id on the entry before dispatch, so the popup path also
                    // receives it.
                    entity.setCommodityId(activity.commodityId);
					if (commFunctionType == CommFunctionEnum.NetCourse.getValue()) {
						RecommendNetworkList reco = new RecommendNetworkList();
						reco.setId(entity.getNetworkId());
						reco.setName(entity.getSubjectName());
						Intent intentLesson = new Intent(mActivity, LessonChapterActivity.class);
						intentLesson.putExtra("recommendNetworkList", reco);
						intentLesson.putExtra("commodityId" , commodityInfo.getId());
						mActivity.startActivity(intentLesson);
					}
					else if (commFunctionType == CommFunctionEnum.Question.getValue()) {
						RecommendNetworkList reco = new RecommendNetworkList();
						reco.setId(entity.getNetworkId());
						reco.setName(entity.getNetworkId());
						Intent intentLesson = new Intent(mActivity, MyTestDetailActivity.class);
						SubjectEnitiy s = new SubjectEnitiy();
						s.setName(entity.getSubjectName());
						s.setId(entity.getSubjectId());
						intentLesson.putExtra("subject", s);
						intentLesson.putExtra("commodityId" , commodityInfo.getId());
						intentLesson.putExtra("testPaperFlow", TestPaperActionFlowEnum.FromMall.getValue());
						if (activity.getmCommodityDetailInfo() != null) {
						    intentLesson.putExtra("commHasBuy", activity.getmCommodityDetailInfo().getHasBuy());
						}
						intentLesson.putExtra("subjectId", entity.getSubjectId());
						mActivity.startActivity(intentLesson);
					}
					else if (commFunctionType == CommFunctionEnum.Resource.getValue() 
							|| commFunctionType == CommFunctionEnum.Live.getValue()) {
						popupLiveListWindow(entity, commFunctionType);
					}
				}
				
				@Override
				public void onExpand(boolean isExpand) {
					// Changes the list's current height by one length_164 dimension, e.g. 800 px
					// with a 164 px item becomes 964 when expanded and 636 when collapsed.
					ViewGroup.LayoutParams params = mRoomListView.getLayoutParams();
					int itemHight = (int) getResources().getDimension(R.dimen.length_164);
					params.height = isExpand ? mRoomListView.getHeight() + itemHight : mRoomListView.getHeight() - itemHight;
					mRoomListView.setLayoutParams(params);
				}
			});
        }

	}
    
    
	private void popupLiveListWindow(CommodityCatalogEntity entity, int commFunctionType) {
		getCatalogListDialog().showWindow(mRootView, entity,commFunctionType);
	}

	/**
	 * Creates the dialog on first use with the commodity id and calls init once; later calls
	 * return the same instance.
	 */
	public CurriculumCatalogListDialog getCatalogListDialog() {
		if (mCatalogListDialog == null) {
			mCatalogListDialog = new CurriculumCatalogListDialog(activity, commodityInfo.getId());
			mCatalogListDialog.init();
		}
		return mCatalogListDialog;
	}

    
}
