// Stand-in for Umeng share and sign-in (com.umeng.socialize, not served here): sign-in and profile
// requests answer as a user who cancels; dropping an authorization completes (there is none kept).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onCancel(platform, 0);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onCancel(platform, 2);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onComplete(platform, 1, new HashMap<String, String>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
