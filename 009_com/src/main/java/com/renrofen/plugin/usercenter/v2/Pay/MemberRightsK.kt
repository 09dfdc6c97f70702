package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*会员权益*/
data class MemberRightsK(
        @SerializedName("rights")
                val rights:List<MemberRightsBean>?

) : Serializable
