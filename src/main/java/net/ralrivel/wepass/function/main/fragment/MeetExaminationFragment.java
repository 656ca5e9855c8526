/*
 * Lists exam times in a ListView. The list is inflated once in onCreateView, loaded by
 * refreshData, and reloaded when the learning objectives change. A successful, non-empty response
 * is turned into formatted date strings and shown through a plain ArrayAdapter; other outcomes
 * show the no-network layout with tap-to-retry or the no-data layout.
 */
package net.ralrivel.wepass.function.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.function.study.fragment.entity.ExamTimeData;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 首页“考试”栏目：列出当前可报考的考试时间
 */
public class MeetExaminationFragment extends MainBaseFragment {

    private ListView mExamTimeLv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built and nothing is requested.
        if (container == null) {
            return null;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated and loaded only once; a recreated view reuses the same list and its data.
        if (mExamTimeLv == null) {
            mExamTimeLv = (ListView) inflater.inflate(R.layout.fragment_meet_examination, container, false);
            refreshData();
        }
        return view;
    }

    @Override
    public void refreshData() {
        // Skips the request until the list exists, so an objectives change before the first
        // onCreateView does nothing.
        if (mExamTimeLv == null) {
            return;
        }
        // Sends only the common parameter map, with no area or user id added.
        WepassHttpUtil.sendAsyncGetRequest(Urls.GET_TESTTIMELIST_URL, RequestParamsUtil.getParamsMapper(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Guards against a response arriving after the fragment was removed.
                if (!isAdded() || mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                List<ExamTimeData> list = msg.arg2 == 0 ? (List<ExamTimeData>) msg.obj : null;
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshData();
                        }
                    });
                } else if (msg.arg2 != 0 || list == null || list.isEmpty()) {
                    showNoDataLayout(R.mipmap.test_null, R.string.exam_time_no_data);
                } else {
                    // sysValue 为考试时间的毫秒数
                    SimpleDateFormat format = new SimpleDateFormat(getString(R.string.exam_time_format));
                    List<String> times = new ArrayList<String>();
                    for (ExamTimeData data : list) {
                        // Every sysValue must parse as a long; a non-numeric value makes
                        // Long.parseLong throw NumberFormatException inside this handler.
                        times.add(format.format(new Date(Long.parseLong(data.getSysValue()))));
                    }
                    mExamTimeLv.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, times));
                    setContentView(mExamTimeLv);
                }
            }
        }, 0, new TypeToken<List<ExamTimeData>>() {
        });
    }

    @Override
    protected void onLearningObjectviesChange() {
        super.onLearningObjectviesChange();
        refreshData();
    }
}
