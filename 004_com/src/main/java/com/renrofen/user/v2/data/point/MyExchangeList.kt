/*
 * Wraps MyExchangeBean entries with error and error_description strings, all starting null.
 */
package com.renrofen.user.v2.data.point

class MyExchangeList {
    var data: List<MyExchangeBean>? = null
    var error: String? = null
    var error_description: String? = null
}
