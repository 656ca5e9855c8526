// Stand-in for the CC live-video SDK (com.bokecc.sdk.mobile.live, not served here): its log-level switch.
package com.bokecc.sdk.mobile.live.util;

public class HttpUtil {
    public enum HttpLogLevel { DETAIL }

    public static HttpLogLevel LOG_LEVEL;
}
