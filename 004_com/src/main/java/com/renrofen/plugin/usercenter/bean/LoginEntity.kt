/*
 * Holds login values, all nullable; only BootGuide_User is var, so it can be changed after
 * construction.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class LoginEntity(val device_code: String?,
                       val verification_uri: String?,
                       var BootGuide_User: String?,
                       val expire_in: Int?,
                       val interval: Int?
)
