package com.renrofen.aitv2.room

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/**
 * Hand-written counterpart of what Room's annotation processor generates for [MediaDao]
 * (the build runs no annotation processing). Table and column names follow
 * AiTvDatabase_Impl.createAllTables.
 */
class MediaDao_Impl(private val __db: RoomDatabase) : MediaDao {

    /** a media's five columns, in the order of the insert and update statements */
    private fun bindColumns(stmt: SupportSQLiteStatement, value: Media) {
        stmt.bindString(1, value.mediaId)
        stmt.bindString(2, value.mediaCode)
        stmt.bindString(3, value.mediaCodeImg)
        stmt.bindString(4, value.subStatus)
        stmt.bindLong(5, value.subTime)
    }

    private val __insertionAdapterOfMedia = object : EntityInsertionAdapter<Media>(__db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `medias` (`mediaId`,`name`,`head_url`,`sub_status`,`sub_time`) VALUES (?,?,?,?,?)"

        override fun bind(stmt: SupportSQLiteStatement, value: Media) {
            bindColumns(stmt, value)
        }
    }

    private val __deletionAdapterOfMedia = object : EntityDeletionOrUpdateAdapter<Media>(__db) {
        override fun createQuery(): String = "DELETE FROM `medias` WHERE `mediaId` = ?"

        override fun bind(stmt: SupportSQLiteStatement, value: Media) {
            stmt.bindString(1, value.mediaId)
        }
    }

    private val __updateAdapterOfMedia = object : EntityDeletionOrUpdateAdapter<Media>(__db) {
        override fun createQuery(): String =
            "UPDATE OR REPLACE `medias` SET `mediaId` = ?,`name` = ?,`head_url` = ?,`sub_status` = ?,`sub_time` = ? WHERE `mediaId` = ?"

        override fun bind(stmt: SupportSQLiteStatement, value: Media) {
            bindColumns(stmt, value)
            stmt.bindString(6, value.mediaId)
        }
    }

    private val __preparedStmtOfChangeMediaStatus = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "UPDATE medias SET sub_status = '0' where mediaId = ?"
    }

    private val __preparedStmtOfClearMedia = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM medias"
    }

    private val __preparedStmtOfDeleteMediaByStatus = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM medias where sub_status = '0'"
    }

    override fun insertMedia(vararg Medias: Media): MutableList<Long> =
        inTransaction { __insertionAdapterOfMedia.insertAndReturnIdsList(Medias) }

    override fun updateMedia(vararg Medias: Media): Int =
        inTransaction { __updateAdapterOfMedia.handleMultiple(Medias) }

    override fun changeMediaStatus(id: String) {
        executeShared(__preparedStmtOfChangeMediaStatus, id)
    }

    override fun deleteMedia(vararg Medias: Media): Int =
        inTransaction { __deletionAdapterOfMedia.handleMultiple(Medias) }

    override fun deleteMediaById(vararg ids: String): Int {
        val sql = "DELETE FROM medias WHERE mediaId IN (" + ids.joinToString(",") { "?" } + ")"
        __db.assertNotSuspendingTransaction()
        val stmt = __db.compileStatement(sql)
        ids.forEachIndexed { i, id -> stmt.bindString(i + 1, id) }
        return inTransaction { stmt.executeUpdateDelete() }
    }

    override fun clearMedia(): Int = executeShared(__preparedStmtOfClearMedia)

    override fun getMediaById(id: String): Media? =
        queryMedias("SELECT * FROM medias where mediaId = ?", id).firstOrNull()

    override fun deleteMediaByStatus() {
        executeShared(__preparedStmtOfDeleteMediaByStatus)
    }

    override fun loadAllMedias(): MutableList<Media> = queryMedias("SELECT * FROM medias order by sub_time desc")

    override fun loadAllMediasLiveData(): LiveData<List<Media>> =
        __db.invalidationTracker.createLiveData(arrayOf("medias"), false, Callable<List<Media>> {
            queryMedias("SELECT * FROM medias order by sub_time desc")
        })

    private fun <R> inTransaction(block: () -> R): R {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            val result = block()
            __db.setTransactionSuccessful()
            return result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Runs a shared UPDATE/DELETE statement with [args] bound, in a transaction, as Room's
     * generated DAOs do; returns the rows it changed.
     */
    private fun executeShared(shared: SharedSQLiteStatement, vararg args: String): Int {
        __db.assertNotSuspendingTransaction()
        val stmt = shared.acquire()
        args.forEachIndexed { i, arg -> stmt.bindString(i + 1, arg) }
        try {
            return inTransaction { stmt.executeUpdateDelete() }
        } finally {
            shared.release(stmt)
        }
    }

    /**
     * Runs a SELECT over medias with [args] bound to its parameters and maps every row.
     */
    private fun queryMedias(sql: String, vararg args: String): MutableList<Media> {
        val statement = RoomSQLiteQuery.acquire(sql, args.size)
        args.forEachIndexed { i, arg -> statement.bindString(i + 1, arg) }
        val cursor: Cursor = DBUtil.query(__db, statement, false, null)
        try {
            val result = ArrayList<Media>(cursor.count)
            while (cursor.moveToNext()) {
                result.add(Media(
                    mediaId = cursor.getString(cursor.getColumnIndexOrThrow("mediaId")),
                    mediaCode = cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    mediaCodeImg = cursor.getString(cursor.getColumnIndexOrThrow("head_url")),
                    subStatus = cursor.getString(cursor.getColumnIndexOrThrow("sub_status")),
                    subTime = cursor.getLong(cursor.getColumnIndexOrThrow("sub_time"))
                ))
            }
            return result
        } finally {
            cursor.close()
            statement.release()
        }
    }
}
