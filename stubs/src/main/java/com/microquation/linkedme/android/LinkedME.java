// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme, not served here): no deep-link
// data ever arrives, so the handle activity is never started.
package com.microquation.linkedme.android;

import android.content.Context;

public class LinkedME {
    public static final String TAG = "LinkedME";
    private static final LinkedME INSTANCE = new LinkedME();

    public static LinkedME getInstance(Context context) {
        return INSTANCE;
    }

    public static LinkedME getInstance() {
        return INSTANCE;
    }

    public void setImmediate(boolean immediate) {
    }

    public void setHandleActivity(String className) {
    }
}
