/*
 * Same envelope as ReservationDataBean, but its list holds TabData entries.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class ReservationTabDataBean(var errorMessage: String?,
                                  var errorCode: String?, var data: List<TabData>?)
