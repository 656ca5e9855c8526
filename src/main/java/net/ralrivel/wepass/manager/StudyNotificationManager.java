/*
 * Singleton that removes the study reminder notification shown under NOTIFICATION_ID.
 */
package net.ralrivel.wepass.manager;

import android.app.NotificationManager;
import android.content.Context;

import net.ralrivel.wepass.WepassApplication;

/**
 * 学习时间提醒通知
 */
public class StudyNotificationManager {

    private static final int NOTIFICATION_ID = 0x3001;

    private static StudyNotificationManager instance;

    public static synchronized StudyNotificationManager getInstance() {
        if (instance == null) {
            instance = new StudyNotificationManager();
        }
        return instance;
    }

    private StudyNotificationManager() {
    }

    /**
     * 退出应用时停止学习提醒，并移除已显示的提醒
     */
    public void stopNotificationThread() {
        NotificationManager manager = (NotificationManager) WepassApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by id alone, which matches a notification posted without a tag under that id.
        // Nothing else is stopped here.
        manager.cancel(NOTIFICATION_ID);
    }
}
