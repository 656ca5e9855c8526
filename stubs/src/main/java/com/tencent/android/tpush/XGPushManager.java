// Stand-in for Tencent XG push (com.tencent.android.tpush, not served here): registration answers
// with a token made from the device's id; nothing is ever pushed.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

public class XGPushManager {

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String token;
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest((id + context.getPackageName()).getBytes("UTF-8"));
            token = String.format("%040x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                XGPushConfig.token = token;
                callback.onSuccess(token, 0);
            }
        });
    }

    /** No notification ever opens an activity. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
