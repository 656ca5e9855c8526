/*
 * Gives every DAO one shared Gson and the current user's writable database, fetched anew on each
 * call so it follows reInit.
 */
package net.ralrivel.wepass.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import net.ralrivel.wepass.db.DbOpenHelper;

/**
 * 数据库操作基类：当前用户的库和实体与JSON的转换
 */
public abstract class BaseDao {

    protected static final Gson GSON = new Gson();

    protected SQLiteDatabase getDatabase() {
        return DbOpenHelper.getInstance().getWritableDatabase();
    }
}
