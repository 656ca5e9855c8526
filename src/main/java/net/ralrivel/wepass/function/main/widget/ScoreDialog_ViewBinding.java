/*
 * Binds ScoreDialog's annotated view fields to the views with matching ids inside a given source
 * view, and clears them again on unbind. The constructor requires every view to exist with the
 * named type, and unbind can succeed only once per binding.
 */
package net.ralrivel.wepass.function.main.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ralrivel.wepass.R;

public class ScoreDialog_ViewBinding implements Unbinder {
  private ScoreDialog target;

  @UiThread
  public ScoreDialog_ViewBinding(ScoreDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is missing from
    // source or the view has another type.
    target.mScoreCatBg = Utils.findRequiredViewAsType(source, R.id.mScoreCatBg, "field 'mScoreCatBg'", ImageView.class);
    target.mScoreBriefIntroduction = Utils.findRequiredViewAsType(source, R.id.mScoreBriefIntroduction, "field 'mScoreBriefIntroduction'", TextView.class);
    target.mFiveStarBriefIntroduction = Utils.findRequiredViewAsType(source, R.id.mFiveStarBriefIntroduction, "field 'mFiveStarBriefIntroduction'", TextView.class);
    target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.mConfirmButton, "field 'mConfirmButton'", ImageView.class);
    target.mCancleButton = Utils.findRequiredViewAsType(source, R.id.mCancleButton, "field 'mCancleButton'", ImageView.class);
    target.mPassBy = Utils.findRequiredViewAsType(source, R.id.mPassBy, "field 'mPassBy'", TextView.class);
    target.mCancleImage = Utils.findRequiredViewAsType(source, R.id.mCancleImage, "field 'mCancleImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreDialog target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScoreCatBg = null;
    target.mScoreBriefIntroduction = null;
    target.mFiveStarBriefIntroduction = null;
    target.mConfirmButton = null;
    target.mCancleButton = null;
    target.mPassBy = null;
    target.mCancleImage = null;
  }
}
