/*
 * Shows a list of live lessons for one of two time windows and lets the user switch between them.
 * The type extra chooses the pair of request codes and labels: "1" uses the replay labels with
 * codes "2" (week) and "3" (month), and any other value uses the live labels with "4" and "5".
 * Each radio button click sets openType and calls initLiveList again. That sends the area id, the
 * student id and openType to the server, then shows either the adapter-backed list or the empty
 * layout. The search field opens MyLiveSearchActivity and passes the current openType on.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.lesson.entity.LiveAdapterConfig;
import net.ralrivel.wepass.function.live.adapter.LiveLessonListAdapter;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RadioButtonTextStyleUtil;

public class BeforeOrNearListActivity extends MainframeActivity implements View.OnClickListener
{
    private RadioButton aWeekRb;
    private RadioButton aMonthRb;
    private List<RadioButton> rbs = new ArrayList<RadioButton>();
    private ListView beforNearListview;
    private RelativeLayout backLayout;
    private LinearLayout normalLayout;
    private ImageView back;
    private TextView mallListSearchEt;
    private String type;
    /**
     * Request type code sent to the server; it starts at the week code and is changed by the radio
     * buttons.
     */
    private String openType;
    private String rb1Str;
    private String rb2Str;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The base class header is hidden; this layout supplies its own back buttons.
        mLayoutHeaderRootView.setVisibility(View.GONE);
        // The caller must supply the type extra, because it is dereferenced right away; a missing
        // extra makes type.equals throw.
        type = this.getIntent().getStringExtra("type");
        //判断请求参数type
        openType = type.equals("1") ? "2" : "4";
        rb1Str = type.equals("1") ? getResources().getString(R.string.a_week_replay) : getResources().getString(R.string.a_week_live);
        rb2Str = type.equals("1") ? getResources().getString(R.string.a_month_replay) : getResources().getString(R.string.a_month_live);
        // The label strings are worked out before the layout is set, so initView can apply them
        // right after findViewById.
        setContentView(R.layout.activity_before_or_near);
        initView();
        initLiveList();
    }

    private void initView()
    {
        aWeekRb = (RadioButton) findViewById(R.id.rb1);
        aWeekRb.setText(rb1Str);
        aWeekRb.setOnClickListener(this);
        aMonthRb = (RadioButton) findViewById(R.id.rb2);
        aMonthRb.setText(rb2Str);
        aMonthRb.setOnClickListener(this);
        rbs.add(aWeekRb);
        rbs.add(aMonthRb);
        // The style utility is given both buttons at once, after both are in the list.
        RadioButtonTextStyleUtil.setRBstyle(rbs);
        beforNearListview = (ListView) findViewById(R.id.befor_near_listview);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        normalLayout = (LinearLayout) findViewById(R.id.normal_layout);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        mallListSearchEt = (TextView) findViewById(R.id.mall_list_search_et);
        mallListSearchEt.setOnClickListener(this);
    }

    /**
     * 按openType向后台请求直播列表
     */
    private void initLiveList()
    {
        // The area id comes from the common_info preferences, with a fixed fallback when none is
        // stored.
        final String areaId = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a");
        final String studentId = UserManager.getInstance().getCurrentUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("areaId", areaId);
        params.put("studentId", studentId);
        params.put("type", openType);
        // The dialog is shown on the activity that ActivityManager reports as current, which may
        // differ from this one.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(Urls.OPEN_LIVE_FIND_BY_TIME, params, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // msg.arg2 carries the result: system errors are handled by the base class dialog,
                // -1 means no network, and any other non-zero code or a null body counts as no
                // data.
                if (isSysErrorAndShowDialog(msg.arg2))
                {
                    return;
                }
                if (msg.arg2 == -1)
                {
                    // The retry view re-runs the whole request with the current openType.
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            initLiveList();
                        }
                    });
                }
                else if (null == msg.obj || msg.arg2 != 0)
                {
                    showNoDataLayout(1);
                }
                else
                {
                    // The unchecked cast relies on the TypeToken passed as the last argument.
                    List<LiveEntity> liveEntityList = (List<LiveEntity>) msg.obj;
                    if (liveEntityList != null && liveEntityList.size() > 0)
                    {
                        LiveAdapterConfig liveAdapterConfig = new LiveAdapterConfig(true, true, false);
                        LiveLessonListAdapter liveLessonListAdapter = new LiveLessonListAdapter(BeforeOrNearListActivity.this, liveEntityList,
                                liveAdapterConfig, "livelessonlistfragment");
                        beforNearListview.setAdapter(liveLessonListAdapter);
                        // Despite the method name, 2 makes the list visible and hides the empty
                        // layout.
                        showNoDataLayout(2);
                    }
                    else
                    {
                        showNoDataLayout(1);
                    }
                }
            }
        }, 0, new TypeToken<List<LiveEntity>>() {});
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rb1:
                // Every click sends a new request, even when the same window is already shown.
                openType = type.equals("1") ? "2" : "4";
                initLiveList();
                RadioButtonTextStyleUtil.setRBstyle(rbs);
                break;
            case R.id.rb2:
                openType = type.equals("1") ? "3" : "5";
                initLiveList();
                RadioButtonTextStyleUtil.setRBstyle(rbs);
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.mall_list_search_et:
                Intent intent1 = new Intent(this, MyLiveSearchActivity.class);
                // CLEAR_TOP reuses an existing search screen in the task instead of stacking a new
                // one.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("openType", openType);
                startActivity(intent1);
                break;
        }
    }

    /**
     * 1 shows the empty layout and hides the list; any other value does the opposite.
     */
    private void showNoDataLayout(int i)
    {
        if (i == 1)
        {
            beforNearListview.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            beforNearListview.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        }
    }
}
