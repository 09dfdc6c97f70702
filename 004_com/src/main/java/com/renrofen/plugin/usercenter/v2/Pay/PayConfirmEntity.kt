/*
 * Wraps a list of PayConfirmResponse items with a nullable status code and message.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class PayConfirmEntity (
    var response:List<PayConfirmResponse>,
    var statusCode:String?,
    var message:String?)
