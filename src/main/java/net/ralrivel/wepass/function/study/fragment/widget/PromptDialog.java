/*
 * Static helpers that build and show a CommenUseAlertDialog in one of several layouts: one button
 * that closes the dialog, one or two buttons with caller-supplied listeners, or a purchase prompt
 * that depends on login. Every method is synchronized on the class. The variants that take
 * listeners store the dialog in the static mAlertDialog and return it, because their buttons do
 * not dismiss it and the caller must. The self-dismissing variants use a local dialog instead.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;

/**
 * 自定义弹窗信息提示
 */
public class PromptDialog {
    /**
     * Holds only the dialog from the most recent listener-taking call; each such call replaces it,
     * and the self-dismissing variants leave it unchanged.
     */
    public static CommenUseAlertDialog mAlertDialog;

    /**
     * 单按钮对话
     *
     * @param context
     * @param content
     */
    public static synchronized void showAlertDialog(Context context, String content) {
        // This local final variable shadows the static field, so the click listener below closes
        // this exact dialog while the field keeps its earlier value.
        final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(context);
        // With no title, only the content text is shown above the confirm button.
        mAlertDialog.setTitleTextViewGone();
        mAlertDialog.setContentTextView(content);
        mAlertDialog.setAloneBtnText(R.string.confirm);
        mAlertDialog.setTwoBtnLayoutInVisible();  //隐藏两按钮布局
        mAlertDialog.setAloneBtnLayoutVisible(); //显示确定按钮布局

        mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }

    /**
     * 单按钮对话
     *
     * @param context
     * @param title
     * @param content
     */
    public static synchronized void showAlertDialog(Context context, String title, String content) {
        // Works like the content-only variant, except that the title view is filled instead of
        // hidden.
        final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(context);
        mAlertDialog.setTitleTextView(title);
        mAlertDialog.setContentTextView(content);
        mAlertDialog.setAloneBtnText(R.string.confirm);
        mAlertDialog.setTwoBtnLayoutInVisible();  //隐藏两按钮布局
        mAlertDialog.setAloneBtnLayoutVisible(); //显示确定按钮布局

        mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }

    /**
     * 单按钮对话，标题和内容为资源ID
     *
     * @param context
     * @param title
     * @param content
     */
    public static synchronized void showAlertDialog(Context context, int title, int content) {
        // Here the title and content are string resource ids, passed to the dialog's int setters.
        final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(context);
        mAlertDialog.setTitleTextView(title);
        mAlertDialog.setContentTextView(content);
        mAlertDialog.setAloneBtnText(R.string.confirm);
        mAlertDialog.setTwoBtnLayoutInVisible();  //隐藏两按钮布局
        mAlertDialog.setAloneBtnLayoutVisible(); //显示确定按钮布局

        mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }



    /**
     * 单按钮对话，元素可定制
     *
     * @param context
     * @param content
     */
    public static synchronized CommenUseAlertDialog showAlertDialog(Context context, String content, View.OnClickListener onClickListener) {
        mAlertDialog = new CommenUseAlertDialog(context);
        mAlertDialog.setTitleTextViewGone();
        mAlertDialog.setContentTextView(content);
        mAlertDialog.setAloneBtnText(R.string.confirm);
        mAlertDialog.setTwoBtnLayoutInVisible();  //隐藏两按钮布局
        mAlertDialog.setAloneBtnLayoutVisible(); //显示确定按钮布局

        //设置确认按钮点击事件
        mAlertDialog.getmAloneButton().setOnClickListener(onClickListener);
        mAlertDialog.show();

        return mAlertDialog;
    }

