/*
 * Wraps a QRCode payload together with an error code and description.
 */
package com.garrora.ai21.bean

/**
 * All three fields are nullable, so a missing payload must be handled.
 */
data class QRCodeEntity(
    val data: QRCode?,
    val error_code: String?,
    val error_description: String?)
