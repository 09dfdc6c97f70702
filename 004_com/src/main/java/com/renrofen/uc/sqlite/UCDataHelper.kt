/*
 * Opens the SQLite file "ucdata.db" at schema version 5 and turns on foreign key enforcement for
 * every connection. A new database is built by onCreate from the four CREATE statements in the
 * companion, inside one transaction. An existing file with a lower stored version goes through
 * onUpgrade instead, which steps one version at a time and runs the migrationMap scripts whose
 * "old-new" key matches each step. All SQL goes through NBSSQLiteInstrumentation.execSQL rather
 * than calling the database directly.
 */
package com.renrofen.uc.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation
import com.renrofen.uc.getLogger

@NBSInstrumented
class UCDataHelper(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(
    context, name, factory, version
) {
    /**
     * Convenience constructor that takes the file name and version from the companion and passes
     * no cursor factory.
     */
    constructor(context: Context) : this(context, DATABASE_NAME, null, DATABASE_VERSION)

    override fun onConfigure(db: SQLiteDatabase?) {
        super.onConfigure(db)
        // 设置支持外键
        db?.let { NBSSQLiteInstrumentation.execSQL(it, "PRAGMA foreign_keys = ON;") }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // The tables are created in reference order, each parent table before the tables whose
        // foreign keys point to it.
        db?.beginTransaction()
        try {
            db?.let { NBSSQLiteInstrumentation.execSQL(it, USERCENTER_TABLE) }
            db?.let { NBSSQLiteInstrumentation.execSQL(it, USERCENTER_DETAIL_TABLE) }
            db?.let { NBSSQLiteInstrumentation.execSQL(it, CMS_PROGRAM_INFO_TABLE) }
            db?.let { NBSSQLiteInstrumentation.execSQL(it, PERSONX_TABLE) }
            db?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db?.endTransaction()
        }
    }

    /**
     * Runs only when the stored version is below DATABASE_VERSION. oldV is the version on disk and
     * newV is 5.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldV: Int, newV: Int) {
        getLogger()?.d("UCDataHelper", "onUpgrade triggered. Old: $oldV, New: $newV")
        var oldVersion = oldV
        try {
            while (oldVersion < newV) {
                // The key is built before and after the increment. With oldVersion at 3 the key is
                // "3-4" and oldVersion becomes 4. An upgrade from 2 to 5 therefore runs "2-3",
                // "3-4" and "4-5" in that order.
                val key = "$oldVersion-${++oldVersion}"
                getLogger()?.d("UCDataHelper", "Processing migration step: $key")
                
                // migrationMap is filled when the helper is constructed, so it is ready before any
                // open can reach onUpgrade.
                val executeSqls = migrationMap[key]
                if (executeSqls != null) {
                    for (sql in executeSqls) {
                        getLogger()?.d("UCDataHelper", "Executing SQL: $sql")
                        db?.let { NBSSQLiteInstrumentation.execSQL(it, sql) }
                    }
                } else {
                    // A missing step is logged and skipped, and the loop moves on to the next
                    // version.
                    getLogger()?.e("UCDataHelper", "No migration found for key: $key")
                }
            }
            getLogger()?.d("UCDataHelper", "onUpgrade completed successfully.")
        } catch (e: Exception) {
            getLogger()?.e("UCDataHelper", "onUpgrade failed!", e)
            // Rethrowing lets SQLiteOpenHelper roll back its own transaction around onUpgrade, so
            // the stored version is not raised after a failed step.
            throw e
        }
    }

    /**
     * 版本升级脚本，key 为 "旧版本-新版本"
     */
    private val migrationMap = mutableMapOf<String, Array<String>>().apply {
        // Step 1-2 reuses the full personx CREATE statement.
        put(
            "1-2",
            arrayOf(PERSONX_TABLE)
        )
        put(
            "2-3",
            arrayOf("ALTER TABLE personx ADD constellation VARCHAR(1000)")
        )
        // Adds three columns to cms_program_info in a single step.
        put(
            "3-4",
            arrayOf(
                "ALTER TABLE cms_program_info ADD COLUMN play_time VARCHAR(1000)",
                "ALTER TABLE cms_program_info ADD COLUMN playime VARCHAR(1000)",
                "ALTER TABLE cms_program_info ADD COLUMN reservation_num VARCHAR(1000)"
            )
        )
        // Existing usercenter rows get an empty string in the new uuid column.
        put(
            "4-5",
            arrayOf("ALTER TABLE usercenter ADD COLUMN uuid TEXT DEFAULT ''")
        )
    }

    companion object {
        private const val DATABASE_NAME = "ucdata.db"
        /**
         * Raising this number needs a migrationMap entry keyed by the previous and new versions,
         * otherwise that step only logs an error.
         */
        private const val DATABASE_VERSION = 5
        /**
         * SQLite maps these type names by affinity: names containing CHAR become TEXT and long
         * becomes NUMERIC. The declared lengths are not enforced.
         */
        private const val USERCENTER_TABLE = "CREATE TABLE IF NOT EXISTS " +
                "usercenter (" +
                "tid" + " integer primary key autoincrement, " +
                "id long," +
                "content varchar2(100)," +
                "is_logined varchar2(10)," +
                "content_type varchar2(100)," +
                "type integer," +
                "act_time long, " +
                "ext varchar2(6000)," +
                "version varchar2(40)," +
                "uuid varchar2(100)," +
                "is_local varchar2(10)," +
                "uc_type varchar2(60)," +
                "ts varchar2(20)" +
                ")"

        /**
         * Each detail row points to a usercenter row through uc_id. Deleting or renumbering that
         * parent cascades to its detail rows.
         */
        private const val USERCENTER_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS " +
                "usercenter_detail (" +
                "tid" + " integer primary key autoincrement, " +
                "child_content varchar2(100)," +
                "child_content_type varchar2(100)," +
                "watch_duration integer,"  +
                "watch_progress integer,"  +
                "real_watch_duration integer,"  +
                "uc_id integer," +
                "ts varchar2(20)," +
                "FOREIGN KEY (uc_id) REFERENCES usercenter(tid) ON DELETE CASCADE ON UPDATE CASCADE" +
                ")"

        /**
         * Program info has two parents, usercenter through uc_id and usercenter_detail through
         * uc_did. A delete of either parent removes the program row as well.
         */
        private const val CMS_PROGRAM_INFO_TABLE = "CREATE TABLE IF NOT EXISTS " +
                "cms_program_info (" +
                "tid" + " integer primary key autoincrement, " +
                "content_id varchar2(100)," +
                "title varchar2(200)," +
                "sub_title varchar2(200)," +
                "content_uuid varchar2(100)," +
                "content_type varchar2(20)," +
                "video_type varchar2(20)," +
                "video_class varchar2(50)," +
                "v_image varchar2(300)," +
                "h_image varchar2(300)," +
                "recent_msg varchar2(500)," +
                "grade varchar2(20)," +
                "real_exclusive varchar2(100)," +
                "pay_status varchar2(40)," +
                "resolution varchar2(40)," +
                "play_time varchar2(1000)," +
                "playTime varchar2(1000)," +
                "reservation_num varchar2(1000)," +
                "duration integer,"  +
                "periods integer,"  +
                "uc_id integer," +
                "uc_did integer," +
                "ts varchar2(20)," +
                "FOREIGN KEY (uc_id) REFERENCES usercenter(tid) ON DELETE CASCADE ON UPDATE CASCADE," +
                "FOREIGN KEY (uc_did) REFERENCES usercenter_detail(tid) ON DELETE CASCADE ON UPDATE CASCADE" +
                ")"

        /**
         * personx rows belong to a usercenter row through uc_id and are deleted along with it.
         */
        private const val PERSONX_TABLE = "CREATE TABLE IF NOT EXISTS " +
                "personx (" +
                "tid" + " integer primary key autoincrement, " +
                "id varchar2(100)," +
                "area varchar2(200)," +
                "backgroudUrl varchar2(200)," +
                "birthday varchar2(100)," +
                "constellation varchar2(1000)," +
                "headUrl varchar2(20)," +
                "introduction varchar2(50)," +
                "name varchar2(300)," +
                "profession varchar2(300)," +
                "school varchar2(500)," +
                "sex varchar2(20)," +
                "uc_id integer," +
                "FOREIGN KEY (uc_id) REFERENCES usercenter(tid) ON DELETE CASCADE ON UPDATE CASCADE" +
                ")"
    }
}
