/*
 * Callback that receives each message ActivityHandler forwards, together with its still-live
 * Activity.
 */
package net.ralrivel.wepass.base;

import android.app.Activity;
import android.os.Message;

/**
 * 由ActivityHandler转交消息的处理接口
 */
public interface IActivityHandleMessage {

    void handleMessage(Message msg, Activity activity);
}
