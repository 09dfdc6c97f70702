package com.renrofen.aitv2.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Hand-written counterpart of what Room's annotation processor generates for [AiTvDatabase]
 * (the build runs no annotation processing; Room finds this class by its name). The tables follow
 * the columns of [Media] and [Like].
 */
class AiTvDatabase_Impl : AiTvDatabase() {

    override val mediaDao: MediaDao by lazy { MediaDao_Impl(this) }

    override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val openCallback = RoomOpenHelper(configuration, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `medias` (`mediaId` TEXT NOT NULL, `name` TEXT NOT NULL, `head_url` TEXT NOT NULL, `sub_status` TEXT NOT NULL, `sub_time` INTEGER NOT NULL, PRIMARY KEY(`mediaId`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `likes` (`content_id` TEXT NOT NULL, `like_time` INTEGER NOT NULL, PRIMARY KEY(`content_id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `medias`")
                db.execSQL("DROP TABLE IF EXISTS `likes`")
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        return configuration.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build()
        )
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), "medias", "likes")

    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `medias`")
            db.execSQL("DELETE FROM `likes`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    companion object {
        /** Names this schema (version 1) in room_master_table; a file of another schema is rebuilt. */
        private const val IDENTITY_HASH = "3f1b6c0a9e4d2a7b8c5e1f0d6a2b9c4e"
    }
}
