/*
 * Keeps listen objectives in the listenObjectives table, one row per numeric type. The content
 * column holds a ListenObjectData as JSON, carrying both the type and its list. saveAll rebuilds
 * the whole table from a cache object inside one transaction, while saveItem and updateItem
 * replace single types without one. All writes go through save, which skips null lists.
 */
package net.ralrivel.wepass.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.wepass.function.study.fragment.entity.ListenObjectJsonData;

/**
 * 听课目标数据库操作类：每种类型一行，内容以JSON保存
 */
public class ListenObjectivesDao extends BaseDao {

    private static final String TABLE_NAME = DbOpenHelper.TABLE_LISTEN_OBJECTIVES;

    /**
     * 用缓存中已选的各类目标替换本地全部目标（专业1、层次3、科目4、地区5、学习时间6、时间段7、自考时间8）
     */
    public void saveAll(ListenObjectInfoCach cach) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // Clearing first means a type whose list is null in the cache ends up with no row at
            // all.
            db.delete(TABLE_NAME, null, null);
            save(db, cach.getProfessionDatas(), 1);
            // Type 2 is never written by saveAll.
            save(db, cach.getDegreeDatas(), 3);
            save(db, cach.getSubjectDatas(), 4);
            save(db, cach.getLocaleDatas(), 5);
            save(db, cach.getDayTimeDatas(), 6);
            save(db, cach.getHourTimeDatas(), 7);
            save(db, cach.getExamDatas(), 8);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存（或替换）一种类型的目标
     */
    public void saveItem(List<ListenObjectJsonData> content, int type) {
        // Runs outside any transaction, on the current user's database.
        save(getDatabase(), content, type);
    }

    /**
     * 按类型替换列表中的每一项
     */
    public void updateItem(List<ListenObjectData> list) {
        SQLiteDatabase db = getDatabase();
        // Each item is saved separately, so an exception partway leaves the earlier types already
        // replaced.
        for (ListenObjectData data : list) {
            save(db, data.getContent(), data.getType());
        }
    }

    public List<ListenObjectData> getAllListenObject() {
        List<ListenObjectData> list = new ArrayList<ListenObjectData>();
        Cursor cursor = getDatabase().query(TABLE_NAME, new String[]{"content"}, null, null, null, null, "type asc");
        try {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), ListenObjectData.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void save(SQLiteDatabase db, List<ListenObjectJsonData> content, int type) {
        // A null list writes nothing and leaves any existing row of that type. An empty list is
        // still stored.
        if (content == null) {
            return;
        }
        ListenObjectData data = new ListenObjectData();
        data.setType(type);
        data.setContent(content);
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("content", GSON.toJson(data));
        // Replacing on the type key overwrites the previous row of that type.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
