/*
 * Describes one purchase entry as thirteen nullable strings, among them price, paid time, expiry
 * time and status; every setter is private, so callers can only read the values.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
class OrderInfoPur {

    var cryId: String? = null
        private set

    var cryType: String? = null
        private set

    var prcId: String? = null
        private set

    var prdId: String? = null
        private set

    var optKey: String? = null
        private set

    var optMsg: String? = null
        private set

    var progId: String? = null
        private set

    var purType: String? = null
        private set

    /**
     * Price is kept as text, so callers must parse it before arithmetic.
     */
    var price: String? = null
        private set

    var name: String? = null
        private set

    var paidTm: String? = null
        private set

    var expTm: String? = null
        private set

    var status: String? = null
        private set
}
