/*
 * Holds a cost-display flag and a nullable purchase list, readable but not assignable outside.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
class OrderInfo {
    var costShow: Boolean = false
        private set

    var purList: List<OrderInfoPur>? = null
        private set

}
