/*
 * Stores video cache entries in the videoCache table of the current user's database. Each entry is
 * written twice: searchable fields go into columns and the whole entity goes into data as JSON.
 * Partial updates touch only the columns. Reads therefore rebuild the entity from data and then
 * overwrite state, download count and downloaded size from the columns. In the lookups, the
 * columns and values arrays must have the same length and order.
 */
package net.ralrivel.wepass.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.entity.CacheEntity;

/**
 * 视频缓存数据库操作类。状态：0停止 1下载中 2等待 3失败 4完成。
 * 可查询/更新的字段单独成列，其余（含ts列表）以JSON保存在data列。
 */
public class CacheDao extends BaseDao {

    private static final String TABLE_NAME = DbOpenHelper.TABLE_VIDEO_CACHE;

    /**
     * Order matters: query reads data, state, count and size by index 0 to 3.
     */
    private static final String[] COLUMNS = {"data", "state", "download_file_num", "download_file_finish_size"};

    public CacheDao(Context context) {
    }

    public void save(CacheEntity cache) {
        ContentValues values = new ContentValues();
        values.put("id", cache.getId());
        values.put("subject_id", cache.getSubjectId());
        values.put("state", cache.getState());
        values.put("download_file_num", cache.getDownloadFileNum());
        values.put("download_file_finish_size", cache.getDownloadFileFinishSize());
        values.put("create_time", System.currentTimeMillis());
        values.put("data", GSON.toJson(cache));
        // replace keys on id, so saving an existing entry overwrites it and resets create_time to
        // now. In ascending order, that moves the entry to the end.
        getDatabase().replace(TABLE_NAME, null, values);
    }

    public CacheEntity findCacheById(String id) {
        List<CacheEntity> list = query("id = ?", new String[]{id}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 按列条件查询，结果按创建时间排序（order为asc或desc），以id为键保持顺序
     */
    public Map<String, CacheEntity> findCache(String[] columns, String[] values, String order) {
        Map<String, CacheEntity> map = new LinkedHashMap<String, CacheEntity>();
        // Any order other than desc, with case ignored and including null, sorts ascending. The
        // LinkedHashMap keeps that order.
        for (CacheEntity cache : query(where(columns), values, "create_time " + ("desc".equalsIgnoreCase(order) ? "desc" : "asc"))) {
            map.put(cache.getId(), cache);
        }
        return map;
    }

    public List<CacheEntity> findCacheList(String[] columns, String[] values) {
        return query(where(columns), values, "create_time asc");
    }

    public void updateState(String[] ids, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Each id is a separate update with no transaction, so an exception partway leaves the
        // earlier ids changed.
        for (String id : ids) {
            getDatabase().update(TABLE_NAME, values, "id = ?", new String[]{id});
        }
    }

    /**
     * 记录已下载完的ts序号和已下载大小
     */
    public void updateDownloadNum(String id, int downloadFileNum, double downloadFileFinishSize) {
        ContentValues values = new ContentValues();
        values.put("download_file_num", downloadFileNum);
        values.put("download_file_finish_size", downloadFileFinishSize);
        getDatabase().update(TABLE_NAME, values, "id = ?", new String[]{id});
    }

    public void deleteCache(String[] ids) {
        for (String id : ids) {
            getDatabase().delete(TABLE_NAME, "id = ?", new String[]{id});
        }
    }

    public void deleteCacheNoFinish() {
        // Removes every entry not in state 4, including stopped and failed ones.
        getDatabase().delete(TABLE_NAME, "state <> ?", new String[]{"4"});
    }

    /**
     * 正在下载和等待下载的任务数
     */
    public int findCachingCount() {
        // Counts rows in states 1 and 2. An empty table gives 0.
        Cursor cursor = getDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE state IN (?, ?)", new String[]{"1", "2"});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 应用启动时没有任务在运行：把下载中和等待中的任务置为停止
     */
    public void initCachingState() {
        ContentValues values = new ContentValues();
        values.put("state", 0);
        // Only the state column changes, and the JSON copy in data keeps its old state. query
        // overrides that copy on read.
        getDatabase().update(TABLE_NAME, values, "state IN (?, ?)", new String[]{"1", "2"});
    }

    private static String where(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            // Builds equality clauses joined by AND, so {subject_id, state} becomes "subject_id =
            // ? AND state = ?". Column names go into the SQL as given.
            sb.append(i > 0 ? " AND " : "").append(columns[i]).append(" = ?");
        }
        return sb.toString();
    }

    private List<CacheEntity> query(String selection, String[] args, String orderBy) {
        List<CacheEntity> list = new ArrayList<CacheEntity>();
        Cursor cursor = getDatabase().query(TABLE_NAME, COLUMNS, selection, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                // Column values take priority over the JSON copy, because updateState and
                // updateDownloadNum change only the columns.
                CacheEntity cache = GSON.fromJson(cursor.getString(0), CacheEntity.class);
                cache.setState(cursor.getInt(1));
                cache.setDownloadFileNum(cursor.getInt(2));
                cache.setDownloadFileFinishSize(cursor.getDouble(3));
                list.add(cache);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
