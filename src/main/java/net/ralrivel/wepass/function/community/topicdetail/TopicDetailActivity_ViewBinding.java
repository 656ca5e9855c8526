/*
 * Binds the views of the topic detail screen onto fields of TopicDetailActivity, and later clears
 * them. The one-argument constructor searches the window's decor view, while the two-argument
 * constructor searches a given root view. Each of ten required views is looked up by id, checked
 * for type and stored on the target. unbind nulls those same fields and the stored target, so it
 * works once; a second call throws.
 */
package net.ralrivel.wepass.function.community.topicdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fields; it becomes null after unbind, which is how a
   * repeated call is detected.
   */
  private TopicDetailActivity target;

  @UiThread
  public TopicDetailActivity_ViewBinding(TopicDetailActivity target) {
    // The decor view is the root of the whole window, so every view added by setContentView lies
    // under it; the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view has another
    // type, so a layout mismatch fails here rather than as a null later.
    target.mTopicDataList = Utils.findRequiredViewAsType(source, R.id.mTopicDataList, "field 'mTopicDataList'", ListView.class);
    target.mConsultationReplyEt = Utils.findRequiredViewAsType(source, R.id.consultation_reply_et, "field 'mConsultationReplyEt'", TextView.class);
    target.mConsultationReplyExpressionIv = Utils.findRequiredViewAsType(source, R.id.consultation_reply_expression_iv, "field 'mConsultationReplyExpressionIv'", ImageView.class);
    target.mConsultationReplyThumbsNumTv = Utils.findRequiredViewAsType(source, R.id.consultation_reply_thumbs_num_tv, "field 'mConsultationReplyThumbsNumTv'", TextView.class);
    target.mConsultationReplyThumbsIv = Utils.findRequiredViewAsType(source, R.id.consultation_reply_thumbs_iv, "field 'mConsultationReplyThumbsIv'", ImageView.class);
    target.mConsultationReplyCollectIv = Utils.findRequiredViewAsType(source, R.id.consultation_reply_collect_iv, "field 'mConsultationReplyCollectIv'", ImageView.class);
    target.mGvFace = Utils.findRequiredViewAsType(source, R.id.gv_face, "field 'mGvFace'", GridView.class);
    target.consultationReplyParentLl = Utils.findRequiredViewAsType(source, R.id.consultation_reply_parent_ll, "field 'consultationReplyParentLl'", LinearLayout.class);
    target.mToipcDetailPullToRefreshView = Utils.findRequiredViewAsType(source, R.id.mToipcDetailPullToRefreshView, "field 'mToipcDetailPullToRefreshView'", PullToRefreshView.class);
    target.mEditRelativeLayout = Utils.findRequiredViewAsType(source, R.id.mEditRelativeLayout, "field 'mEditRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above and throws instead of
    // running again.
    this.target = null;

    // Dropping the view references lets the views be collected with the window even if the
    // activity object lives on.
    target.mTopicDataList = null;
    target.mConsultationReplyEt = null;
    target.mConsultationReplyExpressionIv = null;
    target.mConsultationReplyThumbsNumTv = null;
    target.mConsultationReplyThumbsIv = null;
    target.mConsultationReplyCollectIv = null;
    target.mGvFace = null;
    target.consultationReplyParentLl = null;
    target.mToipcDetailPullToRefreshView = null;
    target.mEditRelativeLayout = null;
  }
}
