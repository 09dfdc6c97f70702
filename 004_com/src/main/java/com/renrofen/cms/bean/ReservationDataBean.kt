/*
 * Envelope with an error code, a message and a list of ReservationData.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class ReservationDataBean(var errorMessage: String?,
                               var errorCode: String?, var data: List<ReservationData>?)
