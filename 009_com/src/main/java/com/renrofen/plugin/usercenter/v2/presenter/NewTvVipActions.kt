/*
 * Declares one request for the VIP details, taking a token and an app key.
 */
package com.renrofen.plugin.usercenter.v2.presenter

internal interface NewTvVipActions {

    fun getNewTvVipDetails(token:String,appKey:String)
}
