/*
 * Connects the views of an ActiveDetailActivity layout to the activity's fields, and later
 * releases them through the ButterKnife Unbinder interface. Construction looks up each view by id
 * under a source view and casts it to the field's type. unbind then nulls those fields and forgets
 * the activity. An instance binds once and can be unbound once.
 */
package net.ralrivel.wepass.function.community.activedetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;

public class ActiveDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the bindings as cleared.
   */
  private ActiveDetailActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   */
  @UiThread
  public ActiveDetailActivity_ViewBinding(ActiveDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: findRequiredViewAsType throws if the id is not found under source or
   * the view can't be cast, and it puts the quoted field description in the message. A ListView is
   * stored in mActiveDetailDataRecyclerView as its name stands.
   */
  @UiThread
  public ActiveDetailActivity_ViewBinding(ActiveDetailActivity target, View source) {
    this.target = target;

    target.mActiveDetailDataRecyclerView = 
        Utils.findRequiredViewAsType(source, R.id.mActiveDetailDataRecyclerView, "field 'mActiveDetailDataRecyclerView'", ListView.class);
    target.mConsultationReplyEt = 
        Utils.findRequiredViewAsType(source, R.id.consultation_reply_et, "field 'mConsultationReplyEt'", EditText.class);
    target.mConsultationReplyExpressionIv = 
        Utils.findRequiredViewAsType(source, R.id.consultation_reply_expression_iv, "field 'mConsultationReplyExpressionIv'", ImageView.class);
    target.mConsultationReplyThumbsNumTv = 
        Utils.findRequiredViewAsType(source, R.id.consultation_reply_thumbs_num_tv, "field 'mConsultationReplyThumbsNumTv'", TextView.class);
    target.mConsultationReplyThumbsIv = 
        Utils.findRequiredViewAsType(source, R.id.consultation_reply_thumbs_iv, "field 'mConsultationReplyThumbsIv'", ImageView.class);
    target.mConsultationReplyCollectIv = 
        Utils.findRequiredViewAsType(source, R.id.consultation_reply_collect_iv, "field 'mConsultationReplyCollectIv'", ImageView.class);
    target.mGvFace = 
        Utils.findRequiredViewAsType(source, R.id.gv_face, "field 'mGvFace'", GridView.class);
    target.mHasDataLinearLayout = 
        Utils.findRequiredViewAsType(source, R.id.mHasDataLinearLayout, "field 'mHasDataLinearLayout'", LinearLayout.class);
    target.mNormalLayout = 
        Utils.findRequiredViewAsType(source, R.id.normal_layout, "field 'mNormalLayout'", LinearLayout.class);
    target.mConsultationReplyParentLl = 
        Utils.findRequiredViewAsType(source, R.id.consultation_reply_parent_ll, "field 'mConsultationReplyParentLl'", LinearLayout.class);
    target.ivNodata = 
        Utils.findRequiredViewAsType(source, R.id.iv_nodata, "field 'ivNodata'", ImageView.class);
    target.tvNodata = 
        Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
    target.ivNodata3 = 
        Utils.findRequiredViewAsType(source, R.id.iv_nodata3, "field 'ivNodata3'", ImageView.class);
    target.tvNodata3 = 
        Utils.findRequiredViewAsType(source, R.id.tv_nodata3, "field 'tvNodata3'", TextView.class);
    target.courseDesignLayout = 
        Utils.findRequiredViewAsType(source, R.id.course_design_layout, "field 'courseDesignLayout'", LinearLayout.class);
    target.orderNormalLayout = 
        Utils.findRequiredViewAsType(source, R.id.order_normal_layout, "field 'orderNormalLayout'", LinearLayout.class);
    target.couponNormalLayout = 
        Utils.findRequiredViewAsType(source, R.id.coupon_normal_layout, "field 'couponNormalLayout'", LinearLayout.class);
    // The pull-to-refresh container is found the same way, so the layout must contain a
    // PullToRefreshView with this id.
    target.mActiveDetailPullToRefreshView = 
        Utils.findRequiredViewAsType(source, R.id.mActiveDetailPullToRefreshView, "field 'mActiveDetailPullToRefreshView'", PullToRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveDetailActivity target = this.target;
    // A second unbind fails at once instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared; the local copy keeps access for the
    // lines below.
    this.target = null;

    // Nulling every bound field lets the views be collected once the layout is gone, and any later
    // use of them in the activity hits a null reference.
    target.mActiveDetailDataRecyclerView = null;
    target.mConsultationReplyEt = null;
    target.mConsultationReplyExpressionIv = null;
    target.mConsultationReplyThumbsNumTv = null;
    target.mConsultationReplyThumbsIv = null;
    target.mConsultationReplyCollectIv = null;
    target.mGvFace = null;
    target.mHasDataLinearLayout = null;
    target.mNormalLayout = null;
    target.mConsultationReplyParentLl = null;
    target.ivNodata = null;
    target.tvNodata = null;
    target.ivNodata3 = null;
    target.tvNodata3 = null;
    target.courseDesignLayout = null;
    target.orderNormalLayout = null;
    target.couponNormalLayout = null;
    target.mActiveDetailPullToRefreshView = null;
  }
}
