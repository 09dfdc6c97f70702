/*
 * Room entity for a stored user, with one row per userId enforced by a unique index. Its login
 * flag and last login time drive the DAO queries.
 */
package com.renrofen.user.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 存储登录用户表
 */
@Entity(
    tableName = "user_table",
    indices = [Index(value = ["userId"], unique = true)]
)
class UserEntity {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @ColumnInfo(name = "name")
    var name: String? = null

    @ColumnInfo(name = "userId")
    var userId: String? = null

    @ColumnInfo(name = "header")
    var header: String? = null

    @ColumnInfo(name = "refreshToken")
    var refreshToken: String? = null

    @ColumnInfo(name = "extras")
    var extras: UserExtras? = null

    @ColumnInfo(name = "isLogin")
    var isLogin: Boolean = false

    @ColumnInfo(name = "lastLoginTime")
    var lastLoginTime: Long = 0

    override fun toString(): String {
        return "UserEntity(id=$id, name=$name, userId=$userId, header=$header, refreshToken=$refreshToken, extras=$extras, isLogin=$isLogin, lastLoginTime=$lastLoginTime)"
    }
}
