/*
 * Base fragment for the main screen tabs that turns three local broadcasts into hooks subclasses
 * can override. A receiver is registered in onCreate and removed in onDestroy. It maps each action
 * string to onAreaChange, onLevelChange or onLearningObjectviesChange. Hooks a subclass does not
 * override do nothing. Senders must use LocalBroadcastManager with these exact strings, because
 * ordinary system broadcasts do not reach a locally registered receiver.
 */
package net.ralrivel.wepass.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 首页各标签的Fragment基类：监听区域、层次、学习目标变化的本地广播
 */
public class MainBaseFragment extends BaseFragment {
    private static final String ACTION_AREA_CHANGE = "broadcast.area.change.action";
    private static final String ACTION_LEVEL_CHANGE = "broadcast.level.change.action";
    private static final String ACTION_LEARNING_OBJECTIVES_CHANGE = "broadcast.learning.objectives.change.action";

    /**
     * Any other action fails all three checks and is ignored.
     */
    private final BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_AREA_CHANGE.equals(action)) {
                onAreaChange();
            } else if (ACTION_LEVEL_CHANGE.equals(action)) {
                onLevelChange();
            } else if (ACTION_LEARNING_OBJECTIVES_CHANGE.equals(action)) {
                onLearningObjectviesChange();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AREA_CHANGE);
        filter.addAction(ACTION_LEVEL_CHANGE);
        filter.addAction(ACTION_LEARNING_OBJECTIVES_CHANGE);
        // This calls getActivity(), so the fragment must already be attached. The same receiver
        // instance is passed to unregisterReceiver later.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mChangeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps the hooks from firing into a fragment that is
        // being destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mChangeReceiver);
        super.onDestroy();
    }

    /**
     * 刷新数据，由子类重写
     */
    public void refreshData() {
    }

    /**
     * 区域改变，由子类重写
     */
    protected void onAreaChange() {
    }

    /**
     * 层次改变，由子类重写
     */
    protected void onLevelChange() {
    }

    /**
     * 学习目标改变，由子类重写
     */
    protected void onLearningObjectviesChange() {
    }
}
