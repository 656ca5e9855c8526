/*
 * Singleton that removes this app's live class reminder notifications from the status bar.
 */
package net.ralrivel.wepass.manager;

import android.app.NotificationManager;
import android.content.Context;

import net.ralrivel.wepass.WepassApplication;

/**
 * 直播上课提醒通知
 */
public class LiveNotificationManager {

    private static final String NOTIFICATION_TAG = "live_notice";

    private static LiveNotificationManager instance;

    public static synchronized LiveNotificationManager getInstance() {
        if (instance == null) {
            instance = new LiveNotificationManager();
        }
        return instance;
    }

    private LiveNotificationManager() {
    }

    /**
     * 取消全部直播提醒（登出后不再提醒）
     */
    public void cancel() {
        NotificationManager manager = (NotificationManager) WepassApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications lists only the notifications this app is showing. Each one tagged
        // live_notice is cancelled with both its tag and its id, because a tagged notification is
        // only removed when both are given.
        for (android.service.notification.StatusBarNotification notification : manager.getActiveNotifications()) {
            if (NOTIFICATION_TAG.equals(notification.getTag())) {
                manager.cancel(NOTIFICATION_TAG, notification.getId());
            }
        }
    }
}
