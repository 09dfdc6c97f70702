/*
 * Contract for loading one page of the exchange list, with refresh and cache flags.
 */
package com.renrofen.user.v2.presenter

interface ExchangeListContract {
    fun loadExchangeList(page: Int, refresh: Boolean, cache: Boolean)
}
