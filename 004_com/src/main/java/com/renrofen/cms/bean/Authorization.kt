/*
 * Models a device's authorizations as type and status pairs, plus a request result whose data
 * carries an id and a QR code link and image.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

class Authorization {
    var device: String? = ""
    var authorize: List<Authorize>? = null

    class Authorize(
            var type: String,
            var status: String
    )

    @Keep
    data class DataBean(
            var id: Int,
            val qrCodeUrl: String, //二维码链接
            val qrCodeImg: String//二维码图标
    )

    @Keep
    data class AuthorizeResult(
            val error: String,
            val error_code: Int,
            val error_description: String,
            val data: DataBean
    )
}
