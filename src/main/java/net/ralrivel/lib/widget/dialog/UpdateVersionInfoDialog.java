/*
 * Wraps an AlertDialog that shows a custom layout with a title, content text, version text and a
 * pair of buttons. The constructor shows the dialog at once and only then sets the layout and
 * looks up the views, so every setter works on views that already exist; the setters change only
 * text or visibility. No click handling is set here: callers reach the buttons through the getters
 * and attach their own listeners.
 */
package net.ralrivel.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.R;

/**
 * 公用的dialog
 * 
 */
public class UpdateVersionInfoDialog {

	private Context mContext;

	private AlertDialog mAlertDialog;

	/**标题TextView*/
	private TextView mTitleTextView;
	/**内容TextView*/
	private TextView mContentTextView;
    private TextView versionCodeTextview;
	/**两个按钮的容器*/
	private LinearLayout mTwoBtnLayout;
	/**取消按钮*/
	private Button mNegativeButton;
	/**确定按钮*/
	private Button mPositiveButton;

	public Button getmNegativeButton() {
		return mNegativeButton;
	}

	public Button getmPositiveButton() {
		return mPositiveButton;
	}
	/**
	 * show() runs before setContentView because AlertDialog installs its own content on its first
	 * show, which would replace a layout set earlier; as a result, constructing this object puts
	 * the dialog on screen.
	 */
	public UpdateVersionInfoDialog(Context context) {
		mContext = context;
		mAlertDialog = new AlertDialog.Builder(mContext,R.style.alertDialog  ).create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();  
		window.setContentView(R.layout.update_version_info_dialog);
		
		window.setGravity(Gravity.CENTER); 
		// Removes the default window background so only the layout draws.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		mTitleTextView = (TextView) window.findViewById(R.id.title_TextView);
		mContentTextView = (TextView) window.findViewById(R.id.content_TextView);
        versionCodeTextview=(TextView)window.findViewById(R.id.version_code_textview);
		mTwoBtnLayout = (LinearLayout) window.findViewById(R.id.two_btn_Layout);
		mNegativeButton = (Button) window.findViewById(R.id.negative_Button);
		mPositiveButton = (Button) window.findViewById(R.id.positive_Button);
	}

	/**
	 * Re-shows the same dialog after dismiss; the layout and the views looked up in the
	 * constructor are kept.
	 */
	public void show() {
		mAlertDialog.show();
	}

	/**
	 * 设置对话框标题的的字体颜色和大小
	 * @param context
	 */
	public void setTitleTextViewAttr(Context context) {
		mTitleTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_black_dark));
		// setTextSize with a plain number uses scaled pixels, so 16 follows the user's font size
		// setting.
		mTitleTextView.setTextSize(16);
	}
	/**
	 * 设置对话框的标题text
	 * @param resId
	 */
	public void setTitleTextView(int resId) {
		mTitleTextView.setText(resId);
	}
    public TextView getTitleTextView(){
    	return mTitleTextView;
    }
	/**
	 * 设置对话框的标题text
	 * @param text
	 */
	public void setTitleTextView(String text) {
		mTitleTextView.setText(text);
	}
	
	/**
	 * 设置对话框的标题的TextView隐藏
	 */
	public void setTitleTextViewGone() {
		mTitleTextView.setVisibility(View.GONE);
	}
	
	/**
	 * 设置对话框的标题的TextView变为不可见
	 */
	public void setTitleTextViewINVISIBLE() {
		mTitleTextView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置对话框的内容的text
	 * @param resId
	 */
	public void setContentTextView(int resId) {
		mContentTextView.setText(resId);
	}

	/**
	 * 设置对话框的内容的text
	 * @param text
	 */
	public void setContentTextView(String text) {
		mContentTextView.setText(text);
	}
	
	/**
	 * 设置版本号的text
	 * @param text
	 */
	public void setVersionTextView(String text) {
		versionCodeTextview.setText(text);
	}
	public TextView getContentTextView() {
		return mContentTextView;
	}
	
	/**
	 * 设置两个按钮的text
	 * 如:取消、确定
	 * @param negativeResId
	 * @param positiveResId
	 */
	public void setTwoBtnText(int negativeResId, int positiveResId) {
		mNegativeButton.setText(negativeResId);
		mPositiveButton.setText(positiveResId);
	}

	/**
	 * 设置两个按钮的text
	 * 如:取消、确定
	 * @param negativeText
	 * @param positiveText
	 */
	public void setTwoBtnText(String negativeText, String positiveText) {
		mNegativeButton.setText(negativeText);
		mPositiveButton.setText(positiveText);
	}
	
	/**
	 * 将两个按钮的容器隐藏，一旦隐藏就再也不可见了
	 * 此方法用于显示仅仅有一个按钮的对话框
	 */
	public void setTwoBtnLayoutInVisible() {
		// Nothing in this class sets the container visible again.
		mTwoBtnLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 设置对话框的标题是否可见
	 * @param visibility 可见性
	 */
	public void setTitleTextViewVisible(int visibility) {
		mTitleTextView.setVisibility(visibility);
	}
	
	/**
	 * 设置对话框是否支持点击返回键就自动消失
	 * @param isTure
	 */
	public void setCancelable(boolean isTure) {
		mAlertDialog.setCancelable(isTure);
	}
	
	/**
	 * Hides the dialog without dropping its views, so show can bring it back.
	 */
	public void dismiss() {
		mAlertDialog.dismiss();
	}
}
