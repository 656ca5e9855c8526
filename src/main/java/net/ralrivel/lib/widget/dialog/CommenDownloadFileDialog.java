/*
 * Shows a download dialog as soon as it is constructed, using a custom layout with title, content,
 * version text, error text, a progress bar with a moving percentage label, and a row of two
 * buttons. Callers fill and toggle the widgets through the setters, feed progress through
 * setPbDownloadMax and setPbDownloadProgress, then call setProgressTextview to redraw and place
 * the label. Button listeners are attached by callers through the two button getters.
 */
package net.ralrivel.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.lib.R;

/**
 * @Desc：通用AlertDialog的类，提供了标题、内容和对话框左右按钮，
 * 建议使用该类时不要在业务代码中对mAlertDialog，以及上述控件进行setText()等属性外的更改
 */

public class CommenDownloadFileDialog {
    private Context mContext;
    private AlertDialog mAlertDialog;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private TextView downloadFail;          //下载失败提示TextView
    private TextView progressTextview;
    /**
     * Rebuilt from the label's current params on every setProgressTextview call before its left
     * margin is changed.
     */
    private RelativeLayout.LayoutParams lp;
    private TextView downloadingVersionCodeTextview;
    /**
     * Width from the bar's layout params, read once in the constructor; the label offset math
     * treats it as pixels.
     */
    private int pbWidth;
    private LinearLayout mTwoBtnLayout;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private ProgressBar pbDownload;

    public Button getmNegativeButton() {
        return mNegativeButton;
    }

    public Button getmPositiveButton() {
        return mPositiveButton;
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public CommenDownloadFileDialog(Context context) {
        mContext = context;
        // The dialog is shown before setContentView so that the custom layout replaces the content
        // AlertDialog sets up when first shown; the views below are then found in that layout.
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.alertDialog)
                .create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.commen_download_file_dialog);
        // A transparent window background lets the layout's own background define the dialog's
        // shape.
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mTitleTextView = (TextView) window.findViewById(R.id.title_TextView);
        mContentTextView = (TextView) window.findViewById(R.id.content_TextView);
        downloadFail = (TextView) window.findViewById(R.id.download_fail);
        //存放百分比的TextView
        progressTextview = (TextView) window.findViewById(R.id.progress_textview);
        //存放版本信息的TextView
        downloadingVersionCodeTextview = (TextView) window.findViewById(R.id.downloading_version_code_textview);
        //布局参数
        lp = new RelativeLayout.LayoutParams(progressTextview.getLayoutParams());
        mTwoBtnLayout = (LinearLayout) window.findViewById(R.id.two_btn_Layout);
        mNegativeButton = (Button) window.findViewById(R.id.negative_Button);
        mPositiveButton = (Button) window.findViewById(R.id.positive_Button);
        pbDownload = (ProgressBar) window.findViewById(R.id.pb_download);
        //获取进度条宽度
        pbWidth = pbDownload.getLayoutParams().width;
    }

    public void show() {
        // The constructor already shows the dialog; this displays it again, e.g. after dismiss.
        mAlertDialog.show();
    }

    /**
     * 设置标题字体样式
     *
     * @param context
     */
    public void setTitleTextViewAttr(Context context) {
        mTitleTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_black_dark));
        // setTextSize(float) takes scaled pixels, so 16 means 16sp.
        mTitleTextView.setTextSize(16);
    }

    /**
     * 设置标题内容
     *
     * @param titleRes
     */
    public void setTitleTextView(int titleRes) {
        mTitleTextView.setText(titleRes);
    }

    /**
     * 获取标题控件
     */
    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * 设置标题内容
     *
     * @param title
     */
    public void setTitleTextView(String title) {
        mTitleTextView.setText(title);

    }

    /**
     * 设置版本信息的内容
     *
     * @param version
     */
    public void setVersionTextView(String version) {
        downloadingVersionCodeTextview.setText(version);
    }

    /**
     * 设置提示内容
     *
     * @param contentRes
     */
    public void setContentTextView(int contentRes) {
        mContentTextView.setText(contentRes);
    }

    /**
     * 设置提示内容
     *
     * @param content
     */
    public void setContentTextView(String content) {
        mContentTextView.setText(content);
    }

    /**
     * 获取内容控件
     */
    public TextView getContentTextView() {
        return mContentTextView;
    }

    /**
     * 设置进度条当前progress
     *
     * @param progress
     */
    public void setPbDownloadProgress(int progress) {
        pbDownload.setProgress(progress);

    }
    /**
     * 设置进度条最大值
     *
     * @param max
     */
    public void setPbDownloadMax(int max) {
        pbDownload.setMax(max);

    }

    /**
     * 设置具体数值
     */
    public void setProgressTextview() {
        // Treats progress as a percentage, so the label and offset match the bar only when its max
        // is 100.
        progressTextview.setText(pbDownload.getProgress() + "%");
        //重新获取布局参数
        lp = new RelativeLayout.LayoutParams(progressTextview.getLayoutParams());
        //设置距离左方的距离
        int margin = (int) Math.floor(pbDownload.getProgress() / 100.0 * pbWidth) - progressTextview.getMeasuredWidth() - 5;

        lp.setMargins(margin, 0, 0, 0);
        //设置
        progressTextview.setLayoutParams(lp);
    }

    /**
     * 设置左右按钮文字
     *
     * @param negativeRes
     * @param positiveRes
     */
    public void setTwoBtnText(int negativeRes, int positiveRes) {
        mNegativeButton.setText(negativeRes);
        mPositiveButton.setText(positiveRes);
    }

    /**
     * 设置左右按钮文字
     *
     * @param negative
     * @param positive
     */
    public void setTwoBtnText(String negative, String positive) {
        mNegativeButton.setText(negative);
        mPositiveButton.setText(positive);
    }

    /**
     * 隐藏包含左右按钮的layout
     */
    public void setTwoBtnLayoutInVisible() {
        // GONE also frees the row's space in the layout.
        mTwoBtnLayout.setVisibility(View.GONE);
    }

    /**
     * 设置标题的可见与否
     *
     * @param number
     */

    public void setTitleTextViewVisible(int number) {
        // Takes a View visibility constant (VISIBLE, INVISIBLE or GONE); the other visibility
        // setters do the same.
        mTitleTextView.setVisibility(number);
    }

    /**
     * 设置正按钮的消失与否
     */


    public void setPositiveButtonVisible(int number) {
        mPositiveButton.setVisibility(number);
    }

    /**
     * 设置错误提示的可见与否
     *
     * @param number
     */
    public void setErrorTextViewVisible(int number) {
        downloadFail.setVisibility(number);
    }

    /**
     * 设置错误提示的内容
     *
     * @param content
     */
    public void setErrorTextViewInfo(String content) {
        downloadFail.setText(content);
    }

    public void setCancelable(boolean isCancel) {
        // When false, the back key does not close the dialog.
        mAlertDialog.setCancelable(isCancel);
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

}
