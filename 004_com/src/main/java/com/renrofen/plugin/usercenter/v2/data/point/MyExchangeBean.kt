/*
 * Pairs an Exchange with its Record; either may be null.
 */
package com.renrofen.plugin.usercenter.v2.data.point

import com.renrofen.user.v2.data.point.Record

class MyExchangeBean {
    var exchange:Exchange? = null
    var record: Record? = null
}
