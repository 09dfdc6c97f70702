/*
 * Carries an optional id and DTOs for a pre-scan request, where only giftDTO must be non-null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class DYLPreScanRequest(
    val id: Int?,
    val voucherDTO: VoucherDTO?,
    val contentCheckDTO: ContentCheckDTO?,
    val priceDTO: PriceDTO?,
    val terminalDTO: TerminalDTO?,
    val giftDTO: GiftDTO
)
