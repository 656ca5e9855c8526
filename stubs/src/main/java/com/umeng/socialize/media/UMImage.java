// Stand-in for Umeng share and sign-in (com.umeng.socialize, not served here): a shared image.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
