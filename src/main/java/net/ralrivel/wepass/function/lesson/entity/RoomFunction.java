/*
 * Serializable entry for one room feature, so it can travel inside a serialized Room; read only
 * through getters.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.io.Serializable;

/**
 * 直播间的一个功能入口：类型、图标资源和名称
 */
public class RoomFunction implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    /**
     * An int resource reference.
     */
    private int icon;
    private String name;

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
