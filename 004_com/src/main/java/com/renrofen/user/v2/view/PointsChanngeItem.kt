/*
 * Pairs a position index with the exchange beans shown at that position.
 */
package com.renrofen.user.v2.view

import androidx.annotation.Keep
import com.renrofen.user.v2.data.point.PointExchangeBean

@Keep
data class PointsChanngeItem(val index: Int,
                             val data: List<PointExchangeBean>)
