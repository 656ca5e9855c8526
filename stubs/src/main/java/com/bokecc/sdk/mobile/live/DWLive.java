// Stand-in for the CC live-video SDK (com.bokecc.sdk.mobile.live, not served here): a plain streaming
// service. Login answers from the room and viewer given; chat sent is echoed to the registered listener;
// the stream reports itself playing on two lines (sources 0 and 1) but carries no picture or sound.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.util.ArrayList;
import java.util.UUID;

public class DWLive {

    public enum PlayStatus { PLAYING, PREPARING }

    public enum PlayMode { VIDEO, SOUND }

    private static final DWLive INSTANCE = new DWLive();

    private DWLiveLoginListener loginListener;
    private String roomId;
    private String nick;
    private Viewer viewer;
    private DWLiveListener listener;
    private DWLivePlayer player;
    /** The line (play source) the stream is played from. */
    private int playSource;
    /** Bumped by start and stop, so a start that was stopped before it ran reports nothing. */
    private int generation;

    public static DWLive getInstance() {
        return INSTANCE;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, String userId, String roomId, String nick, String pwd) {
        this.loginListener = listener;
        this.roomId = roomId;
        this.nick = nick;
    }

    public void startLogin() {
        final DWLiveLoginListener l = loginListener;
        final boolean noRoom = TextUtils.isEmpty(roomId);
        final Viewer v = new Viewer(UUID.randomUUID().toString(), nick);
        viewer = v;
        post(new Runnable() {
            @Override
            public void run() {
                if (noRoom) {
                    l.onException(new DWLiveException("房间不存在"));
                } else {
                    l.onLogin(new TemplateInfo(), v, new RoomInfo(), new PublishInfo());
                }
            }
        });
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context, DocView docView, DWLivePlayer player) {
        this.listener = listener;
        this.player = player;
    }

    public Viewer getViewer() {
        return viewer;
    }

    public void start(Surface surface) {
        final int gen = ++generation;
        post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                listener.onInitFinished(2, new ArrayList<QualityInfo>());
                listener.onLiveStatus(PlayStatus.PLAYING);
                player.prepareAsync();
            }
        });
    }

    public void stop() {
        generation++;
        if (player != null) {
            player.stop();
        }
    }

    public void sendPublicChatMsg(final String msg) {
        final DWLiveListener l = listener;
        final Viewer sender = viewer;
        post(new Runnable() {
            @Override
            public void run() {
                l.onPublicChatMessage(new ChatMessage(sender.getId(), sender.getName(), msg));
            }
        });
    }

    public void changePlayMode(PlayMode mode) {
    }

    public void changePlaySource(int source) {
        playSource = source;
    }
}
