/*
 * Holds the QR-auth response: the bound flag and the authorization URL.
 */
package com.renrofen.extend.xima.service.bean

import androidx.annotation.Keep

@Keep
data class HimaQrResult(
    val xm_acc_is_bind: Boolean = false,
    val xm_auth_url: String? = null,
)
