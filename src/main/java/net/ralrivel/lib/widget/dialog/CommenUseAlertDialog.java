/*
 * Shows a general-purpose dialog as soon as it is constructed, using a custom layout with a title
 * and icon, main, secondary and single-button content texts, a two-button row and a single-button
 * row. Callers pick the texts and which rows appear through the setters, and attach listeners
 * through the button getters. The two button rows are toggled independently, so switching to one
 * button takes both setAloneBtnLayoutVisible and setTwoBtnLayoutInVisible.
 */
package net.ralrivel.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.R;

/**
 * @Desc：通用AlertDialog的类，提供了标题、内容和对话框左右按钮，
 * 建议使用该类时不要在业务代码中对mAlertDialog，以及上述控件进行setText()等属性外的更改
 */

public class CommenUseAlertDialog {
    private Context mContext;
    private AlertDialog mAlertDialog;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private TextView mSubContentTextView;
    private ImageView mTitleImageView;
    private LinearLayout mTwoBtnLayout;
    private TextView aloneContentTextView;
    private Button mNegativeButton;
    private LinearLayout mAloneBtnLayout;
    private Button mAloneButton;

    public Button getmNegativeButton() {
        return mNegativeButton;
    }

    private Button mPositiveButton;

    public Button getmPositiveButton() {
        return mPositiveButton;
    }

    public Button getmAloneButton() {
        return mAloneButton;
    }

    public CommenUseAlertDialog(Context context) {
        mContext = context;
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.alertDialog)
                .create();
        // The dialog is shown before setContentView so that the custom layout replaces the content
        // AlertDialog sets up when first shown; every view below is looked up in that layout.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.commen_use_alert_dialog);
        window.setGravity(Gravity.CENTER);
        // A transparent window background lets the layout's own background define the dialog's
        // shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mTitleTextView = (TextView) window.findViewById(R.id.title_TextView);
        mContentTextView = (TextView) window.findViewById(R.id.content_TextView);
        mTitleImageView = (ImageView) window.findViewById(R.id.title_imageView);
        mSubContentTextView = (TextView) window.findViewById(R.id.sub_content_TextView);
        aloneContentTextView = (TextView) window.findViewById(R.id.alone_content_TextView);
        mTwoBtnLayout = (LinearLayout) window.findViewById(R.id.two_btn_Layout);
        mNegativeButton = (Button) window.findViewById(R.id.negative_Button);
        mPositiveButton = (Button) window.findViewById(R.id.positive_Button);
        mAloneBtnLayout = (LinearLayout) window.findViewById(R.id.alone_btn_Layout);
        mAloneButton = (Button) window.findViewById(R.id.alone_Button);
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
     * 隐藏标题
     */
    public void setTitleTextViewGone() {
        // GONE removes the title's space from the layout, while setTitleTextViewINVISIBLE keeps
        // the space empty.
        mTitleTextView.setVisibility(View.GONE);
    }


    public void setTitleTextViewINVISIBLE() {
        mTitleTextView.setVisibility(View.INVISIBLE);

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
     * 设置一个按钮时的时提示内容
     *
     * @param contentRes
     */
    public void setAloneContentTextView(int contentRes) {
        // Text shown with the single-button layout, kept apart from the two-button content text.
        aloneContentTextView.setText(contentRes);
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
     * 获取一个按钮时的提示内容控件
     */
    public TextView getAloneContentTextView() {
        return aloneContentTextView;
    }

    /**
     * 获取子提示内容控件
     */
    public TextView getmSubContentTextView() {
        return mSubContentTextView;
    }

    /**
     * 设置子提示内容
     *
     * @param contentRes
     */
    public void setSubContentTextView(int contentRes) {
        mSubContentTextView.setText(contentRes);
    }

    /**
     * 设置标题图标
     *
     * @param drawRes
     */
    public void setTitleImageView(int drawRes) {
        mTitleImageView.setImageResource(drawRes);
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
     * 设置单个按钮
     *
     * @param aString
     */
    public void setAloneBtnText(int aString) {
        // Takes a string resource id, not literal text.
        mAloneButton.setText(aString);
    }

    /**
     * 隐藏左右按钮
     */
    public void setTwoBtnLayoutInVisible() {
        // GONE also frees the row's space; it does not reveal the single-button row.
        mTwoBtnLayout.setVisibility(View.GONE);
    }

    /**
     * 展示单个按钮
     */
    public void setAloneBtnLayoutVisible() {
        // Only shows the single-button row; the two-button row keeps its own visibility.
        mAloneBtnLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 设置标题的可见与否
     *
     * @param number
     */

    public void setTitleTextViewVisible(int number) {
        // Takes a View visibility constant (VISIBLE, INVISIBLE or GONE).
        mTitleTextView.setVisibility(number);
    }

    /**
     * 设置标题图片的可见与否
     *
     * @param number
     */

    public void setTitleImageViewVisible(int number) {
        // Takes a View visibility constant, set independently of the title text.
        mTitleImageView.setVisibility(number);
    }


    public void setCancelable(boolean isCancel) {
        // When false, the back key does not close the dialog.
        mAlertDialog.setCancelable(isCancel);
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

}
