/*
 * Opens the AI_TV SQLite database at schema version 1 and, on first creation, builds a single
 * history table. In that table channel_id is unique, so a second insert for the same channel
 * replaces the earlier row. onUpgrade is empty, so a version change leaves the table as it is.
 */
package com.renrofen.plugin.aitv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public final class AiTvDatabaseHelper extends SQLiteOpenHelper {

    public AiTvDatabaseHelper(Context context) {
        //定义数据库名字和版本
        super(context, "AI_TV", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.i("AiTvDatabaseHelper", "onCreate: ");
        // The time columns are declared long. The row id autoincrements, but each channel keeps at
        // most one row because of the unique channel_id.
        String sql = "create table ai_tv_history_table(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "channel_id INTEGER UNIQUE ON CONFLICT REPLACE," +
                "category_id integer," +
                "program_id integer," +
                "program_title varchar2(1000)," +
                "category_title varchar2(1000)," +
                "save_time long," +
                "start_time long," +
                "end_time long," +
                "history_time long)";
        // db is declared as SQLiteDatabase, so this instanceof test holds for any non-null db and
        // the statement runs through the instrumentation wrapper.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, sql);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
