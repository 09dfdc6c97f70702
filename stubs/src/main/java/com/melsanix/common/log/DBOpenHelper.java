/* Stand-in for a missing part of the melsanix player SDK (not served by any registry): the open helper of the log dot database "tvbclog", one table of that name with LogInfo's columns. */
package com.melsanix.common.log;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melsanix.common.log.bean.LogInfo;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "tvbclog";
    private static DBOpenHelper instance;

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_NAME + " (" + LogInfo.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LogInfo.COLUMN_TYPE + " INTEGER, " + LogInfo.COLUMN_LOG + " TEXT, " + LogInfo.COLUMN_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
