/*
 * Provides one shared DBManager, created when the class loads, whose database helper onInit sets.
 */
package net.ralrivel.wepass.db;

import android.content.Context;

public class DBManager {

    private static DBManager dbMgr = new DBManager();
    private DbOpenHelper dbHelper;

    /**
     * dbHelper stays null until this package-private method runs.
     */
    void onInit(Context context){
        dbHelper = DbOpenHelper.getInstance();
    }

    public synchronized static DBManager getInstance(){
        return dbMgr;
    }
}
