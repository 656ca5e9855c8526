/*
 * Immutable holder that wraps one object, set once in the constructor and read back through
 * getObj.
 */
package net.ralrivel.wepass.function.work.widget;

/**
 * LinkMovementMethodExt发给Handler的消息内容：被点击位置上的span数组
 */
public class MessageSpan {
    private final Object mObj;

    public MessageSpan(Object obj) {
        mObj = obj;
    }

    public Object getObj() {
        return mObj;
    }
}
