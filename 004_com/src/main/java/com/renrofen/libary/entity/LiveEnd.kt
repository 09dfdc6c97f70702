package com.renrofen.libary.entity

import androidx.annotation.Keep

/**
 * 直播结束间隔
 */
@Keep
data class LiveEnd(val data: AlarmEntity?, val beforeTime: Long? = 0)
