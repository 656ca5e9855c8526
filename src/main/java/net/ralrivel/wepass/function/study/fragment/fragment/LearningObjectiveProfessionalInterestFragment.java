/*
 * Loads the professions from the server once and shows each one as a tappable chip in a flow
 * layout, where the user can pick at most two. The chosen ids are kept in selectedIdList, which is
 * seeded from CacheDataManager when the chips are built. holdSelectedProfession copies every
 * change into LearningObjectiveCacheManager as LearningObjective entries. The root view and the
 * loaded list are kept when the view is re-created, so the request runs only on first creation.
 * The response handler either builds the chips or shows a no-network or no-data layout.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.FlowLayout;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.entity.ProfessionData;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 学习目标（职业兴趣 界面）
 */
public class LearningObjectiveProfessionalInterestFragment extends BaseFragment{

    //根布局
    private View mRootView;
    //网络请求得到的数据
    private List<ProfessionData> professionDataList=null;
    /**
     * Holds one TextView chip per profession, tagged with its profession id; the click handler and
     * fillProfessionSelected match chips to ids through that tag.
     */
    private FlowLayout mFlowLayout;
    /**
     * Ids of the chosen professions, kept to two by the chip click handler. Once the chips exist,
     * fillProfessionSelected replaces it with the cached list; until data loads it stays empty, so
     * the selected count reads 0.
     */
    private List<String> selectedIdList =new ArrayList();
    /**
     * Host activity saved in onAttach; used for the selection-limit prompt and for chip colors in
     * fillProfessionSelected.
     */
    private Activity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container, no view is built and no request is sent.
        if (container == null) {
            return null;
        }
        //注意：这里是避免多次从服务器请求数据
        if(mRootView!=null){
            // A view can have only one parent, so the kept root is detached from its old container
            // before it is shown again; adding it while still attached would throw.
            ViewGroup parent=(ViewGroup)mRootView.getParent();
            if(parent!=null){
                parent.removeView(mRootView);
            }
            View baseView=super.onCreateView(inflater,container,savedInstanceState);
            // The kept root is shown again only if the earlier request returned professions;
            // otherwise the base view from super is returned unchanged.
            if(professionDataList!=null && !professionDataList.isEmpty()){
                setContentView(mRootView);
            }
            return baseView;
        }
        // First creation: inflate the layout and start the request; the chips are added later,
        // when the response arrives.
        mRootView = inflater.inflate(R.layout.listenobjectives_professnal, null);
        mFlowLayout=(FlowLayout)mRootView.findViewById(R.id.profession_flowLayout);
        initData();
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    /**
     * Builds one chip per profession, restores the cached selection and shows the root. It must
     * run after professionDataList is assigned, because holdSelectedProfession reads that list.
     */
    private void initView(List<ProfessionData> professionDataList) {
        for (ProfessionData pd : professionDataList) {
            TextView view=(TextView)View.inflate(mActivity,R.layout.learning_objectives_flow_item,null);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // Each chip gets a top margin of length_50, a right margin of length_30 and no left or
            // bottom margin, so the chips wrap into spaced rows.
            int right = (int) mActivity.getResources().getDimension(R.dimen.length_30);
            int top = (int) mActivity.getResources().getDimension(R.dimen.length_50);//上边的间距
            layoutParams.setMargins(0, top, right, 0);
            view.setLayoutParams(layoutParams);
            view.setText(pd.getName());
            view.setTag(pd.getId());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id=(String) v.getTag();
                    // Finds the chip whose tag equals the clicked id, so its text color can be
                    // changed; the loop stops at the match.
                    int count=mFlowLayout.getChildCount();
                    TextView view=null;
                    for(int i=0;i<count;i++){
                        view=(TextView)mFlowLayout.getChildAt(i);
                        if(((String) view.getTag()).equals(id)){
                            break;
                        }
                    }
                    // At most two can be chosen: tapping a third, unselected id shows the prompt
                    // and changes nothing. Deselecting is always allowed; with [a, b] chosen,
                    // tapping b removes it even at the cap.
                    if(!selectedIdList.contains(id) && selectedIdList.size()>=2){
                        PromptDialog.showAlertDialog(activity,R.string.prompt,R.string.select_up_to_2);
                        return;
                    }
                     // indexOf decides the toggle: a found id is removed and its chip styled as
                     // unselected, otherwise the id is added and the chip styled as selected.
                     int index=selectedIdList.indexOf(id);
                    if(index>=0){
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.learning_objecttive_profession_no_selected));
                        view.setTextColor(getResources().getColor(R.color.main_color));
                        selectedIdList.remove(index);
                    }else{
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.learning_objecttive_profession_selected));
                        view.setTextColor(getResources().getColor(R.color.color_white));
                        selectedIdList.add(id);
                    }
                    // Each toggle rewrites the cached learning objectives at once.
                    holdSelectedProfession();
                }
            });

            mFlowLayout.addView(view);
        }
        // Runs after all chips are added, because it restyles the children already in mFlowLayout.
        // holdSelectedProfession then syncs the restored ids before the root is shown.
        fillProfessionSelected();
        holdSelectedProfession();
        setContentView(mRootView);
    }

    /**
     * Number of chosen professions, 0 to 2 through the chip handler; it is 0 before the list
     * loads.
     */
    public int getProfessionalInterestFragmentSelectedCount() {
        return selectedIdList.size();
    }


    private void fillProfessionSelected() {
        int count=mFlowLayout.getChildCount();
        // Replaces the in-memory selection with the ids stored in CacheDataManager, so the chips
        // show earlier choices; chips whose id is not in that list get the unselected style.
        selectedIdList =CacheDataManager.getInstance().findProfessionIdList();
        for(int i=0;i<count;i++){
            TextView view=(TextView)mFlowLayout.getChildAt(i);
            String id=(String) view.getTag();
            if(selectedIdList.contains(id)){
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.learning_objecttive_profession_selected));
                view.setTextColor(activity.getResources().getColor(R.color.color_white));
            }else{
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.learning_objecttive_profession_no_selected));
                view.setTextColor(activity.getResources().getColor(R.color.main_color));
            }
        }

    }

    /**
     * Turns the selected ids into LearningObjective entries in professionDataList order, not tap
     * order. With professions [A, B, C] and selection [C, A], the cache gets [A, C]; ids missing
     * from the loaded list are dropped.
     */
    private void holdSelectedProfession(){
        List<LearningObjective> learningObjectiveList=new ArrayList<>();
        for(int i=0;i<professionDataList.size();i++){
            ProfessionData pd=professionDataList.get(i);
            if(selectedIdList.contains(pd.getId())){
                LearningObjective leaningObjectives=new LearningObjective();
                leaningObjectives.setId(pd.getId());
                leaningObjectives.setName(pd.getName());
                learningObjectiveList.add(leaningObjectives);
            }
        }
        LearningObjectiveCacheManager.getInstance().setProfessionDatas(learningObjectiveList);

    }

    //==============================================与网络相关的代码==================================================
    /**
     * 请求职业列表
     */
    public void initData() {
        // Without mActivity, neither the loading dialog nor the request is started.
        if (mActivity == null) {
            return;
        }
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncGetRequest(Urls.GET_PROFESSIONLIST_URL,
                RequestParamsUtil.getParamsMapper(),
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The dialog is closed before the result is examined, so it closes on
                        // every outcome.
                        LoadingProgressDialog.cancelLoadingDialog();
                        // arg2 carries the result. The activity's dialog handles system errors and
                        // handling stops there; -1 means no network; any other nonzero code shows
                        // the no-data layout; 0 means success, with the list in obj.
                        if(mActivity.isSysErrorAndShowDialog(msg.arg2)){
                            return;
                        }else if(msg.arg2 == -1){
                            //-1：无网络
                            showNoNetworkLayout().setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    // Retry runs the whole request again, loading dialog included.
                                    initData();
                                }
                            });
                        }else if(msg.arg2 != 0){
                            showNoData();
                        }else{
                            professionDataList = (List<ProfessionData>)msg.obj;
                            // A missing or empty list on success is treated as no data, so
                            // initView never runs without professions.
                            if(professionDataList==null || professionDataList.isEmpty()){
                                showNoData();
                            }else{
                                initView(professionDataList);
                            }

                        }
                    }
                }, 0, new TypeToken<List<ProfessionData>>() {});
    }

    /**
     * Shows the no-data layout with an HTML message whose second line is colored.
     */
    private void showNoData() {
        showNoDataLayout(Html.fromHtml("未开放科目，如有疑问可咨询<br><font color='#4CB8FC'>官方QQ群：123456789</font>"));
    }
}
