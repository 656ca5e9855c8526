/*
 * Loads one live's details and lists its rooms; a tapped room opens through
 * InitCCLoginListenerUtil only if the live is bought or the room is open to all. The screen first
 * shows a loading layout, then a retry layout on no network, a no-data layout on an error or an
 * empty room list, or the room list. Leaving the screen returns to the main page first when it was
 * opened from the splash screen.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.entity.LiveDetail;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.InitCCLoginListenerUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 直播详情：extra "liveEntity"给出的直播及其各直播间，已购买或公开课的直播间可以进入。
 * 从启动页跳转来（redirectSource=splashActivity）时，返回进入首页。
 */
public class LiveLessonDetailActivity extends MainframeActivity implements AdapterView.OnItemClickListener {
    /**
     * Required extra; initData reads it at once.
     */
    private LiveEntity mLiveEntity;
    /**
     * Set once the details arrive; onItemClick reads its rooms by list position.
     */
    private LiveDetail mLiveDetail;
    /**
     * Taken from the details and copied into a room when it is opened.
     */
    private String mTeacherName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the Intent must carry a LiveEntity under "liveEntity", or initData fails
        // at once.
        mLiveEntity = (LiveEntity) getIntent().getSerializableExtra("liveEntity");
        setHeaderTitle(R.string.live_lesson_detail);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        initData();
    }

    private void initData() {
        showLoadingLayout(R.string.loading);
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("liveId", mLiveEntity.getLiveId());
        // Always sent empty; the live is looked up by liveId and timeTableId.
        params.put("commodityId", "");
        // A missing timeTableId is sent as an empty string rather than null.
        params.put("timeTableId", StringUtil.isNotEmpty(mLiveEntity.getTimeTableId()) ? mLiveEntity.getTimeTableId() : "");
        RequestParamsUtil.fillUserId(params);
        // The Handler gets the outcome code in msg.arg2 and the parsed LiveDetail in msg.obj.
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_LIVEINFO, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A system error code is handled first and ends processing.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // -1 means no network; the retry layout's click runs the whole request again.
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                } else if (msg.arg2 == 0 && msg.obj != null) {
                    showDetail((LiveDetail) msg.obj);
                } else {
                    showNoDataLayout(getString(R.string.live_lesson_no_room));
                }
            }
        }, 0, new TypeToken<LiveDetail>() {
        });
    }

    private void showDetail(LiveDetail detail) {
        mLiveDetail = detail;
        // A live without rooms shows the same no-data layout as a failed load.
        if (detail.getRooms() == null || detail.getRooms().isEmpty()) {
            showNoDataLayout(getString(R.string.live_lesson_no_room));
            return;
        }
        // Replaces the loading layout, so the views below are looked up only after this call.
        setContentView(R.layout.activity_live_lesson_detail);
        LiveEntity liveDto = detail.getLiveDto();
        // Falls back to the name in the Intent's LiveEntity when the response has no live or an
        // empty name.
        String liveName = liveDto != null && StringUtil.isNotEmpty(liveDto.getLiveName()) ? liveDto.getLiveName() : mLiveEntity.getLiveName();
        mTeacherName = liveDto != null ? liveDto.getTeacherName() : null;
        ((TextView) findViewById(R.id.live_detail_name_tv)).setText(liveName);
        ((TextView) findViewById(R.id.live_detail_teacher_tv)).setText(StringUtil.isNotEmpty(mTeacherName)
                ? getString(R.string.live_lesson_teacher, mTeacherName) : "");
        // Labels are built in the same order as getRooms, so a list position equals a room index.
        List<String> roomLabels = new ArrayList<String>();
        for (Room room : detail.getRooms()) {
            // Example label: a room "Lesson 1" with range "10:00-11:00" reads "Lesson 1  [state
            // label]" and then the range on a second line; without a range only the first line is
            // shown.
            roomLabels.add(room.getName() + "  [" + room.getLiveState().getLabel() + "]"
                    + (StringUtil.isNotEmpty(room.getLiveTimeRange()) ? "\n" + room.getLiveTimeRange() : ""));
        }
        ListView roomLv = (ListView) findViewById(R.id.live_detail_room_lv);
        roomLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, roomLabels));
        roomLv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rooms are looked up by position, relying on the label list being built in the same
        // order.
        Room room = mLiveDetail.getRooms().get(position);
        // Entry is allowed if the live was bought or this room is open to all, each checked
        // against BooleanEnum.True.
        if (mLiveDetail.getHasBuy() == BooleanEnum.True.getValue() || room.getOpen() == BooleanEnum.True.getValue()) {
            // Copies the live's teacher name into the room, which may be null, before it is passed
            // on.
            room.setTeacherName(mTeacherName);
            InitCCLoginListenerUtil.initCCListener(this, room);
        } else {
            toastShow(getString(R.string.live_lesson_need_buy));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnHeaderLeftDefaultLayout) {
            // Routes the header button through onBackPressed so the splash-screen redirect applies
            // to it too.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Only a launch from the splash screen leads on to the main page at tab 0.
        if ("splashActivity".equals(getIntent().getStringExtra("redirectSource"))) {
            Intent intent = new Intent();
            intent.putExtra("targetActivity", "net.ralrivel.wepass.function.main.activity.MainActivity");
            intent.putExtra("tabIndex", 0);
            // The target page is named in extras for the base class's startActivity helper to
            // resolve.
            startActivity(this, intent);
        }
        // Always finishes, whether or not the main page was started.
        finish();
    }
}
