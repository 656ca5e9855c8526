/*
 * Reads locale and android.os.Build details, maps a device brand to an app-market package name,
 * and reads the device id through TelephonyManager.
 */
package net.ralrivel.wepass.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class SystemUtil {

    private static final String HUAWEI = "com.huawei.appmarket";
    private static final String Market_360 = "com.qihoo.appstore";
    private static final String MARKET_QQ = "com.tencent.android.qqdownloader";
    private static final String XIAOMI = "com.xiaomi.market";
    private static final String OPPO = "com.oppo.market";
    private static final String VIVO = "com.bbk.appstore";

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }


    /**
     * Exact, case-sensitive match: "HUAWEI" and "HONOR" both give the Huawei market, while
     * "huawei" or any unlisted brand gives "". A null or empty brand also gives "".
     */
    public static String getDeviceBrandSring(String brand) {
        if (TextUtils.isEmpty(brand))
            return "";

        if (brand.equals("HUAWEI") || brand.equals("HONOR")) {
            return HUAWEI;
        } else if (brand.equals("Xiaomi")) {
            return XIAOMI;
        } else if (brand.equals("OPPO")) {
            return OPPO;
        } else if (brand.equals("vivo")) {
            return VIVO;
        } else {
            return "";
        }
    }

    /**
     * Returns null when the telephony service is unavailable. getDeviceId needs the
     * READ_PHONE_STATE permission and throws SecurityException without it.
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getDeviceId();
        } else {
            return null;
        }
    }




}
