/*
 * A Handler that keeps only a weak reference to its Activity, so a queued message cannot keep a
 * closed Activity in memory. Messages are forwarded together with the live Activity.
 */
package net.ralrivel.wepass.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用Activity的Handler：Activity已关闭或被回收时丢弃消息，否则交给IActivityHandleMessage处理
 */
public class ActivityHandler extends Handler {
    private final WeakReference<Activity> mActivity;
    private final IActivityHandleMessage mHandleMessage;

    public ActivityHandler(Activity activity, IActivityHandleMessage handleMessage) {
        mActivity = new WeakReference<Activity>(activity);
        mHandleMessage = handleMessage;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        // A finishing Activity is treated like a collected one, and the message is dropped
        // silently.
        if (activity == null || activity.isFinishing() || mHandleMessage == null) {
            return;
        }
        mHandleMessage.handleMessage(msg, activity);
    }
}
