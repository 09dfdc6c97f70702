/*
 * Carries a voucher code and activity fields; any may be null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class VoucherDTO(
    val code: String?,
    val pgActId: String?,
    val pgActNm: String?
)
