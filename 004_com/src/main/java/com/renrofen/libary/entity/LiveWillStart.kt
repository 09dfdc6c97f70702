package com.renrofen.libary.entity

import androidx.annotation.Keep

/**
 *直播将要开始间隔
 */
@Keep
data class LiveWillStart(val data: AlarmEntity?, val beforeTime: Long? = 0)
