package com.ximalaya.tv.sdk.http.bean.sleep

import com.renrofen.gson.annotations.SerializedName

/**
 * @description: 睡眠卡片资源元数据
 */
data class CardMetadata(
    @SerializedName(value = "source_type")
    val sourceType: Int = 1,
    @SerializedName(value = "source_id")
    val sourceId: Long = 1,
    @SerializedName(value = "source_title")
    val sourceTitle: String? = null,  // 专辑标题
    @SerializedName(value = "pay_type")
    val payType: Int = 0,     // 专辑购买类型
    @SerializedName(value = "play_count")
    val playCount: Long = 0,  // 播放量
    val intro: String? = null   // 简介
)
