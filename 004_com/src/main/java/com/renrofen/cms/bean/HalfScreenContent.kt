package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

/**
 * 二楼半屏详情实体类
 * 包含人士信息以及演员信息文本
 */
data class HalfScreenContent (
        @field: SerializedName("actorsTxt") val actorsTxt: String?,
        @field: SerializedName("errorCode") val errorCode: String?,
        @field: SerializedName("errorMessage") val errorMessage: String?,
        @field: SerializedName("persons") var persons: MutableList<PersonItem>?
)
