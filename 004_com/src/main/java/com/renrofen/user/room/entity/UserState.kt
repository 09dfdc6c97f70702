/*
 * Room entity recording, per package, the current and previous login ids.
 */
package com.renrofen.user.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 当前用户状态
 */
@Entity(tableName = "user_state_table")
class UserState {
    @PrimaryKey(autoGenerate = true)
    var id = 0

    @ColumnInfo(name = "lastLoginId")
    var lastLoginId: String? = null

    @ColumnInfo(name = "loginId")
    var loginId: String? = null

    /**
     * Lookup key for UserStateDao.getStateByPkg, and it is not declared unique.
     */
    @ColumnInfo(name = "pkg")
    var pkg: String? = null
}
