/*
 * Shows a modal dialog with a transparent backdrop whose three images are picked by a numeric
 * type. The constructor builds, shows and fills the dialog in one step, so creating an instance is
 * enough to display it. show and dismiss act on the same AlertDialog, and a click on the close
 * image goes through onClick to dismiss.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.main.activity.MainActivity;

/**
 * 提示框
 */

public class EncourageDialog implements View.OnClickListener {

    private MainActivity mContext;
    private AlertDialog mAlertDialog;
    private ImageView contentIv;
    private ImageView titleIv;
    private ImageView flagIv;
    private ImageView closeIv;

    public EncourageDialog(MainActivity context, int type) {
        mContext = context;
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.alertDialog).create();
        // The dialog is shown before its window content is set, so the layout is placed into an
        // already built window.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.study_encourage_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        // The attributes are applied with y = 0, so the dialog has no vertical offset from its
        // gravity position.
        mAlertDialog.onWindowAttributesChanged(lp);
        // Touches outside don't close it; through this class, the close image dismisses it.
        mAlertDialog.setCanceledOnTouchOutside(false);

        closeIv = (ImageView) window.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);

        contentIv = (ImageView) window.findViewById(R.id.content_iv);
        titleIv = (ImageView) window.findViewById(R.id.title_iv);
        flagIv = (ImageView) window.findViewById(R.id.flag_iv);

        // Types 1 and 2 each pick their own image set; any other value, including 0 or a negative
        // number, gets the third set.
        if (type == 1) {
            contentIv.setBackgroundResource(R.mipmap.excellent_students_bg);
            titleIv.setBackgroundResource(R.mipmap.excellent_students_title);
            flagIv.setBackgroundResource(R.mipmap.excellent_students_flag);
        } else if (type == 2) {
            contentIv.setBackgroundResource(R.mipmap.good_students_bg);
            titleIv.setBackgroundResource(R.mipmap.good_students_title);
            flagIv.setBackgroundResource(R.mipmap.good_students_flag);
        } else {
            contentIv.setBackgroundResource(R.mipmap.ordinary_students_bg);
            titleIv.setBackgroundResource(R.mipmap.ordinary_students_title);
            flagIv.setBackgroundResource(R.mipmap.ordinary_students_flag);
        }

    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
        // After this, mAlertDialog is null, so this instance can't be shown or dismissed again; a
        // new EncourageDialog is needed.
        mAlertDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
            default:
                break;
        }
    }
}
