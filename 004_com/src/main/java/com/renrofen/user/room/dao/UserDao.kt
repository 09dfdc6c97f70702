/*
 * Room queries over user_table, where reads return Flows that re-emit on table changes and writes
 * are suspend functions.
 */
package com.renrofen.user.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renrofen.user.room.entity.UserEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    /**
     * Emits null when no row is logged in, and with several matches only the first row is
     * returned.
     */
    @Query("SELECT * FROM user_table WHERE isLogin = 1")
    fun getLoggedInUser(): Flow<UserEntity?>

    /**
     * Gives only the two most recently logged-in users, newest first.
     */
    @Query("SELECT * FROM user_table ORDER BY lastLoginTime DESC limit 2")
    fun getRecentUsers(): Flow<List<UserEntity>>

    @Query("SELECT * FROM user_table WHERE userId = :userId")
    suspend fun getUserById(userId: String): UserEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(userEntity: UserEntity)

    @Delete
    suspend fun deleteUser(userEntity: UserEntity)

    @Query("SELECT * FROM user_table ORDER BY lastLoginTime DESC")
    fun getAllUsersByLastLogin(): Flow<List<UserEntity>>

    @Query("DELETE FROM user_table")
    suspend fun deleteAllUsers()

    /**
     * Clears the login flag on every logged-in row without deleting anyone.
     */
    @Query("UPDATE user_table SET isLogin = 0 WHERE isLogin = 1")
    suspend fun logoutAll()

}
