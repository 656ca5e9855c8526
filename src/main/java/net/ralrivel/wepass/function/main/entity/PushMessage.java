/*
 * Custom payload of a push notification: a type code, an id, a name and a timetable id, read
 * through getters only.
 */
package net.ralrivel.wepass.function.main.entity;

/**
 * 信鸽推送的自定义内容，type 见 MessagePushTypeEnum
 */
public class PushMessage {

    private int type;
    private String id;
    private String name;
    private String timeTableId;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTimeTableId() {
        return timeTableId;
    }
}
