/*
 * Looks up the seven views that TeacherAnswerActivity's annotated fields need and assigns them by
 * resource id, then nulls them again on unbind. The one-argument constructor searches the window's
 * decor view; the two-argument one does the lookups. Each lookup requires its view to exist with
 * the given type.
 */
package net.ralrivel.wepass.function.community.teacheranswer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ralrivel.wepass.R;

public class TeacherAnswerActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private TeacherAnswerActivity target;

  @UiThread
  public TeacherAnswerActivity_ViewBinding(TeacherAnswerActivity target) {
    // Uses the whole window as the search root, so every id must be present in the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherAnswerActivity_ViewBinding(TeacherAnswerActivity target, View source) {
    this.target = target;

    // Each quoted field name is used only in the error raised when the id is missing or has
    // another type.
    target.mTeacherAnswerQuestion = Utils.findRequiredViewAsType(source, R.id.mTeacherAnswerQuestion, "field 'mTeacherAnswerQuestion'", TextView.class);
    target.mTalkAboutEditText = Utils.findRequiredViewAsType(source, R.id.mTalkAboutEditText, "field 'mTalkAboutEditText'", EditText.class);
    target.mNumTextView = Utils.findRequiredViewAsType(source, R.id.mNumTextView, "field 'mNumTextView'", TextView.class);
    target.mMaxText = Utils.findRequiredViewAsType(source, R.id.mMaxText, "field 'mMaxText'", TextView.class);
    target.mCancleButton = Utils.findRequiredViewAsType(source, R.id.mCancleButton, "field 'mCancleButton'", RadioButton.class);
    target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.mConfirmButton, "field 'mConfirmButton'", RadioButton.class);
    target.mTeacherAnswerRadioGroup = Utils.findRequiredViewAsType(source, R.id.mTeacherAnswerRadioGroup, "field 'mTeacherAnswerRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherAnswerActivity target = this.target;
    // Calling unbind twice throws here instead of nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the activity throws NullPointerException.
    target.mTeacherAnswerQuestion = null;
    target.mTalkAboutEditText = null;
    target.mNumTextView = null;
    target.mMaxText = null;
    target.mCancleButton = null;
    target.mConfirmButton = null;
    target.mTeacherAnswerRadioGroup = null;
  }
}
