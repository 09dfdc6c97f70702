/*
 * Holds two nullable QR code URL strings.
 */
package com.garrora.ai21.bean

/**
 * Either URL may be null, so each needs a null check.
 */
data class QRCode(
    var wxa_qrcode_url: String?,
    var app_qrcode_url: String?)
