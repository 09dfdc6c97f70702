package com.renrofen.user.room.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.renrofen.user.room.entity.UserState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Hand-written counterpart of what Room's annotation processor generates for [UserStateDao]
 * (the build runs no annotation processing). Table and column names follow
 * UserDataBase_Impl.createAllTables.
 */
class UserStateDaoImpl(private val __db: RoomDatabase) : UserStateDao {

    private val __insertionAdapterOfUserState = object : EntityInsertionAdapter<UserState>(__db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `user_state_table` (`id`,`lastLoginId`,`loginId`,`pkg`) VALUES (nullif(?, 0),?,?,?)"

        override fun bind(stmt: SupportSQLiteStatement, value: UserState) {
            stmt.bindLong(1, value.id.toLong())
            bindStringOrNull(stmt, 2, value.lastLoginId)
            bindStringOrNull(stmt, 3, value.loginId)
            bindStringOrNull(stmt, 4, value.pkg)
        }
    }

    private val __preparedStmtOfClearAll = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM user_state_table"
    }

    override fun getStateByPkg(pkg: String): Flow<UserState?>? =
        createRoomFlow(__db, arrayOf("user_state_table")) {
            val statement = RoomSQLiteQuery.acquire("SELECT * FROM user_state_table WHERE pkg = ?", 1)
            statement.bindString(1, pkg)
            __db.assertNotSuspendingTransaction()
            val cursor = DBUtil.query(__db, statement, false, null)
            try {
                val iId = CursorUtil.getColumnIndexOrThrow(cursor, "id")
                val iLastLoginId = CursorUtil.getColumnIndexOrThrow(cursor, "lastLoginId")
                val iLoginId = CursorUtil.getColumnIndexOrThrow(cursor, "loginId")
                val iPkg = CursorUtil.getColumnIndexOrThrow(cursor, "pkg")
                if (cursor.moveToFirst()) {
                    UserState().apply {
                        id = cursor.getInt(iId)
                        lastLoginId = cursor.stringOrNull(iLastLoginId)
                        loginId = cursor.stringOrNull(iLoginId)
                        this.pkg = cursor.stringOrNull(iPkg)
                    }
                } else {
                    null
                }
            } finally {
                cursor.close()
                statement.release()
            }
        }

    override suspend fun insertState(state: UserState?) = withContext(Dispatchers.IO) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfUserState.insert(state)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun clearAll() {
        executeShared(__db, __preparedStmtOfClearAll)
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
