/*
 * Carries the room's flower count, kept as a string rather than a number.
 */
package com.bokecc.live.pojo;

/**
 * 直播间收到的鲜花数
 */
public class FLOWER {
    private String flowerNum;

    public String getFlowerNum() {
        return flowerNum;
    }
}
