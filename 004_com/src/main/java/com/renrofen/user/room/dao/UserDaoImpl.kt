package com.renrofen.user.room.dao

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.renrofen.user.room.converter.ExtrasConverter
import com.renrofen.user.room.entity.UserEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * Hand-written counterpart of what Room's annotation processor generates for [UserDao]
 * (the build runs no annotation processing). Table and column names follow
 * UserDataBase_Impl.createAllTables.
 */
class UserDaoImpl(private val __db: RoomDatabase) : UserDao {

    private val __extrasConverter = ExtrasConverter()

    private val __insertionAdapterOfUserEntity = object : EntityInsertionAdapter<UserEntity>(__db) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `user_table` (`id`,`name`,`userId`,`header`,`refreshToken`,`extras`,`isLogin`,`lastLoginTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

        override fun bind(stmt: SupportSQLiteStatement, value: UserEntity) {
            stmt.bindLong(1, value.id.toLong())
            bindStringOrNull(stmt, 2, value.name)
            bindStringOrNull(stmt, 3, value.userId)
            bindStringOrNull(stmt, 4, value.header)
            bindStringOrNull(stmt, 5, value.refreshToken)
            bindStringOrNull(stmt, 6, __extrasConverter.fromExtras(value.extras))
            stmt.bindLong(7, if (value.isLogin) 1L else 0L)
            stmt.bindLong(8, value.lastLoginTime)
        }
    }

    private val __deletionAdapterOfUserEntity = object : EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
        override fun createQuery(): String = "DELETE FROM `user_table` WHERE `id` = ?"

        override fun bind(stmt: SupportSQLiteStatement, value: UserEntity) {
            stmt.bindLong(1, value.id.toLong())
        }
    }

    private val __preparedStmtOfDeleteAllUsers = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "DELETE FROM user_table"
    }

    private val __preparedStmtOfLogoutAll = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "UPDATE user_table SET isLogin = 0 WHERE isLogin = 1"
    }

    override fun getLoggedInUser(): Flow<UserEntity?> =
        createRoomFlow(__db, arrayOf("user_table")) {
            queryUsers("SELECT * FROM user_table WHERE isLogin = 1").firstOrNull()
        }

    override fun getRecentUsers(): Flow<List<UserEntity>> =
        createRoomFlow(__db, arrayOf("user_table")) {
            queryUsers("SELECT * FROM user_table ORDER BY lastLoginTime DESC limit 2")
        }

    override suspend fun getUserById(userId: String): UserEntity? = withContext(Dispatchers.IO) {
        queryUsers("SELECT * FROM user_table WHERE userId = ?", userId).firstOrNull()
    }

    override suspend fun insertUser(userEntity: UserEntity) = withContext(Dispatchers.IO) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfUserEntity.insert(userEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override suspend fun deleteUser(userEntity: UserEntity) = withContext(Dispatchers.IO) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __deletionAdapterOfUserEntity.handle(userEntity)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun getAllUsersByLastLogin(): Flow<List<UserEntity>> =
        createRoomFlow(__db, arrayOf("user_table")) {
            queryUsers("SELECT * FROM user_table ORDER BY lastLoginTime DESC")
        }

    override suspend fun deleteAllUsers() = withContext(Dispatchers.IO) {
        executeShared(__db, __preparedStmtOfDeleteAllUsers)
    }

    override suspend fun logoutAll() = withContext(Dispatchers.IO) {
        executeShared(__db, __preparedStmtOfLogoutAll)
    }

    /**
     * Runs a SELECT over user_table with [args] bound to its parameters and maps every row.
     */
    private fun queryUsers(sql: String, vararg args: String): List<UserEntity> {
        val statement = RoomSQLiteQuery.acquire(sql, args.size)
        args.forEachIndexed { i, arg -> statement.bindString(i + 1, arg) }
        __db.assertNotSuspendingTransaction()
        val cursor = DBUtil.query(__db, statement, false, null)
        try {
            val result = ArrayList<UserEntity>(cursor.count)
            val iId = CursorUtil.getColumnIndexOrThrow(cursor, "id")
            val iName = CursorUtil.getColumnIndexOrThrow(cursor, "name")
            val iUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId")
            val iHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header")
            val iRefreshToken = CursorUtil.getColumnIndexOrThrow(cursor, "refreshToken")
            val iExtras = CursorUtil.getColumnIndexOrThrow(cursor, "extras")
            val iIsLogin = CursorUtil.getColumnIndexOrThrow(cursor, "isLogin")
            val iLastLoginTime = CursorUtil.getColumnIndexOrThrow(cursor, "lastLoginTime")
            while (cursor.moveToNext()) {
                val item = UserEntity()
                item.id = cursor.getInt(iId)
                item.name = cursor.stringOrNull(iName)
                item.userId = cursor.stringOrNull(iUserId)
                item.header = cursor.stringOrNull(iHeader)
                item.refreshToken = cursor.stringOrNull(iRefreshToken)
                item.extras = __extrasConverter.toExtras(cursor.stringOrNull(iExtras))
                item.isLogin = cursor.getInt(iIsLogin) != 0
                item.lastLoginTime = cursor.getLong(iLastLoginTime)
                result.add(item)
            }
            return result
        } finally {
            cursor.close()
            statement.release()
        }
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}

internal fun Cursor.stringOrNull(index: Int): String? = if (isNull(index)) null else getString(index)

internal fun bindStringOrNull(stmt: SupportSQLiteStatement, index: Int, value: String?) {
    if (value == null) stmt.bindNull(index) else stmt.bindString(index, value)
}

/**
 * Runs a shared UPDATE/DELETE statement in a transaction, as Room's generated DAOs do.
 */
internal fun executeShared(db: RoomDatabase, shared: SharedSQLiteStatement) {
    db.assertNotSuspendingTransaction()
    val stmt = shared.acquire()
    db.beginTransaction()
    try {
        stmt.executeUpdateDelete()
        db.setTransactionSuccessful()
    } finally {
        db.endTransaction()
        shared.release(stmt)
    }
}

/**
 * Like room-ktx's CoroutinesRoom.createFlow: runs [query] once at start and again whenever the
 * invalidation tracker reports a change in one of [tables], emitting each result. The query and
 * the observer live on Dispatchers.IO; the observer is removed when collection stops.
 */
internal fun <R> createRoomFlow(db: RoomDatabase, tables: Array<String>, query: () -> R): Flow<R> = flow {
    val signals = Channel<Unit>(Channel.CONFLATED)
    val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) {
            signals.trySend(Unit)
        }
    }
    signals.trySend(Unit)
    db.invalidationTracker.addObserver(observer)
    try {
        for (signal in signals) {
            emit(query())
        }
    } finally {
        db.invalidationTracker.removeObserver(observer)
    }
}.flowOn(Dispatchers.IO)
