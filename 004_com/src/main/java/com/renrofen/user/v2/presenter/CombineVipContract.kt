/*
 * Contract for loading combined VIP details from a token and an app key.
 */
package com.renrofen.user.v2.presenter

interface CombineVipContract {
    fun loadCombineVipDetails(token: String, appKey: String)
}
