// Stand-in for Umeng share and sign-in (com.umeng.socialize, not served here): platform keys (unused).
package com.umeng.socialize;

public class PlatformConfig {
    public static void setQQZone(String id, String key) {
    }

    public static void setWeixin(String id, String secret) {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
    }
}
