/*
 * Distinct int codes for Event's event type, one for each kind of added answer.
 */
package net.ralrivel.wepass.eventbus;

public class EventBusType {

    public static final int ADD_TALK_ABOUT = 0x20001;//添加交流的回答

    public static final int ADD_TEACHER_ANSWER = 0x20002;//添加老师的解答
}
