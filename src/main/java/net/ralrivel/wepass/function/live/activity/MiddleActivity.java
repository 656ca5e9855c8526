/*
 * Opened by a LinkedME deep link, it restores the session or visitor state and then routes to the
 * linked live content. It first sets the current user, initialises DataSet and loads the learning
 * objectives, using a visitor database and saved JSON when no user is logged in. It then resets
 * the caching state through CacheDao. For a logged-in user it requests live info and opens the
 * matching room through InitCCLoginListenerUtil; otherwise it opens LiveLessonDetailActivity. It
 * finishes itself at the end of onCreate.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;
import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseActivity;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.entity.LiveDetail;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.InitCCLoginListenerUtil;
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class MiddleActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LinkedME.TAG, "onCreate: MiddleActivity is called.");
        final PreferenceService pref = AppContext.getInstance().getPreference();
        // Reads the login info saved under the "userLoginInfo" preference key.
        User user = pref.getObject("userLoginInfo",
                User.class);
        // A logged-in user gets a per-user DataSet, and objective-loading errors are only printed
        // so startup continues.
        if (user != null && !TextUtils.isEmpty(user.getId()))
        {
            UserManager.getInstance().setCurrentUser(user);
            DataSet.init(this, user.getId());
            LearningObjectivesDao learningObjectivesDao = new LearningObjectivesDao();
            try
            {
                CacheDataManager.getInstance().setLearningObjectiveDatas(
                        learningObjectivesDao.findAllListenObject());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            // A visitor gets DataSet on "temp.db". Objectives are restored from the
            // VISITOR_LEARNING_OBJECTIVES JSON only when the string and the parsed list are both
            // non-empty.
            DataSet.init(this, "temp.db");
            String learningObjectiveString = "";
            List<LearningObjectiveData> learningObjectiveDatas = null;
            learningObjectiveString = pref.getString(
                    "VISITOR_LEARNING_OBJECTIVES", "");
            if (StringUtil.isNotEmpty(learningObjectiveString)) {
                learningObjectiveDatas = GsonUtils
                        .fromJson(
                                learningObjectiveString,
                                new TypeToken<List<LearningObjectiveData>>() {
                                });
            }
            if (learningObjectiveDatas != null
                    && learningObjectiveDatas.size() > 0) {
                CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectiveDatas);
            }
        }

        try {
            // Runs for both users and visitors after DataSet is set up; a failure is printed and
            // ignored.
            new CacheDao(WepassApplication.getInstance()).initCachingState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both extras are read from the launching intent and may be absent; without link
        // properties, no routing happens.
        LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
        final LMUniversalObject data = getIntent().getParcelableExtra("lmUniversalObject");
        if (linkProperties != null) {
            Log.i("LinkedME-Demo", "Channel " + linkProperties.getChannel());
            Log.i("LinkedME-Demo", "control params " + linkProperties.getControlParams());
            Log.i("LinkedME-Demo", "link(深度链接) " + linkProperties.getLMLink());
            final HashMap<String, String> controlParams = linkProperties.getControlParams();

            // The current user id is only set in the logged-in branch above, so visitors go
            // straight to the lesson detail page.
            if(StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUserId())){
                Map<String,String> params = new HashMap<String,String>();
                params.put("studentId", UserManager.getInstance().getCurrentUserId());
                // liveId comes from the link's control params, while commodityId and timeTableId
                // are sent empty.
                params.put("liveId", controlParams.get("liveId"));
                params.put("commodityId", "");
                params.put("timeTableId", "");
                RequestParamsUtil.fillUserId(params);
                WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_LIVEINFO, params, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if(isSysErrorAndShowDialog(msg.arg2)){
                            return;
                        }
                        if(msg.arg2 == 0 && msg.obj != null){
                            LiveDetail liveDetail = (LiveDetail)msg.obj;
                            // A response with a null or empty room list opens nothing.
                            if(liveDetail != null && liveDetail.getRooms() != null && liveDetail.getRooms().size() != 0){
                                List<Room> rooms = liveDetail.getRooms();
                                Room room = null;
                                // The loop has no break, so if several rooms match liveRoomId the
                                // last one wins.
                                for(Room mRoom:rooms){
                                    if(mRoom.getId().equals(controlParams.get("liveRoomId"))){
                                        room = mRoom;
                                    }
                                }
                                // When no room matches the link's liveRoomId, the lesson detail
                                // page opens instead.
                                if(room == null){
                                    gotoLiveLessonDetailActivity(controlParams);
                                    return;
                                }
                                // The teacher name from the live summary is copied onto the room
                                // before it is passed to initCCListener.
                                room.setTeacherName(liveDetail.getLiveDto().getTeacherName());
                                InitCCLoginListenerUtil.initCCListener(MiddleActivity.this, room);
                            }else{
                                return;
                            }
                        }else{
                            // A non-zero code or an empty body also falls back to the lesson
                            // detail page.
                            gotoLiveLessonDetailActivity(controlParams);
                        }
                    }
                }, 0, new TypeToken<LiveDetail>(){});
            }else{
                gotoLiveLessonDetailActivity(controlParams);
            }
        }
        if (data != null) {
            Log.i("LinkedME-Demo", "title " + data.getTitle());
            Log.i("LinkedME-Demo", "control " + (linkProperties != null ? linkProperties.getControlParams() : null));
            Log.i("ContentMetaData", "metadata " + data.getMetadata());
        }
        // finish is called without waiting for the asynchronous live-info request.
        MiddleActivity.this.finish();
    }

    /**
     * Builds a LiveEntity carrying only the link's liveId, with empty name and timetable id, and
     * marks redirectSource as "splashActivity".
     */
    private void gotoLiveLessonDetailActivity(HashMap<String, String> controlParams) {
        Intent liveDetailIntent = new Intent(MiddleActivity.this, LiveLessonDetailActivity.class);
        LiveEntity entity=new LiveEntity();
        entity.setLiveId(controlParams.get("liveId"));
        entity.setLiveName("");
        entity.setTimeTableId("");
        liveDetailIntent.putExtra("redirectSource", "splashActivity");
        liveDetailIntent.putExtra("liveEntity", entity);
        startActivity(liveDetailIntent);
    }
}
