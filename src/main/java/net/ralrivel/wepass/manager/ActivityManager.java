/*
 * Singleton registry of open activities, plus separately kept current, splash and main activities.
 * Callers add and remove activities as they open and close. getCurrentActivity falls back to the
 * newest registered activity when no current one is set. destory finishes every known activity and
 * then forgets all of them.
 */
package net.ralrivel.wepass.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的Activity，用于取当前页面和退出时关闭全部页面
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity currentActivity;
    private Activity splashActivity;
    private Activity mainActivity;

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    private ActivityManager() {
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        // The current reference is cleared only when it is the removed activity, so
        // getCurrentActivity falls back to the list instead of returning a closed page.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 最后显示的页面；它关闭后为最后打开的页面
     */
    public synchronized Activity getCurrentActivity() {
        if (currentActivity == null && !activities.isEmpty()) {
            // The last entry is the most recently added activity still registered.
            return activities.get(activities.size() - 1);
        }
        return currentActivity;
    }

    public void setSplashActivity(Activity activity) {
        splashActivity = activity;
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    /**
     * 关闭全部页面
     */
    public synchronized void destory() {
        // Works on a copy so the clears below cannot disturb the loop. The splash and main
        // activities are added only if they are not already listed, so none is finished twice.
        List<Activity> all = new ArrayList<Activity>(activities);
        if (splashActivity != null && !all.contains(splashActivity)) {
            all.add(splashActivity);
        }
        if (mainActivity != null && !all.contains(mainActivity)) {
            all.add(mainActivity);
        }
        for (Activity activity : all) {
            // Activities already finishing are skipped, so finish is not called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        currentActivity = null;
        splashActivity = null;
        mainActivity = null;
    }
}
