/*
 * Mutable reply model with an error code, an error message and a response that splits vouchers
 * into expired and unused lists. Each voucher entry carries a code, amounts, status texts and
 * validity times. All fields have defaults, so an instance can be created empty and filled in
 * later.
 */
package com.renrofen.cms.bean

class Vouchers {

    var errorCode: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {

        var expiredVouchers: List<ExpiredVouchersBean>? = null
        var unusedVouchers: List<UnusedVouchersBean>? = null

        class ExpiredVouchersBean {

            var code: String? = null
            /**
             * faceAmt and validAmt default to 0, so a missing amount cannot be told apart from a
             * real zero.
             */
            var faceAmt: Int = 0
            var memo: String? = null
            var status: String? = null
            var statusDesc: String? = null
            var typeDesc: String? = null
            var validAmt: Int = 0
            var validEndTime: String? = null
            var validStartTime: String? = null
        }

        /**
         * Same fields as the expired entry type but a separate class, so changing one leaves the
         * other untouched.
         */
        class UnusedVouchersBean {

            var code: String? = null
            var faceAmt: Int = 0
            var memo: String? = null
            var status: String? = null
            var statusDesc: String? = null
            var typeDesc: String? = null
            var validAmt: Int = 0
            var validEndTime: String? = null
            var validStartTime: String? = null
        }
    }
}
