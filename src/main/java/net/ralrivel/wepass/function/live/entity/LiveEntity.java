/*
 * Describes a live course list item. Because it extends Room, the same object can be passed
 * wherever a serialized Room is expected. It adds timetable and time-ride ids, a date label, a
 * purchase flag, a finished flag and two counts. Only timeTableId has a setter; the other fields
 * have getters alone.
 */
package net.ralrivel.wepass.function.live.entity;

import net.ralrivel.wepass.function.lesson.entity.Room;

/**
 * 直播课程（列表项及直播详情的入参），本身也可作为直播间进入
 */
public class LiveEntity extends Room {
    private static final long serialVersionUID = 1L;

    private String timeTableId;
    private String timeRideId;
    private String timeRideName;
    private String liveDateLabel;
    /** 1：已购买 */
    private int hasBuy;
    /** 1：已过期 */
    private int isFinish;
    private int finishNum;
    private int num;

    public String getTimeTableId() {
        return timeTableId;
    }

    public void setTimeTableId(String timeTableId) {
        this.timeTableId = timeTableId;
    }

    public String getTimeRideId() {
        return timeRideId;
    }

    public String getTimeRideName() {
        return timeRideName;
    }

    public String getLiveDateLabel() {
        return liveDateLabel;
    }

    public int getHasBuy() {
        return hasBuy;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public int getNum() {
        return num;
    }
}
