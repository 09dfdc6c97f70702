/*
 * Wraps a single nullable user id in a data class.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class CheckToken(val user_id: String?)
