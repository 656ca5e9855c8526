/*
 * Plays a cached live replay with video, document and barrage views bound by ButterKnife. The
 * barrage starts after binding and stops before unbinding, and onPlayOnClick shows or hides the
 * control bar.
 */
package net.ralrivel.wepass.function.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bokecc.live.view.BarrageLayout;
import com.bokecc.sdk.mobile.live.widget.DocView;

import net.ralrivel.wepass.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 已缓存的直播回放：视频、文档和弹幕；点视频区或文档显示/隐藏播放控制栏
 */
public class LiveCachedReplayActivity extends Activity {
    TextureView mPlayerContainer;
    RelativeLayout playerControlLayout;
    RelativeLayout rlLiveInfosLayout;
    DocView mDocView;
    ScrollView scrollView;
    BarrageLayout mBarrageLayout;
    /**
     * Kept from bind so the views can be released in onDestroy.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_cached_replay);
        // Must run after setContentView so the views exist to be bound, and before the bound
        // barrage view is used.
        unbinder = ButterKnife.bind(this);
        mBarrageLayout.start();
    }

    /**
     * Toggles on VISIBLE alone, so a bar that is INVISIBLE counts as hidden and becomes VISIBLE.
     */
    void onPlayOnClick(View v) {
        playerControlLayout.setVisibility(playerControlLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Stopped before unbind, while the bound view is still in place.
        mBarrageLayout.stop();
        unbinder.unbind();
        super.onDestroy();
    }
}
