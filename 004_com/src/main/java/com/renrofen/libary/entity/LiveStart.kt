package com.renrofen.libary.entity

import androidx.annotation.Keep

/**
 * 直播开始间隔
 */
@Keep
data class LiveStart(val data: AlarmEntity?, val beforeTime: Long? = 0)
