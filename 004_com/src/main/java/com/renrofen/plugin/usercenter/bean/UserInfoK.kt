/*
 * Holds a user's profile fields and is Serializable, so it can be stored or passed as a byte
 * stream. Only gender and user_increase are var and can change after construction.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep
import com.renrofen.cms.bean.UserIncrease
import java.io.Serializable

@Keep
data class UserInfoK (
    val mobile:String?,
    var gender:Int?,
    val user_id:Long?,
    val nick_name:String?,
    val avatar:String?,
    val birthday:String?,
    val personSign:String?,
    val type:String?,
    val create_time:String?,
    var user_increase: UserIncrease? = null
): Serializable {
    /**
     * Lists every field except user_increase, so that nested value never appears in this text,
     * unlike the generated data-class version.
     */
    override fun toString(): String {
        return "UserInfoK(mobile=$mobile, gender=$gender, user_id=$user_id, nick_name=$nick_name, avatar=$avatar, birthday=$birthday, personSign=$personSign, type=$type, create_time=$create_time)"
    }
}
