/*
 * Copies user records from an old local SQLite database into the user center store, then deletes
 * the old database file. migrateData returns early if the old file is missing; otherwise
 * openDatabases fills the shared database and userCenterDao fields, and a coroutine on the IO
 * dispatcher walks the table map. For each table, tableExists checks it, and copyTableRecords
 * turns each row into a bean with toUserCenterBean and inserts the whole table as one batch. Table
 * checks and copies print and swallow their own errors, and the coroutine's handler ignores any
 * exception that escapes.
 */
package com.renrofen.usercenter.utils

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation
import com.renrofen.log.TvLogHelper
import com.renrofen.uc.bean.CmsProgramInfoBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.bean.UserCenterDetailBean
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.uc.sqlite.UCDataHelper
import com.renrofen.uc.sqlite.UserCenterDao
import com.renrofen.uc.sqlite.impl.UserCenterDaoImpl

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 功能：数据迁移
 */
@NBSInstrumented
class DataMigrationTool {
    /**
     * Handle to the old database, null until openDatabases runs; later calls reuse it instead of
     * opening it again.
     */
    private var database: SQLiteDatabase? = null
    private var userCenterDao: UserCenterDao? = null
    /**
     * The supervisor job keeps a failed launch from cancelling the scope, so later migrateData
     * calls can still launch.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Keys are old table names and values are the uc_type stored on copied beans; two old tables
     * both map to "collection", so their rows merge into one type. mapOf keeps insertion order, so
     * tables are copied in this order.
     */
    private val tableNames = mapOf(
        Pair("user_history_info", "history"),
        Pair("user_collect_info", "collection"),
        Pair("lb_user_colllect_info", "collection"),
        Pair("user_subscribe_info", "subscribe"),
        Pair("user_attention_info", "concern")
    )

    /**
     * Reads the cursor's current row without moving it; any column the old table lacks comes back
     * null through getColumnString.
     */
    private fun toUserCenterBean(cursor: Cursor): UserCenterBean {
        val bean =
            UserCenterBean()
        bean.content = cursor.getColumnString("_content_id")
        bean.content_type = cursor.getColumnString("_contenttype")
        // A non-numeric or missing update time leaves act_time null rather than zero.
        bean.act_time =
            cursor.getColumnString("_update_time")?.toLongOrNull()

        //Program
        var program =
            CmsProgramInfoBean()
        bean.content = cursor.getColumnString("_content_id")
        bean.cms_program_info = program
        program.content_id = bean.content
        program.content_type = bean.content_type
        program.title = cursor.getColumnString("_title_name")
        program.sub_title = cursor.getColumnString("sub_title")
        program.video_type = cursor.getColumnString("_video_type")
        program.v_image = cursor.getColumnString("_imageurl")
        program.h_image = cursor.getColumnString("h_image")
        program.recent_msg = cursor.getColumnString("_recent_msg")
        program.grade = cursor.getColumnString("grade")
        // Stored values are milliseconds and are cut to whole seconds, so 3,600,500 ms gives 3600.
        // A missing column, a null value or text that is not a number gives 0.
        program.duration = (cursor.getColumnString("_content_duration")?.toLongOrNull() ?: 0L) / 1000
        program.periods = cursor.getColumnString("_play_index")?.toIntOrNull()

        // A watch detail is attached only when the row has a non-empty play id; otherwise
        // bean.detail is not set here.
        if (!TextUtils.isEmpty(cursor.getColumnString("_play_id"))) {
            //detail
            var detail = UserCenterDetailBean()
            bean.detail = detail
            detail.child_content = cursor.getColumnString("_play_id")
            detail.child_content_type = bean.content_type
            // Play position and play time are milliseconds cut to whole seconds, the same way as
            // the program duration.
            detail.watch_duration = (cursor.getColumnString("_play_position")?.toLongOrNull() ?: 0L) / 1000
            detail.real_watch_duration = (cursor.getColumnString("play_time")?.toLongOrNull() ?: 0L) / 1000
            // Progress is an integer percentage: 1800 seconds watched of a 3600 second program
            // gives 1800 * 100 / 3600 = 50. A zero duration skips the division and leaves
            // watch_progress unset.
            if (detail.watch_duration != null && program.duration != null) {
                var duration = program.duration
                if (duration != 0L) {
                    detail.watch_progress = detail.watch_duration!! * 100 / program.duration!!
                }
            }
        }
        return bean
    }

