/*
 * Binds the views of a TalkAboutThoughtActivity layout into that activity's fields by resource id,
 * and clears those fields again on unbind. The one-argument constructor passes the window's decor
 * view as the search root to the two-argument constructor, which does all the lookups. Each lookup
 * requires the view to exist with the stated type, and the quoted field name is used in the error
 * if it does not. unbind may be called only once per binding.
 */
package net.ralrivel.wepass.function.community.talkaboutthought;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.widget.CustomGridView;

public class TalkAboutThoughtActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null here marks the bindings as already cleared.
   */
  private TalkAboutThoughtActivity target;

  @UiThread
  public TalkAboutThoughtActivity_ViewBinding(TalkAboutThoughtActivity target) {
    // Searches the whole window, so every id below must be somewhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TalkAboutThoughtActivity_ViewBinding(TalkAboutThoughtActivity target, View source) {
    this.target = target;

    // The layout id and the field name differ here: the view with id mTalkAboutEditText fills
    // mTalkAboutContentEditText.
    target.mTalkAboutContentEditText = Utils.findRequiredViewAsType(source, R.id.mTalkAboutEditText, "field 'mTalkAboutContentEditText'", EditText.class);
    // Bound as a plain View with no type check, so any view type with this id is accepted.
    target.mGridViewUpLine = Utils.findRequiredView(source, R.id.mGridViewUpLine, "field 'mGridViewUpLine'");
    target.mUploadPictureImageView = Utils.findRequiredViewAsType(source, R.id.mUploadPictureImageView, "field 'mUploadPictureImageView'", ImageView.class);
    target.mPromptHintText = Utils.findRequiredViewAsType(source, R.id.mPromptHintText, "field 'mPromptHintText'", TextView.class);
    target.mTalkPictureGridView = Utils.findRequiredViewAsType(source, R.id.mTalkPictureGridView, "field 'mTalkPictureGridView'", CustomGridView.class);
    // The id picture_Layout is mapped to the field pictureLayout.
    target.pictureLayout = Utils.findRequiredViewAsType(source, R.id.picture_Layout, "field 'pictureLayout'", FrameLayout.class);
    target.mTalkAnonymousCheck = Utils.findRequiredViewAsType(source, R.id.mTalkAnonymousCheck, "field 'mTalkAnonymousCheck'", CheckBox.class);
    target.mNumTextView = Utils.findRequiredViewAsType(source, R.id.mNumTextView, "field 'mNumTextView'", TextView.class);
    target.mTalkAnonymousCheckLinearLayout = Utils.findRequiredViewAsType(source, R.id.mTalkAnonymousCheckLinearLayout, "field 'mTalkAnonymousCheckLinearLayout'", LinearLayout.class);
    target.mNoPicturesRelativeLayout = Utils.findRequiredViewAsType(source, R.id.mNoPicturesRelativeLayout, "field 'mNoPicturesRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TalkAboutThoughtActivity target = this.target;
    // A second unbind reaches this check with target already null and throws, instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so even if clearing were interrupted the binding
    // counts as cleared.
    this.target = null;

    // Nulling each field stops the activity from holding views after unbind, and any later use of
    // these fields throws NullPointerException.
    target.mTalkAboutContentEditText = null;
    target.mGridViewUpLine = null;
    target.mUploadPictureImageView = null;
    target.mPromptHintText = null;
    target.mTalkPictureGridView = null;
    target.pictureLayout = null;
    target.mTalkAnonymousCheck = null;
    target.mNumTextView = null;
    target.mTalkAnonymousCheckLinearLayout = null;
    target.mNoPicturesRelativeLayout = null;
  }
}
