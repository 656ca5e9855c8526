/*
 * Shows the current user's purchased live courses. onCreate sets the header and calls
 * loadLiveList, which sends a GET with the user id and an empty name while a loading dialog is
 * shown. The Handler then picks one of four outcomes from msg.arg2: a system-error dialog, a
 * no-network layout whose tap repeats the request, an empty-state layout, or the list layout with
 * a MyLiveListAdapter. The last happens only when arg2 is 0 and the list has rows.
 */
package net.ralrivel.wepass.function.live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.lesson.entity.LiveAdapterConfig;
import net.ralrivel.wepass.function.live.adapter.MyLiveListAdapter;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import java.util.List;
import java.util.Map;

/**
 * 我的直播：已购买的直播课列表，点一行进入直播课详情；右上角搜索我的直播
 */
public class MyLiveListActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.my_live);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        loadLiveList();
    }

    private void loadLiveList() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("name", "");
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // A Handler built with no arguments binds to the creating thread's looper, here the main
        // thread, so the callback may touch views; the dialog is cancelled first so every outcome
        // dismisses it.
        WepassHttpUtil.sendAsyncGetRequest(Urls.LIVE_FINDMYLIVEBYNAME, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                // System errors are handled by the base class dialog and stop here, before the
                // network and data checks.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadLiveList();
                        }
                    });
                    return;
                }
                // msg.obj is cast only when arg2 is 0; any other code, or a null or empty list,
                // ends in the same empty-state message.
                List<LiveEntity> list = msg.arg2 == 0 ? (List<LiveEntity>) msg.obj : null;
                if (msg.arg2 != 0 || list == null || list.isEmpty()) {
                    showNoDataLayout(getString(R.string.my_live_empty));
                    return;
                }
                setContentView(R.layout.activity_live_list);
                ((ListView) findViewById(R.id.live_listview)).setAdapter(new MyLiveListAdapter(MyLiveListActivity.this, list,
                        new LiveAdapterConfig(true, true, false), "mylivelistactivity"));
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
