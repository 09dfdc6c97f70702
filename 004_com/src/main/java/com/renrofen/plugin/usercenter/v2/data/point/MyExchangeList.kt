/*
 * Wraps a list of MyExchangeBean with error strings, all null by default.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class MyExchangeList {
    var data: List<MyExchangeBean>? = null
    var error_description: String? = null // 错误描述
    var error: String? = null
}
