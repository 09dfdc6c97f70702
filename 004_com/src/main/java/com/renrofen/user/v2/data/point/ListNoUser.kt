/*
 * Wraps a nullable PointTaskBean list with error and error_description strings.
 */
package com.renrofen.user.v2.data.point

class ListNoUser {
    var data: List<PointTaskBean>? = null
    var error: String? = null
    var error_description: String? = null
}
