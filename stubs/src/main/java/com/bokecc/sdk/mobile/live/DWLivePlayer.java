// Stand-in for the CC live-video SDK (com.bokecc.sdk.mobile.live, not served here): the live player, which plays nothing.
package com.bokecc.sdk.mobile.live;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWLivePlayer extends IjkMediaPlayer {
    public DWLivePlayer(Context context) {
    }
}
