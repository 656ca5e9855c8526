/*
 * Background service that waits for a connectivity change and, once a network is available,
 * uploads stored video-learning progress for the current subject to the server, then stops itself.
 * onCreate loads the matching cache records once and registers the receiver. Each broadcast
 * re-checks the active network and sends one asynchronous request for each record that has saved
 * progress in preferences. Responses are only logged, and onDestroy unregisters the receiver that
 * onCreate registered.
 */
package net.ralrivel.wepass.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * 类说明：监听网络是否改变，改变后上传学习视频上述信息
 */

public class LocationUploadService extends Service {
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    private List<CacheEntity> cacheEntities;
    private CacheDao cacheDao;

    @Override
    public void onCreate() {
        super.onCreate();
        cacheDao = new CacheDao(this);
        // A snapshot taken once per service instance: records whose subject_id equals the stored
        // preference and whose state is 4. Records added later are not seen until the service is
        // created again.
        cacheEntities = cacheDao.findCacheList(new String[]{"subject_id","state"},new String[]{AppContext.getInstance().getPreference().getString("subject_id",""), String.valueOf(4)});
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("ljn", "网络状态已经改变");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                // When no usable network is found, nothing is sent and the service keeps running,
                // waiting for the next change.
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    Log.d("ljn", "当前网络名称：" + name);
                    for(CacheEntity entity :cacheEntities){

                        String subjectStructureId = entity.getId();
                        // Progress is kept in preferences under the record id. Records with no
                        // saved map are skipped, and missing keys leave null values in the
                        // parameter map.
                        Map<String,String> locationMap = AppContext.getInstance().getPreference().getHashMap(subjectStructureId);
                        if(locationMap==null){
                            continue;
                        }
                        String exitTime = locationMap.get("exitTime");
                        String videoTime = locationMap.get("videoTime");
                        String learnTime = locationMap.get("learnTime");
                        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
                        };
                        Map<String,String> parmarsMap = new HashMap<>();
                        parmarsMap.put("subjectId",entity.getSubjectId());
                        parmarsMap.put("studentId", UserManager.getInstance().getCurrentUserId());
                        parmarsMap.put("subjectStructureId",entity.getId());
                        parmarsMap.put("resourceId",entity.getResourceId());
                        parmarsMap.put("learnTime",learnTime);
                        parmarsMap.put("exitTime",exitTime);
                        parmarsMap.put("videoTime",videoTime);
                        // createTime and endTime both carry the same current date string from
                        // DateUtils.
                        parmarsMap.put("createTime", DateUtils.getStringDateShort());
                        parmarsMap.put("endTime", DateUtils.getStringDateShort());
                        // Requests run asynchronously, so the loop finishes and stopSelf runs
                        // before any response arrives. The callbacks only log the outcome.
                        WepassHttpUtil.sendAsyncGetRequest("education.network.update", parmarsMap, new HttpResponseCallback() {
                            @Override
                            public void onSuccess(String url, Map<String, String> headers, HttpMessage data, Object tag) {
                                Log.i("ljn", "onSuccess: " );
                            }

                            @Override
                            public void onFailure(String url, HttpMessage errorMsg) {
                                Log.i("ljn", "onFailure: "+errorMsg.message );
                            }
                        }, typeToken);
                    }
                    // Stops after one pass whether or not the requests succeed; onDestroy then
                    // unregisters the receiver.
                    stopSelf();
                } else {
                    Log.d("ljn", "没有可用网络");
                }
            }
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("ljn", "onStartCommand: 服务开启");
        // START_STICKY asks the system to recreate the service if it is killed, which reloads the
        // cache snapshot in onCreate.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
