/*
 * Wraps an optional UserPointBean with two nullable error strings.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class UserPoints {
    var data: UserPointBean? = null
    var error: String? = null
    var error_description: String? = null
}
