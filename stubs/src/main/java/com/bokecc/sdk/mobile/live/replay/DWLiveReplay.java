// Stand-in for the CC live-video SDK (com.bokecc.sdk.mobile.live, not served here): replay login,
// answered from the room and record given.
package com.bokecc.sdk.mobile.live.replay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;

public class DWLiveReplay {
    private static final DWLiveReplay INSTANCE = new DWLiveReplay();
    private DWLiveReplayLoginListener listener;
    private boolean missing;

    public static DWLiveReplay getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores userId, nick and pwd and only notes whether roomId or recordId is empty,
     * while the real SDK checks the login with its service.
     */
    public void setLoginParams(DWLiveReplayLoginListener listener, String userId, String roomId, String recordId, String nick, String pwd) {
        this.listener = listener;
        missing = TextUtils.isEmpty(roomId) || TextUtils.isEmpty(recordId);
    }

    public void startLogin() {
        final DWLiveReplayLoginListener l = listener;
        final boolean noRecord = missing;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noRecord) {
                    l.onException(new DWLiveException("回放不存在"));
                } else {
                    l.onLogin(new TemplateInfo());
                }
            }
        });
    }
}
