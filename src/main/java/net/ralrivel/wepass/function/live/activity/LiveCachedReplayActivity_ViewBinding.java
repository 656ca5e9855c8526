/*
 * Looks up LiveCachedReplayActivity's views by id under a root view, assigns them to the
 * activity's fields, and wires two views to onPlayOnClick through DebouncingOnClickListener.
 * unbind clears those fields and both listeners, and it can run only once.
 */
package net.ralrivel.wepass.function.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bokecc.live.view.BarrageLayout;
import com.bokecc.sdk.mobile.live.widget.DocView;

import net.ralrivel.wepass.R;

public class LiveCachedReplayActivity_ViewBinding implements Unbinder {
  private LiveCachedReplayActivity target;

  /**
   * The two clickable views are kept here so that unbind can remove their listeners.
   */
  private View liveDocView;

  private View rlPcLiveTopLayout;

  @UiThread
  public LiveCachedReplayActivity_ViewBinding(LiveCachedReplayActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveCachedReplayActivity_ViewBinding(final LiveCachedReplayActivity target, View source) {
    this.target = target;

    View view;
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.textureview_pc_live_play, "field 'mPlayerContainer'", TextureView.class);
    target.playerControlLayout = Utils.findRequiredViewAsType(source, R.id.replay_player_control_layout, "field 'playerControlLayout'", RelativeLayout.class);
    target.rlLiveInfosLayout = Utils.findRequiredViewAsType(source, R.id.pc_live_infos_layout, "field 'rlLiveInfosLayout'", RelativeLayout.class);
    // The doc view is looked up once; it is both stored in mDocView and given the click handler.
    view = Utils.findRequiredView(source, R.id.live_docview, "field 'mDocView' and method 'onPlayOnClick'");
    target.mDocView = Utils.castView(view, R.id.live_docview, "field 'mDocView'", DocView.class);
    liveDocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayOnClick(p0);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.mBarrageLayout = Utils.findRequiredViewAsType(source, R.id.bl_barrage, "field 'mBarrageLayout'", BarrageLayout.class);
    // The top layout is not stored on the activity; it only gets the click handler.
    view = Utils.findRequiredView(source, R.id.rl_pc_live_top_layout, "method 'onPlayOnClick'");
    rlPcLiveTopLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayOnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCachedReplayActivity target = this.target;
    // A second call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerContainer = null;
    target.playerControlLayout = null;
    target.rlLiveInfosLayout = null;
    target.mDocView = null;
    target.scrollView = null;
    target.mBarrageLayout = null;

    // The listeners are removed so the views no longer call back into the activity.
    liveDocView.setOnClickListener(null);
    liveDocView = null;
    rlPcLiveTopLayout.setOnClickListener(null);
    rlPcLiveTopLayout = null;
  }
}
