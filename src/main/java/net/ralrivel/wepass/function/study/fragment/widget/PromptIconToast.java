/*
 * Wraps one centered, short Toast with a custom layout inflated once in the constructor. show()
 * swaps the message text and shows the same Toast again, so the layout must contain
 * common_info_text.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.ralrivel.wepass.R;

/** 带成功图标的居中提示 */
public class PromptIconToast {
    private Toast mToast;
    private TextView msgText;

    public PromptIconToast(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.common_icon_toast, null);
        msgText = (TextView) layout.findViewById(R.id.common_info_text);
        mToast = new Toast(context);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(layout);
    }

    public void show(String msg) {
        msgText.setText(msg);
        mToast.show();
    }
}
