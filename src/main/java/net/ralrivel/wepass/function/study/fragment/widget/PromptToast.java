/*
 * Shows short, centered toasts with a custom layout: the constructor builds one Toast around one
 * TextView, and both show methods just replace that text and show the same Toast again, so
 * repeated calls reuse a single toast.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.ralrivel.wepass.R;

public class PromptToast {
    private Context context;
    private Toast mToast;
    private TextView msgText;

    public PromptToast(Context context) {
        this.context = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.common_black_toast, null);
        msgText = (TextView) layout.findViewById(R.id.common_info_text);
        mToast = new Toast(context);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(layout);
    }

    public void show(String msg) {
        // The new message replaces the previous text on the shared view.
        msgText.setText(msg);
        mToast.show();
    }

    public void showSuccess(String msg) {
        msgText.setText(msg);
        mToast.show();
    }
}
