// Stand-in for Tencent XG push (com.tencent.android.tpush, not served here): the token of the last registration.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static String token;

    public static String getToken(Context context) {
        return token;
    }
}
