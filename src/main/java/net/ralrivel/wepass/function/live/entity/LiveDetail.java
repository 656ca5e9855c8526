/*
 * Serializable holder for a live course's details: the course itself as liveDto, its list of
 * rooms, and the purchase flag.
 */
package net.ralrivel.wepass.function.live.entity;

import net.ralrivel.wepass.function.lesson.entity.Room;

import java.io.Serializable;
import java.util.List;

/**
 * 直播详情（education.live.liveInfo）
 */
public class LiveDetail implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private LiveEntity liveDto;
    private List<Room> rooms;
    /** 1：已购买 */
    private int hasBuy;

    public LiveEntity getLiveDto() {
        return liveDto;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public int getHasBuy() {
        return hasBuy;
    }
}
