/*
 * Carries an int event code, such as an EventBusType constant, plus an optional payload that the
 * one-argument constructor leaves null.
 */
package net.ralrivel.wepass.eventbus;

public class Event<T> {
    private int mEventType;
    private T mData;

    public Event(int eventType) {
        mEventType = eventType;
    }

    public Event(int eventType, T data) {
        mEventType = eventType;
        mData = data;
    }

    public int getEventType() {
        return mEventType;
    }

    public T getData() {
        return mData;
    }
}
