package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep
import com.renrofen.gson.annotations.SerializedName
import java.io.Serializable

//{
//	"rights": []
//}

@Keep
data class MemberRightsK(
    @SerializedName("rights")
    val rights: List<MemberRightsBean>?
):Serializable
