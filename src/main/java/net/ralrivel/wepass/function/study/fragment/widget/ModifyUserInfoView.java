/*
 * A horizontal row built in code: a title at natural width, then a middle TextView and a
 * single-line EditText that each get weight 1 of the remaining width. Only one of the middle text
 * and the edit box is visible at a time, and the constructor starts with the edit box shown. The
 * remaining methods forward text, hint, colour, size, focus and watcher settings to the child
 * views.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 个人信息的一行：左边标题，右边是输入框或文字(如生日) */
public class ModifyUserInfoView extends LinearLayout {
    private TextView mLeftTextView;
    private TextView mMidTextView;
    private EditText mRightEditText;

    public ModifyUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftTextView = new TextView(context);
        mMidTextView = new TextView(context);
        mRightEditText = new EditText(context);
        mRightEditText.setSingleLine(true);
        // A null background removes the edit box's default underline so it blends into the row.
        mRightEditText.setBackgroundDrawable(null);
        addView(mLeftTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 shares the space, but the partner is GONE, so the visible one
        // fills all remaining width.
        addView(mMidTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setMidTextViewtOrEditTextIsShow(false);
    }

    /** true显示中间文字，false显示右边输入框 */
    public void setMidTextViewtOrEditTextIsShow(boolean showMid) {
        // GONE rather than INVISIBLE, so the hidden view takes no space.
        mMidTextView.setVisibility(showMid ? View.VISIBLE : View.GONE);
        mRightEditText.setVisibility(showMid ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super only changes this layout, so the edit box is disabled explicitly to stop input.
        super.setEnabled(enabled);
        mRightEditText.setEnabled(enabled);
    }

    public void setLeftTextViewText(String text) {
        mLeftTextView.setText(text);
    }

    public void setLeftTextViewTextSize(float size) {
        mLeftTextView.setTextSize(size);
    }

    public void setMidTextViewText(String text) {
        mMidTextView.setText(text);
    }

    public String getMidTextViewText() {
        return mMidTextView.getText().toString();
    }

    public void setMidTextViewTextColor(int color) {
        mMidTextView.setTextColor(color);
    }

    public void setMidTextViewTextSize(float size) {
        mMidTextView.setTextSize(size);
    }

    public void setRightEditTextText(String text) {
        mRightEditText.setText(text);
        // Moves the cursor after the last character: "abc" gives selection 3.
        mRightEditText.setSelection(mRightEditText.length());
    }

    public String getRightEditTextText() {
        return mRightEditText.getText().toString();
    }

    public void setRightEditTextHintText(String hint) {
        mRightEditText.setHint(hint);
    }

    public void setRightEditTextTextColor(int color) {
        mRightEditText.setTextColor(color);
    }

    public void setRightEditTextTextColorHint(int color) {
        mRightEditText.setHintTextColor(color);
    }

    public void setRightEditTextTextSize(float size) {
        mRightEditText.setTextSize(size);
    }

    public void setRightEditTextAddTextChangedListener(TextWatcher watcher) {
        mRightEditText.addTextChangedListener(watcher);
    }

    public void setRightEditClearFocus() {
        mRightEditText.clearFocus();
    }
}
