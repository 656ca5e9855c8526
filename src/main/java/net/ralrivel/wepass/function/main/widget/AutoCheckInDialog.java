/*
 * Shows the auto check-in dialog and keeps at most one instance per owning activity in a static
 * field. getInstance reuses the cached dialog while the same activity asks again and builds a new
 * one otherwise. onDetachedFromWindow clears the cache once that dialog leaves its window. Callers
 * fill in the day and text with the setters and reach the image and close views through the
 * getters.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.wepass.R;

/**
 * 自动签到弹框：连续签到天数、文案、图片和关闭按钮
 */
public class AutoCheckInDialog extends Dialog {

    /**
     * Cleared in onDetachedFromWindow only while it still points at the detaching dialog, so a
     * newer instance survives.
     */
    private static AutoCheckInDialog sInstance;

    private TextView mDayTv;
    private TextView mContentTv;
    private ImageView mImageView;
    private TextView mNegativeButton;

    private AutoCheckInDialog(Context context) {
        super(context, R.style.alertDialog);
        setContentView(R.layout.dialog_auto_check_in);
        mDayTv = (TextView) findViewById(R.id.check_in_day_tv);
        mContentTv = (TextView) findViewById(R.id.check_in_content_tv);
        mImageView = (ImageView) findViewById(R.id.check_in_iv);
        mNegativeButton = (TextView) findViewById(R.id.check_in_close_tv);
    }

    /** 同一页面复用同一个弹框，页面变了就新建 */
    public static AutoCheckInDialog getInstance(Context context) {
        // A context that is not an Activity never matches the null owner, so it gets a fresh
        // dialog on every call.
        if (sInstance == null || sInstance.getOwnerActivity() != context) {
            sInstance = new AutoCheckInDialog(context);
            if (context instanceof android.app.Activity) {
                sInstance.setOwnerActivity((android.app.Activity) context);
            }
        }
        return sInstance;
    }

    public void setCurrentDay(int day) {
        mDayTv.setText(getContext().getString(R.string.check_in_day_format, day));
    }

    public void setContent(String content) {
        mContentTv.setText(content);
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public TextView getmNegativeButton() {
        return mNegativeButton;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
