/*
 * Colors the status bar by API level. From Lollipop on, the window must draw system bar
 * backgrounds before setStatusBarColor can apply lib_status_bar_color. On KitKat the bar can only
 * be made translucent, and older versions are left unchanged.
 */
package net.ralrivel.lib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import net.ralrivel.lib.R;

/**
 * 状态栏兼容：5.0 以上把状态栏设为应用主色，4.4 上使用半透明状态栏
 */
public class StatusBarCompat {

    public static void compat(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.lib_status_bar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
