/*
 * Plain immutable data for one activity record; several fields are typed Any, so their concrete
 * types depend on how the object is built.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class ActivityEntity(
    val id: Int,
    val prcId: Any,
    val name: String,
    val actType: String,
    val startTime: Any,
    val endTime: Any,
    val detailType: String,
    val limitCount: Any,
    val percentage: Int,
    val giveHour: Int,
    val givePrcId: Any,
    val price: Any,
    val vipPrice: Any,
    val point: Any,
    val vipPoint: Any,
    val suitable: Int,
    val memo: String,
    val icon: String?,
    val focusIcon: String
)
