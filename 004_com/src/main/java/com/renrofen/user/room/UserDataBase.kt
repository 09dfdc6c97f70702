/*
 * Room database over the user and user-state tables, giving out their DAOs and storing
 * UserEntity.extras as JSON via ExtrasConverter. Schema version 2 adds lastLoginTime, and the
 * companion exposes the 1→2 migration.
 */
package com.renrofen.user.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.renrofen.user.room.converter.ExtrasConverter
import com.renrofen.user.room.dao.UserDao
import com.renrofen.user.room.dao.UserStateDao
import com.renrofen.user.room.entity.UserEntity
import com.renrofen.user.room.entity.UserState

@Database(
    entities = [UserEntity::class, UserState::class],
    version = 2,
    exportSchema = false
)
@TypeConverters(ExtrasConverter::class)
abstract class UserDataBase : RoomDatabase() {
    abstract fun getUserDao(): UserDao

    abstract fun getUserStateDao(): UserStateDao

    companion object {
        /**
         * Existing rows get lastLoginTime 0, which satisfies NOT NULL and sorts them last in the
         * recency queries.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE user_table ADD COLUMN lastLoginTime INTEGER NOT NULL DEFAULT 0")
            }
        }

        fun getMigration(): Migration {
            return MIGRATION_1_2
        }
    }
}
