/*
 * Room access to user state rows, keyed by package.
 */
package com.renrofen.user.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renrofen.user.room.entity.UserState
import kotlinx.coroutines.flow.Flow

@Dao
interface UserStateDao {

    /**
     * Emits null while no row has this pkg, and because the column is not unique, several rows
     * could match.
     */
    @Query("SELECT * FROM user_state_table WHERE pkg = :pkg")
    fun getStateByPkg(pkg: String): Flow<UserState?>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertState(state: UserState?)

    @Query("DELETE FROM user_state_table")
    fun clearAll()
}
