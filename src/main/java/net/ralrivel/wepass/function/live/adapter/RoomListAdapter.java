/*
 * Holds only a callback interface that receives a tapped room and its list position.
 */
package net.ralrivel.wepass.function.live.adapter;

import net.ralrivel.wepass.function.lesson.entity.Room;

/**
 * 直播间列表的点击回调
 */
public class RoomListAdapter {
    public interface OnRoomClickListener {
        void onItemClick(Room room, int position);
    }
}
