/*
 * Lists finished live sessions that can be replayed, choosing between the open-course and regular
 * endpoints by the "openType" extra. onCreate reads that extra, defaulting to BooleanEnum.False,
 * and then calls loadReplayList. That method posts the area, the user id and type "3" while a
 * loading dialog is shown. The response Handler checks outcomes in this order: system error, no
 * network with tap to retry, failed or empty result, and finally the list layout bound to a
 * LiveLessonListAdapter.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.lesson.entity.LiveAdapterConfig;
import net.ralrivel.wepass.function.live.adapter.LiveLessonListAdapter;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import java.util.List;
import java.util.Map;

/**
 * 直播回放：近一个月已结束的直播（extra openType：是否公开课），点已购买的一行进入回放
 */
public class ReplayLiveActivity extends MainframeActivity {
    private int openType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.live_replay);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        // Kept in a field because loadReplayList reads it again on every retry from the no-network
        // layout.
        openType = getIntent().getIntExtra("openType", BooleanEnum.False.getValue());
        loadReplayList();
    }

    private void loadReplayList() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        // The area comes from the "common_info" preferences under "AREA_ID", with a fixed id used
        // when none has been saved.
        params.put("areaId", WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE)
                .getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a"));
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("type", "3");
        // Only an openType equal to BooleanEnum.True's value selects the open-course URL; any
        // other value, including the default, uses the regular one.
        String url = openType == BooleanEnum.True.getValue() ? Urls.OPEN_LIVE_FIND_BY_TIME : Urls.LIVE_FIND_BY_TIME;
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncPostRequest(url, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadReplayList();
                        }
                    });
                    return;
                }
                // A non-zero arg2 never reaches the cast; it is sent to the empty-state message
                // together with null or empty lists.
                List<LiveEntity> list = msg.arg2 == 0 ? (List<LiveEntity>) msg.obj : null;
                if (msg.arg2 != 0 || list == null || list.isEmpty()) {
                    showNoDataLayout(getString(R.string.no_live_replay));
                    return;
                }
                setContentView(R.layout.activity_live_list);
                ((ListView) findViewById(R.id.live_listview)).setAdapter(new LiveLessonListAdapter(ReplayLiveActivity.this, list,
                        new LiveAdapterConfig(true, true, false), "livelessonlistfragment"));
            }
        }, 0, new TypeToken<List<LiveEntity>>() {
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == mLayoutHeaderLeftButton.getId()) {
            finish();
        }
    }
}
