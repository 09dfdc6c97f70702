/*
 * Maps UserExtras to and from a JSON text column.
 */
package com.renrofen.user.room.converter

import androidx.room.TypeConverter
import com.renrofen.user.room.entity.UserExtras
import com.renrofen.utils.JsonUtil

/**
 * 对象转换
 */
class ExtrasConverter {
    /**
     * A null value, or a null JsonUtil result, is stored as an empty string.
     */
    @TypeConverter
    fun fromExtras(extras: UserExtras?): String {
        extras?.let {
            return JsonUtil.toJson(it) ?: ""
        }
        return ""
    }

    /**
     * Never returns null: a null column or a null parse result becomes a default UserExtras.
     */
    @TypeConverter
    fun toExtras(extras: String?): UserExtras {
        extras?.let {
            return JsonUtil.fromJson<UserExtras>(it, UserExtras::class.java) ?: UserExtras()
        }
        return UserExtras()
    }
}
