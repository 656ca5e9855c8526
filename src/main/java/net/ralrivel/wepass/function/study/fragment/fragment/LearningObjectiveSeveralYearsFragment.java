/*
 * Lets the user pick one of three fixed study-duration labels, or none, by tapping three text
 * views. currentIndex tracks the chosen position and is -1 when nothing is chosen. Each change
 * restyles the views and writes the chosen label to LearningObjectiveCacheManager. When the view
 * is first built, a label stored in CacheDataManager is matched to its position and selected.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.manager.CacheDataManager;

/**
 * 几年
 */
public class LearningObjectiveSeveralYearsFragment extends BaseFragment implements View.OnClickListener{

    private View mRootView;
    private List<TextView> mStudyTimeTextViewList = new ArrayList<TextView>();
    /**
     * Positions 0 to 2 correspond to views a, b and c in the order initView adds them; the label
     * string itself is what gets cached.
     */
    private static final String[] studyTimeArray={"1年左右","1~2年","2~3年"};
    /**
     * -1 means nothing is selected, and resetTextStatus ignores it.
     */
    private int currentIndex=-1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        //注意：这里是避免重复创建视图
        if(mRootView!=null){
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.listenobjectives_severalyears,null);
        initView();
        focusStudyTime();
        return mRootView;
    }

    private void focusStudyTime() {
        String studyTime= CacheDataManager.getInstance().findSeveralYears();
        int index=-1;
        // Only an exact match with one of the three labels selects a view; an empty or unknown
        // cached value leaves nothing selected.
        if(StringUtil.isNotEmpty(studyTime)){
        for(int i=0;i<studyTimeArray.length;i++){
            if(studyTimeArray[i].equals(studyTime)){
                index=i;
                break;
            }
        }
        }
        if(index>-1){
            updateTextViewStatus(index);
        }
    }

    public void initView(){
        TextView a=(TextView)mRootView.findViewById(R.id.day_time_listenobjectives_txt_a);
        // The list must stay in the order a, b, c, so the indices from onClick line up with
        // studyTimeArray.
        mStudyTimeTextViewList.add(a);
        TextView b=(TextView)mRootView.findViewById(R.id.day_time_listenobjectives_txt_b);
        mStudyTimeTextViewList.add(b);
        TextView c=(TextView)mRootView.findViewById(R.id.day_time_listenobjectives_txt_c);
        mStudyTimeTextViewList.add(c);
        a.setOnClickListener(this);
        b.setOnClickListener(this);
        c.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.day_time_listenobjectives_txt_a:
                updateTextViewStatus(0);
                break;
            case R.id.day_time_listenobjectives_txt_b:
                updateTextViewStatus(1);
                break;
            case R.id.day_time_listenobjectives_txt_c:
                updateTextViewStatus(2);
                break;
            default:
                break;
        }
    }

    private void updateTextViewStatus(int index){
        // Tapping the selected view again deselects it. Tapping another view moves the selection:
        // going from 0 to 2 unstyles 0 and then styles 2. When nothing was selected, the first
        // reset is skipped.
        if(index==currentIndex){
            resetTextStatus(index,false);
            currentIndex=-1;
        }else{
            resetTextStatus(currentIndex,false);
            resetTextStatus(index,true);
            currentIndex=index;
        }
        // Every change, including the restore when the view is built, rewrites the cache.
        holdSelectedStudyTime();
    }

    private void holdSelectedStudyTime(){
        // Caches one entry with the label as its name and an empty id, or null when nothing is
        // chosen.
        if(currentIndex>-1){
        String time=studyTimeArray[currentIndex];
        List<LearningObjective> list=new ArrayList();
        LearningObjective studyTime=new LearningObjective();
        studyTime.setName(time);
        studyTime.setId("");
        list.add(studyTime);
        LearningObjectiveCacheManager.getInstance().setSeveralYears(list);
        }else{
            LearningObjectiveCacheManager.getInstance().setSeveralYears(null);
        }
    }

    private void resetTextStatus(int index,boolean selected){
        if(index==-1){
            return;
        }
        int  color=R.color.common_text_color_black_middle;
        int  background=R.drawable.study_listenobjectives_txt_img_nor;
        if(selected){
            color=R.color.color_white;
            background=R.drawable.study_listenobjectives_txt_img_selecter;
        }
        mStudyTimeTextViewList.get(index).setTextColor(getResources().getColor(color));
        mStudyTimeTextViewList.get(index).setBackgroundDrawable(getResources().getDrawable(background));
    }
}
