/*
 * Carries one gift bag's identifiers, name and type, all as nullable strings, with only the
 * equality and copy of a data class.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class GiftDTO(val bagId: String?,
                   val wlBagId: String?,
                   val bagName: String?,
                   val bagType: String?,
                   val vid: String?,
                   val vnm: String?){
}
