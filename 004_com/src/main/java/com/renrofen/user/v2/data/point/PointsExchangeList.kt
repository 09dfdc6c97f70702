/*
 * Wraps PointExchangeBean entries with error and error_description strings, all nullable.
 */
package com.renrofen.user.v2.data.point

class PointsExchangeList {
    var data: List<PointExchangeBean>? = null
    var error: String? = null
    var error_description: String? = null
}
