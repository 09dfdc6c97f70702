package com.renrofen.libary.entity

import androidx.annotation.Keep

/**
 * 目标版权方的预约、闹钟列表
 */
@Keep
data class AlarmTargetEntity(
        val id: String,//目标版权方id
        val content: List<AlarmEntity>?//预约列表
)
