/*
 * Base for the views here; it redeclares userOffline from OfflineCallback without a body.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface BaseView : OfflineCallback {

    override fun userOffline(message:String)
}
