/*
 * Fills the five view fields of TeacherTopicListActivity by id and clears them again. The
 * one-argument constructor searches the activity window's decor view, and the two-argument form
 * searches any given root. Utils.findRequiredViewAsType fails, naming the field in its message,
 * when an id is missing or the view has the wrong type. unbind nulls every field and may be called
 * only once, because the target reference is cleared and a second call then throws
 * IllegalStateException.
 */
package net.ralrivel.wepass.function.community.teachertopiclist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;

public class TeacherTopicListActivity_ViewBinding implements Unbinder {
  private TeacherTopicListActivity target;

  @UiThread
  public TeacherTopicListActivity_ViewBinding(TeacherTopicListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherTopicListActivity_ViewBinding(TeacherTopicListActivity target, View source) {
    this.target = target;

    target.mDataListView = Utils.findRequiredViewAsType(source, R.id.mDataListView, "field 'mDataListView'", ListView.class);
    target.mCommunityHomePagePullView = Utils.findRequiredViewAsType(source, R.id.mCommunityHomePagePullView, "field 'mCommunityHomePagePullView'", PullToRefreshView.class);
    target.mNormalLayout = Utils.findRequiredViewAsType(source, R.id.normal_layout, "field 'mNormalLayout'", LinearLayout.class);
    target.courseDesignLayout = Utils.findRequiredViewAsType(source, R.id.course_design_layout, "field 'courseDesignLayout'", LinearLayout.class);
    target.orderNormalLayout = Utils.findRequiredViewAsType(source, R.id.order_normal_layout, "field 'orderNormalLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherTopicListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what lets the check above detect a repeated
    // unbind.
    this.target = null;

    target.mDataListView = null;
    target.mCommunityHomePagePullView = null;
    target.mNormalLayout = null;
    target.courseDesignLayout = null;
    target.orderNormalLayout = null;
  }
}
