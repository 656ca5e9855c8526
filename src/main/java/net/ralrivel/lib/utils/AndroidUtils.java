/*
 * Small Android helpers that convert dip to pixels with the display density and report the
 * external storage root and its size. Both storage methods check SDCardUtil.avaiableMedia first,
 * so an unmounted card gives null or zeros.
 */
package net.ralrivel.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Android 系统相关工具类
 */
public class AndroidUtils {

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
        // plus 0.5 gives 5.0, which casts to 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** SD卡根目录，未挂载时返回 null */
    public static String getSDPath() {
        if (!SDCardUtil.avaiableMedia()) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** SD卡的总空间和可用空间（MB），未挂载时都为 0 */
    public static double[] getSDCardSize() {
        double[] size = new double[2];
        if (SDCardUtil.avaiableMedia()) {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            size[0] = fs.getTotalBytes() / 1024.0 / 1024.0;
            size[1] = fs.getAvailableBytes() / 1024.0 / 1024.0;
        }
        return size;
    }
}
