/*
 * Opens one SQLite database per user, named from UserManager's user directory, and creates its
 * five tables when a file is first opened. getInstance lazily builds the single shared helper.
 * reInit closes it and clears the reference, so the next getInstance opens the file for whoever is
 * current at that time. Callers must not keep a SQLiteDatabase across a user switch.
 */
package net.ralrivel.wepass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xutils.x;

import net.ralrivel.wepass.manager.UserManager;

/**
 * 本地数据库：每个用户一个库（游客共用一个），登录/登出后调用reInit切换。
 * 上下文取自WepassApplication交给xUtils的Application（x.Ext.init）。
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_LEARNING_OBJECTIVES = "learningObjectives";
    public static final String TABLE_LISTEN_OBJECTIVES = "listenObjectives";
    public static final String TABLE_VIDEO_CACHE = "videoCache";
    public static final String TABLE_VIDEO_WATCH_RECORD = "videoWatchRecord";

    private static DbOpenHelper instance;

    private DbOpenHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * 取当前用户的数据库帮助类，第一次调用（或reInit之后）按当前用户创建
     */
    public static synchronized DbOpenHelper getInstance() {
        if (instance == null) {
            // For a user directory of 1001, the file is wepass_1001.db.
            instance = new DbOpenHelper(x.app(), "wepass_" + UserManager.getInstance().getUserDirectory() + ".db");
        }
        return instance;
    }

    /**
     * 关闭当前库，下次getInstance时按当时的用户重新打开
     */
    public void reInit() {
        // Uses the same lock as the static synchronized getInstance, so no caller can receive this
        // helper while it is being closed.
        synchronized (DbOpenHelper.class) {
            close();
            // A helper that is no longer current is closed without clearing the newer instance.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Runs only when the file for the current user does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 课程资料表，列见CacheFileDao
        db.execSQL("CREATE TABLE studyFile (resourceId TEXT, resourceName TEXT, resourceUrl TEXT, resourceFormat TEXT, "
                + "resourceSize TEXT, length INTEGER, finished INTEGER, status INTEGER)");
        // type is the primary key, so each type holds at most one row, and CONFLICT_REPLACE
        // inserts overwrite it.
        db.execSQL("CREATE TABLE " + TABLE_LEARNING_OBJECTIVES + " (type INTEGER PRIMARY KEY, content TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LISTEN_OBJECTIVES + " (type INTEGER PRIMARY KEY, content TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_VIDEO_CACHE + " (id TEXT PRIMARY KEY, subject_id TEXT, state INTEGER, "
                + "download_file_num INTEGER, download_file_finish_size REAL, create_time INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_VIDEO_WATCH_RECORD + " (id TEXT PRIMARY KEY, watch_time INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
