/*
 * Keeps learning objectives in the learningObjectives table, one JSON row per type. Saving
 * replaces rows of the same type, and reading returns all rows in ascending type order.
 */
package net.ralrivel.wepass.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;

/**
 * 学习目标数据库操作类：每种类型一行，内容以JSON保存
 */
public class LearningObjectivesDao extends BaseDao {

    private static final String TABLE_NAME = DbOpenHelper.TABLE_LEARNING_OBJECTIVES;

    /**
     * 保存学习目标，已有的同类型目标被替换
     */
    public void saveAll(List<LearningObjectiveData> list) {
        SQLiteDatabase db = getDatabase();
        // All items are written in one transaction. If an exception interrupts the loop, none of
        // them stay.
        db.beginTransaction();
        try {
            for (LearningObjectiveData data : list) {
                ContentValues values = new ContentValues();
                values.put("type", data.getType());
                values.put("content", GSON.toJson(data));
                // type is the primary key, so two items of the same type in one list leave only
                // the last one.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除本地全部学习目标
     */
    public void delete() {
        // Only the current user's database is affected, because each user has a separate file.
        getDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * 按类型顺序取出全部学习目标，没有时返回空列表
     */
    public List<LearningObjectiveData> findAllListenObject() {
        List<LearningObjectiveData> list = new ArrayList<LearningObjectiveData>();
        Cursor cursor = getDatabase().query(TABLE_NAME, new String[]{"content"}, null, null, null, null, "type asc");
        try {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), LearningObjectiveData.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
