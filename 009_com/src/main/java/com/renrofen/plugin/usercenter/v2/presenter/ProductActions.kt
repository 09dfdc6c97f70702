/*
 * Declares three fetch overloads, taking one, three or six string arguments.
 */
package com.renrofen.plugin.usercenter.v2.presenter

internal interface ProductActions {
    fun fetch(token_val:String)

    fun fetch(token:String,appkey:String,channelId:String)

    fun fetch(token:String, appkey: String, channelId:String,contentId:String,payPackage:String,payType:String)
}
