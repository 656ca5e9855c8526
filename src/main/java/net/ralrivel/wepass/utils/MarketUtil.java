package net.ralrivel.wepass.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用市场相关判断
 */
public class MarketUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
