package net.ralrivel.wepass.function.lesson.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import net.ralrivel.wepass.R;

/**
 * 以给定布局为内容的对话框；setText1 设置布局中 id 为 text1 的文字
 */
public class CustomerLayoutDialog extends Dialog {

    public CustomerLayoutDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        // Shows itself on creation: its callers (MobileBindActivity, MobileBindDialog) call show() only on later uses
        show();
    }

    public void setText1(String text) {
        ((TextView) findViewById(R.id.text1)).setText(text);
    }
}
