/*
 * Fetches the exam sittings each time the fragment resumes and lists them. Each row has a lettered
 * toggle and a month label built from a millisecond timestamp. At most one row is checked: a tap
 * clears every other row and flips the tapped one. Binding a checked row, and every tap, stores
 * the checked row in selectedItem and in LearningObjectiveCacheManager; selectedItem drives
 * getSelfStudyFragmentSelectedCount. When a list arrives, the sitting previously saved in
 * CacheDataManager is pre-checked.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.study.fragment.entity.ExamTimeData;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 自学考试 考期
 */
public class LearningObjectiveSelfStudyExaminationTimeFragment extends BaseFragment {

    //根布局
    private View mRootView;
    //选考考期
    private ListView mJoinExamListView;
    private Activity activity;
    /**
     * Collects the letter view of each newly inflated row; recycled rows are not added again.
     */
    private List<TextView> mExamTimeTextViewList = new ArrayList<TextView>();
    /**
     * Latest list from the server. The adapter holds this same list object, so checked flags set
     * here appear in the rows.
     */
    private List<ExamTimeData> mExamTimeDataList;
    private ExamAdapter mExamAdapter;
    private boolean selected;
    /**
     * The checked sitting, or null when none is checked. The adapter's bind step and
     * holdSelectedValue assign it, and getSelfStudyFragmentSelectedCount reads it.
     */
    private ExamTimeData selectedItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        //注意：这里是避免多次从服务器请求数据
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mRootView = View.inflate(mActivity, R.layout.listenobjectives_exam, null);
        mJoinExamListView = (ListView) mRootView.findViewById(R.id.listenobjectives_exam_listview);
        // Starts with an empty list and adapter; rows appear only after a successful response.
        mExamTimeDataList = new ArrayList<ExamTimeData>();
        mExamAdapter = new ExamAdapter();
        mJoinExamListView.setAdapter(mExamAdapter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(List<ExamTimeData> examTimeDataList) {
        // The adapter takes the list object itself, so later flag changes made through
        // resetSelectedItem act on the same items.
        mExamAdapter.setExamTimeDataList(examTimeDataList);
        mExamAdapter.notifyDataSetChanged();
        setContentView(mRootView);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume, so returning to this screen reloads the sittings and
        // reapplies the cached choice.
        initData();
    }

    //===============================================与网络请求相关...........................................
    private void initData() {
        if (mActivity == null) {
            // A missing activity throws here instead of skipping the request.
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncGetRequest(Urls.GET_TESTTIMELIST_URL,
                RequestParamsUtil.getParamsMapper(),
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // cancelLoadingLayout runs on every outcome, before the result code is
                        // examined.
                        cancelLoadingLayout();
                        // arg2: the activity handles system errors and handling stops there; -1
                        // shows a no-network layout that retries on tap; other nonzero codes show
                        // an unavailable message; 0 is success.
                        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            return;
                        } else if (msg.arg2 == -1) {
                            //-1：无网络
                            showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        } else if (msg.arg2 != 0) {
                            showNoDataLayout(Html.fromHtml("此地区的题库资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#4CB8FC'>官方QQ群：123456789</font>"));
                        } else {
                            mExamTimeDataList = (List<ExamTimeData>) msg.obj;
                            if (mExamTimeDataList == null || mExamTimeDataList.isEmpty()) {
                                showNoDataLayout(Html.fromHtml("未开放科目，如有疑问可咨询<br><font color='#4CB8FC'>官方QQ群：123456789</font>"));
                            } else {
                                // Pre-checks the first sitting whose sysValue equals the saved
                                // value; an empty saved value checks nothing.
                                String id = CacheDataManager.getInstance().findJoinExamTime();
                                if (StringUtil.isNotEmpty(id)) {
                                    for (ExamTimeData data : mExamTimeDataList) {
                                        if (id.equals(data.getSysValue())) {
                                            data.setChecked(true);
                                            break;
                                        }
                                    }
                                }
                                initView(mExamTimeDataList);
                            }

                        }
                    }
                }, 0, new TypeToken<List<ExamTimeData>>() {
        });
    }

    /**
     * Adapter for the sitting rows. As an inner class it reads and writes the fragment's
     * selectedItem directly.
     */
    class ExamAdapter extends BaseAdapter {
        private List<ExamTimeData> examTimeDataList = new ArrayList<ExamTimeData>();

        public void setExamTimeDataList(List<ExamTimeData> examTimeDataList) {
            this.examTimeDataList = examTimeDataList;
        }

        @Override
        public int getCount() {
            return examTimeDataList.size();
        }

        @Override
        public ExamTimeData getItem(int position) {
            return examTimeDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // New rows are inflated once and reused afterwards through the ViewHolder stored
                // in the tag.
                view = activity.getLayoutInflater().inflate(R.layout.listenobjectives_exam_item, parent, false);
                viewHolder.selectItemTextView = (TextView) view.findViewById(R.id.listenobjectives_exam_item_check_textview);
                mExamTimeTextViewList.add(viewHolder.selectItemTextView);
                viewHolder.examTimeTextView = (TextView) view.findViewById(R.id.listenobjectives_exam_item_time_textview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Labels each row by position using ASCII codes: 0 gives 'A', 1 gives 'B', 25 gives
            // 'Z'.
            char index = (char) (position + 65);
            char[] indexSelect = {index};
            viewHolder.selectItemTextView.setText(new String(indexSelect));
            ExamTimeData examitem = examTimeDataList.get(position);
            String sysValue = examitem.getSysValue();
            try {

                // A non-numeric sysValue throws here; the catch swallows the exception, and the
                // label keeps whatever text the view already had.
                Date date = new Date(Long.valueOf(sysValue));
//            sysValue 为毫秒时间戳，格式化为考期
                SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月");
                // The pattern gives a four-digit year and a zero-padded two-digit month, and a
                // fixed suffix is added after it.
                String d = s.format(date) + "考期";
                viewHolder.examTimeTextView.setText(d);
            } catch (Exception e) {
            }
            // The holder stores the bound item's id. The click listener reads it at click time, so
            // a recycled row acts on the item it currently shows.
            viewHolder.id = examitem.getId();

            int color = R.color.common_text_color_black_middle;
            int drawableBackegrounId = R.drawable.study_listenobjectives_txt_img_nor;

            // Binding a checked row also stores it and updates the cache, so a sitting pre-checked
            // from the response is saved without a tap.
            if (examitem.isChecked()) {
                color = R.color.color_white;
                drawableBackegrounId = R.drawable.study_listenobjectives_txt_img_selecter;
                selectedItem=examitem;
                holdSelectedValue();
            }

            viewHolder.selectItemTextView.setTextColor(getResources().getColor(color));
            viewHolder.selectItemTextView.setBackgroundDrawable(getResources().getDrawable(drawableBackegrounId));
            viewHolder.selectItemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles by id, then writes the new state to the cache. resetSelectedItem
                    // also calls notifyDataSetChanged, so the rows are rebound.
                    resetSelectedItem(viewHolder.id);
                    holdSelectedValue();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView selectItemTextView;
            TextView examTimeTextView;
            String id;
        }

        /**
         * Clears selectedItem, then takes the first checked item. With none checked, the cached
         * exam entry is set to null; otherwise it becomes one LearningObjective holding the item's
         * id, with the raw sysValue as its name.
         */
        private void holdSelectedValue() {
             selectedItem = null;
            for(ExamTimeData data:examTimeDataList){
                if(data.isChecked()){
                    selectedItem=data;
                    break;
                }
            }
            if(selectedItem==null){
                LearningObjectiveCacheManager.getInstance().setExamDatas(null);
            }else{
            List<LearningObjective> examDatas=new ArrayList<LearningObjective>();
            LearningObjective examData=new LearningObjective();
            examData.setId(selectedItem.getId());
            examData.setName(selectedItem.getSysValue());
            examDatas.add(examData);
            LearningObjectiveCacheManager.getInstance().setExamDatas(examDatas);
            }
        }
        /**
         * Sets every item's flag: the item with this id gets the opposite of its current flag and
         * all others get false. With [x on, y off], tapping y gives [x off, y on]; tapping y again
         * turns both off.
         */
        public void resetSelectedItem(String id){
            selected=true;
            boolean bitem;
            for(int i=0;i<examTimeDataList.size();i++){
                bitem=id.equals(examTimeDataList.get(i).getId()) ;
                if(bitem){
                    bitem=!examTimeDataList.get(i).isChecked();
                }
                examTimeDataList.get(i).setChecked(bitem);
            }
            notifyDataSetChanged();
        }
    }

    public int getSelfStudyFragmentSelectedCount() {
        // Returns 0 or 1 based on selectedItem, since at most one sitting is checked.
        if(selectedItem==null){
            return 0;
        }else{
            return 1;
        }
    }
}
