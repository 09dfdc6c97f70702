/*
 * Pairs one Exchange with one Record; MyExchangeList holds a list of these.
 */
package com.renrofen.user.v2.data.point

class MyExchangeBean {
    var exchange: Exchange? = null
    var record: Record? = null
}
