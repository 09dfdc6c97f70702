/*
 * Room database for the medias and likes tables, accessed only through MediaDao.
 */
package com.renrofen.aitv2.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Media::class, Like::class], version = 1, exportSchema = false)
abstract class AiTvDatabase : RoomDatabase() {
    abstract val mediaDao: MediaDao
}
