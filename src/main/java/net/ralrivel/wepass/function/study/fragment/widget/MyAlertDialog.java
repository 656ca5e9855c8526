/*
 * Chained wrapper around AlertDialog.Builder: each setter configures the builder and returns this,
 * and show() builds and shows the dialog. Button handlers are View.OnClickListener objects,
 * adapted by wrap(). The dialog still closes on a button press, as AlertDialog does by default.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** 自定义内容的确认对话框(如日期选择) */
public class MyAlertDialog {
    private AlertDialog.Builder mBuilder;

    public MyAlertDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public MyAlertDialog builder() {
        mBuilder.setCancelable(true);
        return this;
    }

    public MyAlertDialog setView(View view) {
        mBuilder.setView(view);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, wrap(listener));
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mBuilder.setNegativeButton(text, wrap(listener));
        return this;
    }

    /**
     * The adapter passes a null View, so listeners must not use their argument; a null listener
     * makes the button only close the dialog.
     */
    private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        };
    }

    public void show() {
        mBuilder.show();
    }
}
