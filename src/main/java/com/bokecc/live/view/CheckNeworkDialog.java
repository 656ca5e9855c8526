/*
 * Shows a dialog with a custom layout as soon as it is constructed, and the back key cannot close
 * it. Callers attach click handlers to its two buttons and close it through dismiss.
 */
package com.bokecc.live.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import net.ralrivel.wepass.R;

/**
 * 移动网络下提示是否继续观看直播的对话框，创建即显示
 */
public class CheckNeworkDialog {
    private AlertDialog mAlertDialog;
    private Window mWindow;

    public CheckNeworkDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.alertDialog).create();
        mAlertDialog.setCancelable(false);
        // show comes before setContentView because the AlertDialog installs its own content when
        // first shown, which would replace the custom layout.
        mAlertDialog.show();
        mWindow = mAlertDialog.getWindow();
        mWindow.setContentView(R.layout.check_network_dialog);
        // The transparent window background lets the layout's own shape show.
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        mWindow.findViewById(R.id.negative_button).setOnClickListener(listener);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        mWindow.findViewById(R.id.positive_button).setOnClickListener(listener);
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }
}
