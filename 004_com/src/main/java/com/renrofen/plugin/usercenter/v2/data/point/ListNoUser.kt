/*
 * Wraps a list of PointTaskBean with error and error_description strings, all null by default.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class ListNoUser {
    var data: List<PointTaskBean>? = null
    var error_description: String? = null // 错误描述
    var error: String? = null

}