    /**
     * Returns null for a column the table lacks, so tables with different column sets can share
     * one mapping.
     */
    private fun Cursor.getColumnString(columnName: String): String? {
        val index = getColumnIndex(columnName)
        return if (index == -1) {
            null
        } else {
            getString(index)
        }
    }

    // Opens the old database and the user center DAO if not opened yet
    private fun openDatabases(context: Context, oldDBName: String, oldDBVersion: Int) {
        // Each handle is opened only on the first call.
        if (null == database) {
            val oldHelper = OldDatabaseHelper(
                context,
                oldDBName,
                oldDBVersion
            )
            database = oldHelper.writableDatabase
        }

        if (null == userCenterDao) {
            val ucDataHelper =
                UCDataHelper(context)
            val db = ucDataHelper.getWritableDatabase()
            userCenterDao = UserCenterDaoImpl(db)
        }
    }

    /**
     * Counts matching rows in sqlite_master. Returns false when the database is null, the query
     * fails or no table has that name.
     */
    private fun tableExists(database: SQLiteDatabase?, tableName: String): Boolean {
        var cursor: Cursor? = null
        var result = false
        try {
            val sql = "select count(*) as c from sqlite_master where type ='table' and name ='$tableName';"
            if (null != database) {
                cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null)
            }
            if (null != cursor && cursor.moveToNext() && cursor.getInt(0) > 0) {
                result = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor?.close()
        }
        TvLogHelper.debug("DataMigration", "table($tableName) is exit:$result")
        return result
    }

    /**
     * Every row is marked as local and stamped with the current app version and login state before
     * the insert. A null cursor or a result with no columns inserts nothing. An empty table passes
     * an empty list to insert.
     */
    private suspend fun copyTableRecords(tableName: String, ucType: String) {
        var cursor: Cursor? = null
        try {
            val db = database
            if (null != db) {
                cursor = NBSSQLiteInstrumentation.query(
                    db, tableName, null, null, null, null, null, null
                )
            }
            if (null != cursor && cursor.columnCount != 0) {
                val items =
                    ArrayList<UserCenterBean>()
                while (cursor.moveToNext()) {
                    val item =
                        toUserCenterBean(cursor)
                    item.uc_type = ucType
                    // The type is derived only when the row has a content type, and stays unset
                    // otherwise.
                    if (item.content_type != null) {
                        item.type = UCUtils.getType(
                            ucType,
                            item.content_type!!
                        )
                    }

                    item.is_local = true
                    item.version = AppVersion.getVersionName()
                    item.is_logined = UCUtils.isLogined()
                    items.add(item)
                }
                userCenterDao?.insert(items)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor?.close()
        }
    }

    //原始数据迁移
    fun migrateData(context: Context, oldDBName: String, oldDBVersion: Int) {
        // With no old file, no database is opened and no coroutine starts.
        val oldDB = context.getDatabasePath(oldDBName)
        if (!oldDB.exists()) {
            return
        }
        openDatabases(context, oldDBName, oldDBVersion)

        // The empty handler drops any exception from the coroutine, so a failure is not reported.
        val handler = CoroutineExceptionHandler { _, _ ->  }
        scope.launch(handler) {
            withContext(Dispatchers.IO) {
                val itr = tableNames.iterator()
                while (itr.hasNext()) {
                    val pair = itr.next()
                    if (tableExists(database, pair.key)) {
                        copyTableRecords(pair.key, pair.value)
                    }
                }
                // The old file and its journal are deleted once every table has been tried. A
                // table whose copy failed is deleted with the rest, because copyTableRecords
                // swallows its errors.
                oldDB.delete()
                context.getDatabasePath("$oldDBName-journal").delete()
            }
        }
    }

    /**
     * onCreate and onUpgrade are empty, so the existing file is opened without any schema changes.
     */
    class OldDatabaseHelper(context: Context, name:String, version: Int) :
        SQLiteOpenHelper(context, name, null, version) {
        override fun onCreate(db: SQLiteDatabase?) {
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        }
    }
}
