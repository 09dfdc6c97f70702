/*
 * Pairs a row index with that row's PointExchangeBean list.
 */
package com.renrofen.plugin.usercenter.v2.view

import androidx.annotation.Keep

import com.renrofen.plugin.usercenter.v2.data.point.PointExchangeBean

@Keep
data class PointsChanngeItem(val index:Int, val data: List<PointExchangeBean>)
