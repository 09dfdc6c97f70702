/*
 * Models a ticket response: an error code and message, plus totals, counts, a movie expiry string
 * and a list of coupons with type, count and end time.
 */
package com.renrofen.cms.bean

class Tickets {
    var errorCode: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {
        var sum: Int = 0
        var total: Int = 0
        var count: Int = 0
        var coupons: List<CouponsBean>? = null
        var movieExpTime: String? = null

        class CouponsBean {
            var ticketType: String? = null
            var count: Int = 0
            var endTime: String? = null
        }
    }
}
