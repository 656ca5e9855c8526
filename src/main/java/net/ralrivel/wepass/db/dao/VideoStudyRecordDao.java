/*
 * Reads video watch history back from the database. Each row's "data" column holds one record as
 * JSON, and findHistory parses the rows into VideoWatchRecord objects, newest watch_time first; an
 * empty table gives an empty list.
 */
package net.ralrivel.wepass.db.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.entity.VideoWatchRecord;

/**
 * 视频观看记录数据库操作类
 */
public class VideoStudyRecordDao extends BaseDao {

    private static final String TABLE_NAME = DbOpenHelper.TABLE_VIDEO_WATCH_RECORD;

    /**
     * 观看历史，最近观看的在前
     */
    public List<VideoWatchRecord> findHistory() {
        List<VideoWatchRecord> list = new ArrayList<VideoWatchRecord>();
        // Only the JSON column is fetched, and rows are ordered by the watch_time column rather
        // than by anything inside the JSON.
        Cursor cursor = getDatabase().query(TABLE_NAME, new String[]{"data"}, null, null, null, null, "watch_time desc");
        try {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), VideoWatchRecord.class));
            }
        } finally {
            // Closing in finally releases the cursor even when GSON fails on a malformed row and
            // the exception escapes.
            cursor.close();
        }
        return list;
    }
}
