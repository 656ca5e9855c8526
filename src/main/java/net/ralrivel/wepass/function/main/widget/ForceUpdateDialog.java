/*
 * Modal dialog built from the dialog_forceupdate layout that the back key and outside taps cannot
 * close. It exposes its three text views for callers to fill and lets them add buttons to the
 * layout_button row. The constructor already shows the dialog. It sets the window content after
 * show(), so the AlertDialog's own content, installed on first show, does not replace the custom
 * layout. The views are then looked up from that window, and show() can display the dialog again
 * after dismiss(). Buttons created in code use white text of size 20 and wrap-content params.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.wepass.R;

public class ForceUpdateDialog {
	
	private AlertDialog mAlertDialog;
	private TextView mTvText1;
	private TextView mTvText2;
	private TextView mTvText3;
	private LinearLayout mLayoutButton;
	
	private Context mContext;

	public ForceUpdateDialog(Context context) {
		mContext = context;
		mAlertDialog = new AlertDialog.Builder(context, R.style.alertDialog).create();
		// With both flags off, the dialog closes only through dismiss(), for example from a button
		// listener that calls it.
		mAlertDialog.setCancelable(false);
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.dialog_forceupdate);
		window.setGravity(Gravity.CENTER);
		// Clearing the window background leaves only what the custom layout draws itself.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		mTvText1 = (TextView) window.findViewById(R.id.tv_text1);
		mTvText2 = (TextView) window.findViewById(R.id.tv_text2);
		mTvText3 = (TextView) window.findViewById(R.id.tv_text3);
		mLayoutButton = (LinearLayout) window.findViewById(R.id.layout_button);
	}
	
	public void show() {
		mAlertDialog.show();
	}
	
	public TextView getText1() {
		return mTvText1;
	}
	
	public TextView getText2() {
		return mTvText2;
	}
	public TextView getText3() {
		return mTvText3;
	}

	/**
	 * Set the positive button text and it's listener
	 * 
	 * @param positiveButtonText
	 * @param listener
	 */
	public void setPositiveButton(String positiveButtonText, View.OnClickListener listener) {
			// Each call appends one more button at the end of the row, so calling it twice gives
			// two buttons.
			Button positiveButton = new Button(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			positiveButton.setLayoutParams(params);
			positiveButton.setText(positiveButtonText);
			positiveButton.setTextColor(Color.WHITE);
			positiveButton.setTextSize(20);
			positiveButton.setOnClickListener(listener);
			mLayoutButton.addView(positiveButton);
	}

	/**
	 * Set the negative button text and it's listener
	 * 
	 * @param negativeButtonText
	 * @param listener
	 */
	public void setNegativeButton(String negativeButtonText, View.OnClickListener listener) {
			Button positiveButton = new Button(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			positiveButton.setLayoutParams(params);
			positiveButton.setText(negativeButtonText);
			positiveButton.setTextColor(Color.WHITE);
			positiveButton.setTextSize(20);
			positiveButton.setOnClickListener(listener);
			// If the row already has a button, this one goes in at index 1 with a 20-pixel left
			// margin. With one positive button the order becomes positive, negative; a row [A, B]
			// becomes [A, negative, B]. An empty row just gets the button appended with no margin.
			if (mLayoutButton.getChildCount() > 0) {
				params.setMargins(20, 0, 0, 0);
				positiveButton.setLayoutParams(params);
				mLayoutButton.addView(positiveButton, 1);
			} else {
				positiveButton.setLayoutParams(params);
				mLayoutButton.addView(positiveButton);
			}
	}
	
	/**
	 * Buttons built by the caller are appended as they are, without the styling that the two
	 * setters apply.
	 */
	public void addButton(Button button) {
		mLayoutButton.addView(button);
	}

	public void dismiss() {
		mAlertDialog.dismiss();
	}
}
