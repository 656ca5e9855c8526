/*
 * Provides one shared LinkMovementMethod subclass instance so a TextView passes taps on to
 * clickable spans, such as the blank areas in a stem.
 */
package net.ralrivel.wepass.function.work.fragment.blankfilling;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * 让题干中填空处的ClickableSpan响应点击
 */
public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod sInstance;

    public static MovementMethod getInstance() {
        // Created on the first request and reused afterward.
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }
}
