/*
 * Keeps the offline download queue both in a per-user SQLite table and in an in-memory map keyed
 * by room id. init must run before any other call, since it opens the database and loads the map;
 * calling it again with another name switches to that file. addDownloadInfo and removeDownloadInfo
 * write the table and the map together so the two stay in step. Every method that changes state is
 * synchronized on the class.
 */
package com.bokecc.live.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.pojo.DownloadInfo;
import com.bokecc.live.pojo.LiveCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 直播缓存的本地数据库：每个登录用户一个库（以用户ID命名），访客用temp.db
 */
public class DataSet {
    private static SQLiteDatabase sDatabase;
    /**
     * LinkedHashMap keeps entries in the order they were loaded or added, so anything built from
     * it follows that order.
     */
    private static final Map<String, DownloaderWrapper> sDownloadWrapperMap = new LinkedHashMap<String, DownloaderWrapper>();

    /**
     * 关闭当前用户的库，打开（不存在则创建）dbName对应的库，并读出其中的下载记录
     */
    public static synchronized void init(Context context, String dbName) {
        // Closing first means a second init for another user does not leave the previous file
        // open.
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        sDatabase.execSQL("CREATE TABLE IF NOT EXISTS downloadinfo (roomid TEXT PRIMARY KEY, title TEXT, url TEXT, status INTEGER)");
        sDownloadWrapperMap.clear();
        Cursor cursor = sDatabase.rawQuery("SELECT roomid, title, url, status FROM downloadinfo", null);
        try {
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                sDownloadWrapperMap.put(info.getRoomid(), new DownloaderWrapper(info, cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * 把一个房间的离线包加入下载队列（等待下载）
     */
    public static synchronized void addDownloadInfo(LiveCache cache) {
        DownloadInfo info = new DownloadInfo(cache.getRoomId(), cache.getRoomName(), cache.getOfflinePackageUrl());
        ContentValues values = new ContentValues();
        values.put("roomid", info.getRoomid());
        values.put("title", info.getTitle());
        values.put("url", info.getUrl());
        values.put("status", DownloaderWrapper.WAIT);
        // replace is insert-or-replace on the roomid primary key. Re-adding a room therefore
        // overwrites its title and URL and resets its status to WAIT, matching the map put below.
        sDatabase.replace("downloadinfo", null, values);
        sDownloadWrapperMap.put(info.getRoomid(), new DownloaderWrapper(info, DownloaderWrapper.WAIT));
    }

    public static synchronized void removeDownloadInfo(String roomid) {
        sDatabase.delete("downloadinfo", "roomid = ?", new String[]{roomid});
        sDownloadWrapperMap.remove(roomid);
    }

    /**
     * Returns the live map itself; edits made through it are not written to the table.
     */
    public static Map<String, DownloaderWrapper> getDownloadWrapperMap() {
        return sDownloadWrapperMap;
    }
}
