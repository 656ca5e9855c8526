/*
 * Wraps an AlertDialog that shows a custom layout with a title, a content text, an image and a
 * single button. The constructor shows the dialog at once and then swaps in the layout, so callers
 * set texts, and attach listeners through the getters, on a dialog already on screen.
 */
package net.ralrivel.wepass.function.live.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.wepass.R;

public class LiveMessageDialog {
	/**
	 * 标题显示的TXT
	 */
	private TextView mTitleTextView;
	/**
	 * 内容显示的TXT
	 */
	private TextView mContentTextView;
    /**
     * Exposed through a getter so callers can attach their own click handling.
     */
    private ImageView skipIv;
	/**
	 * 要显示的Dialog
	 */
	private AlertDialog mAlertDialog;

	/**
	 * Dialog的上下文对象
	 */
	private Context mContext;
    private Button mAloneButton;

    public Button getmAloneButton() {
        return mAloneButton;
    }

    public ImageView getSkipIv() {
        return skipIv;
    }

    /**
	 * 
	 * 创建对象
	 * 
	 * @param context
	 */
	public LiveMessageDialog(Context context) {
		mContext = context;
		mAlertDialog = new AlertDialog.Builder(mContext,R.style.alertDialog)
				.create();
		// show() runs first so the dialog builds its own window. The setContentView below then
		// replaces that content, and only after that can the custom views be found.
		mAlertDialog.show();

		Window v = mAlertDialog.getWindow();
		v.setContentView(R.layout.live_message_dialog);
		v.setGravity(Gravity.CENTER);
		// A transparent window background lets the layout's own shape show without the default
		// frame.
		v.setBackgroundDrawableResource(android.R.color.transparent);
		mTitleTextView = (TextView) v.findViewById(R.id.title_TextView);
		mContentTextView = (TextView) v.findViewById(R.id.content_TextView);
        skipIv = (ImageView) v.findViewById(R.id.skip_iv);
        mAloneButton = (Button) v.findViewById(R.id.alone_Button);
	}
	
	/**
	 * 显示对话框
	 */
	public void show(){
		// Needed only to show the dialog again after dismiss, since construction already shows it.
		mAlertDialog.show();
	}

	public void setTitleTextViewAttr(Context context) {
		mTitleTextView.setTextColor(context.getResources().getColor(
				R.color.common_text_color_black_dark));
		// The size is in scaled pixels, the default unit of setTextSize(float).
		mTitleTextView.setTextSize(16);
	}

	/**
	 * 设置标题的名称
	 * 
	 * @param id
	 */
	public void setTitleTextView(int id) {
		// The int overloads take string resource ids.
		mTitleTextView.setText(id);
	}

	/**
	 * 设置标题的名称
	 * 
	 * @param titleContent
	 */
	public void setTitleTextView(String titleContent) {
		mTitleTextView.setText(titleContent);
	}
	
	/**
	 * 取得标题TextView的对象
	 * 
	 * @return
	 */
	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	/**
	 * 设置显示的提示信息
	 * 
	 * @param id
	 */
	public void setContentTextView(int id) {
		mContentTextView.setText(id);
	}

	/**
	 * 设置显示的提示信息
	 * 
	 * @param content
	 */
	public void setContentTextView(String content) {
		mContentTextView.setText(content);
	}

	/**
	 * 得到内容TextView的对象
	 * 
	 * @return
	 */
	public TextView getContentTextView() {
		return mContentTextView;
	}



	/**
	 * 设置按钮的内容
	 * 
	 * @param id
	 */

	public void setAloneBtnText(int id) {
		mAloneButton.setText(id);
	}




	public void setCancelable(boolean b){
		mAlertDialog.setCancelable(b);
	}
	
	/**
	 * 关闭对话框
	 */
	public void dismiss(){
		mAlertDialog.dismiss();
	}	
}
