/*
 * Wraps the default EventBus so registering or unregistering the same subscriber twice is
 * harmless: each call checks isRegistered first and does nothing when the state already matches.
 */
package net.ralrivel.wepass.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * 在默认EventBus上注册/注销订阅者（事件由EventBus.getDefault().post(Event)发出）
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
