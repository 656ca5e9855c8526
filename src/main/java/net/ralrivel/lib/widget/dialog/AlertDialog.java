/*
 * Dialog built from lib_alert_dialog in the alertDialog style. The constructor inflates the layout
 * and looks up the title, message and button bar, which callers fill through the getters and
 * addButton before calling show.
 */
package net.ralrivel.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.R;

/**
 * 标题、内容加上调用者自己添加的按钮的对话框，调用 show() 显示
 */
public class AlertDialog extends Dialog {
    private TextView mText1;
    private TextView mText2;
    private LinearLayout mButtonLayout;

    public AlertDialog(Context context) {
        super(context, R.style.alertDialog);
        setContentView(R.layout.lib_alert_dialog);
        mText1 = (TextView) findViewById(R.id.lib_alert_title);
        mText2 = (TextView) findViewById(R.id.lib_alert_message);
        mButtonLayout = (LinearLayout) findViewById(R.id.lib_alert_buttons);
    }

    /** 标题 */
    public TextView getText1() {
        return mText1;
    }

    /** 内容 */
    public TextView getText2() {
        return mText2;
    }

    /** 在底部按钮栏中加入一个按钮 */
    public void addButton(Button button) {
        // Buttons appear in the order they are added.
        mButtonLayout.addView(button);
    }
}
