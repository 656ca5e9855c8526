/*
 * Wraps a platform AlertDialog whose window content is replaced by commen_use_alert_dialog. The
 * views are then looked up from that window and exposed through setters and the button getters.
 * Callers attach their own click listeners to the buttons; nothing here dismisses the dialog on a
 * tap.
 */
package net.ralrivel.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.lib.R;

/**
 * 带标题、内容和左右两个按钮的通用确认框，与 CommenUseAlertDialog 同一布局；构造时即显示，dismiss 后用 show() 再次显示
 */
public class CommonDialog {
    private AlertDialog mAlertDialog;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mNegativeButton;
    private Button mPositiveButton;

    public CommonDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.alertDialog).create();
        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace content set earlier.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.commen_use_alert_dialog);
        window.setGravity(Gravity.CENTER);
        // The transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mTitleTextView = (TextView) window.findViewById(R.id.title_TextView);
        mContentTextView = (TextView) window.findViewById(R.id.content_TextView);
        mNegativeButton = (Button) window.findViewById(R.id.negative_Button);
        mPositiveButton = (Button) window.findViewById(R.id.positive_Button);
    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    /** 设置标题字体样式 */
    public void setTitleTextViewAttr(Context context) {
        mTitleTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_black_dark));
        // setTextSize(float) takes scaled pixels, so this is 16sp.
        mTitleTextView.setTextSize(16);
    }

    /** 隐藏标题（不占位） */
    public void setTitleTextViewInVisible() {
        mTitleTextView.setVisibility(View.GONE);
    }

    public void setContentTextView(int contentRes) {
        mContentTextView.setText(contentRes);
    }

    public void setTwoBtnText(int negativeRes, int positiveRes) {
        mNegativeButton.setText(negativeRes);
        mPositiveButton.setText(positiveRes);
    }

    public Button getNegativeButton() {
        return mNegativeButton;
    }

    public Button getmPositiveButton() {
        return mPositiveButton;
    }
}
