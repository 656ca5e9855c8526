package com.bokecc.live.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 直播缓存的本地数据库：每个登录用户一个库（以用户ID命名），访客用temp.db
 */
public class DataSet {
    private static SQLiteDatabase sDatabase;

    /**
     * 关闭当前用户的库，打开（不存在则创建）dbName对应的库
     */
    public static synchronized void init(Context context, String dbName) {
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }
}
