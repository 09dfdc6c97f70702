package com.renrofen.cms.bean

import androidx.annotation.Keep
import com.renrofen.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user of /oauth2-ucenter/user (read with getUserInfo, written back with updateUserInfo).
 */
@Keep
data class UserInfoK(
    var mobile: String? = null,
    var gender: Int? = null,
    @SerializedName("user_id")
    var userId: String? = null,
    @SerializedName("nick_name")
    var nickName: String? = null,
    var avatar: String? = null,
    var birthday: String? = null,
    var personSign: String? = null,
    var type: String? = null,
    @SerializedName("create_time")
    var createTime: String? = null,
    var user_increase: UserIncrease? = null
) : Serializable