    /**
     * 双按钮对话，元素可定制
     *
     * @param context
     * @param content
     * @param onPositiveClickListener
     * @param onNegativeClickListener
     */
    public static synchronized CommenUseAlertDialog showAlertDialog(Context context, String content, View.OnClickListener onPositiveClickListener,View.OnClickListener onNegativeClickListener) {
        mAlertDialog = new CommenUseAlertDialog(context);
        mAlertDialog.setTitleTextViewGone();
        mAlertDialog.setContentTextView(content);

        mAlertDialog.setAloneBtnText(R.string.confirm);
        // The negative button gets the cancel label and the positive button the confirm label; no
        // visibility setter is called here, so the dialog's default button layout is used.
        mAlertDialog.setTwoBtnText(R.string.cancel, R.string.confirm);  //设置按钮文字

        //设置按钮点击事件
        mAlertDialog.getmNegativeButton().setOnClickListener(onNegativeClickListener);
        mAlertDialog.getmPositiveButton().setOnClickListener(onPositiveClickListener);

        mAlertDialog.show();

        return mAlertDialog;
    }


    /**
     * 双按钮对话，元素可定制：自定义按钮文字
     *
     * @param context
     * @param title
     * @param content
     * @param negativeBtnText
     * @param PositiveBtnText
     * @param onPositiveClickListener
     * @param onNegativeClickListener
     */
    public static synchronized CommenUseAlertDialog showAlertDialog(Context context, String title, String content, String negativeBtnText, String PositiveBtnText, View.OnClickListener onPositiveClickListener,View.OnClickListener onNegativeClickListener) {
        mAlertDialog = new CommenUseAlertDialog(context);
        // The title view is hidden only when no title is given.
        if (TextUtils.isEmpty(title)) {
            mAlertDialog.setTitleTextViewGone();
        } else {
            mAlertDialog.setTitleTextView(title);
        }
        mAlertDialog.setContentTextView(content);

        mAlertDialog.setAloneBtnText(R.string.confirm);
        // This overload takes the button labels as strings rather than resource ids, negative
        // first and positive second.
        mAlertDialog.setTwoBtnText(negativeBtnText, PositiveBtnText);  //设置按钮文字

        //设置按钮点击事件
        mAlertDialog.getmNegativeButton().setOnClickListener(onNegativeClickListener);
        mAlertDialog.getmPositiveButton().setOnClickListener(onPositiveClickListener);

        mAlertDialog.show();

        return mAlertDialog;
    }


    /**
     * 课程过期或未购买提示对话框
     *
     * @param context
     * @param isLogin    是否登录
     * @param onBuyClickListener  购买按钮处理方法
     */
    public static synchronized void showChapterInvalidDialog(final Context context, final boolean isLogin,   View.OnClickListener onBuyClickListener) {
        final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(context);
        // The buy confirmation text goes in the title view and the content view is hidden below,
        // so only the title is shown.
        mAlertDialog.getTitleTextView().setText(R.string.buy_course_confirm_info);  //设置CustomDialog的标题
        mAlertDialog.getTitleTextView().setTextColor(context.getResources().getColor(R.color.common_text_color_black_dark));   // 设置对话框title为黑色
        mAlertDialog.setContentTextView(R.string.buy_question_confirm_info);
        mAlertDialog.getContentTextView().setVisibility(View.GONE);      // 隐藏contentTextView

        // isLogin picks the layout: logged-in users get consult and buy buttons, and other users
        // get a single got-it button that only closes the dialog.
        if (isLogin) {
            //用户已登录，可购买
            mAlertDialog.getmNegativeButton().setText(R.string.consultation);
            mAlertDialog.getmPositiveButton().setText(R.string.buy_now);

            //设置点击事件
            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so it is closed before the customer-service
                    // call runs.
                    mAlertDialog.dismiss();
                   //咨询客服
                    AppContext.getInstance().customerService();
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    // The caller's buy listener receives the clicked view after the dialog is
                    // gone; it must not be null whenever isLogin is true, because it is called
                    // without a check.
                    onBuyClickListener.onClick(v);
                }
            });

        } else {
            //用户未登录，不可购买
            mAlertDialog.setTwoBtnLayoutInVisible();  //隐藏两按钮布局
            mAlertDialog.setAloneBtnLayoutVisible(); //显示确定按钮布局

            mAlertDialog.setAloneBtnText(R.string.got_it);       //设置按钮文字
            mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
        }

        // This dialog is local and not returned, so only its own buttons can close it.
        mAlertDialog.show();
    }
}
