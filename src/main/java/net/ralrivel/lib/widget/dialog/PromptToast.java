/*
 * Keeps one Toast per instance, created on the application context. show sets its text and shows
 * it again.
 */
package net.ralrivel.lib.widget.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示用的短时 Toast；同一个实例连续提示时替换上一条文字
 */
public class PromptToast {
    private Toast mToast;

    public PromptToast(Context context) {
        mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    public void show(String text) {
        mToast.setText(text);
        mToast.show();
    }
}
