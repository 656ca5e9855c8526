/*
 * Keeps a lazily created singleton list of activities, and every method synchronizes on the
 * instance. updateInstance() clears the list when a new flow starts, and addActivity() records
 * each page. setResult() pushes a result code to every recorded page except the caller.
 * finishAllActivity() finishes all pages and empties the list. The list holds strong references,
 * so pages stay referenced until they are removed or cleared.
 */
package net.ralrivel.wepass.function.study.fragment.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录、注册、找回密码流程中打开的页面，流程完成时一起设置结果并关闭
 */
public class ChildActivityManager {
    private static ChildActivityManager mInstance;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static synchronized ChildActivityManager getInstance() {
        if (mInstance == null) {
            mInstance = new ChildActivityManager();
        }
        return mInstance;
    }

    /**
     * 开始新的流程：丢弃之前记录的页面
     */
    public synchronized void updateInstance() {
        mActivities.clear();
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void finishChildActivity(Activity activity) {
        mActivities.remove(activity);
        activity.finish();
    }

    /**
     * 给流程中除current以外的页面设置返回码
     */
    public synchronized void setResult(Activity current, int resultCode) {
        // Compares by identity; current need not be in the list, and a caller that is in it keeps
        // its own result unchanged.
        for (Activity activity : mActivities) {
            if (activity != current) {
                activity.setResult(resultCode);
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
    }
}
