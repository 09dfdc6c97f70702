/*
 * Carries a terminal's versionCode, mac and uuid strings; @Keep stops code shrinking from removing
 * or renaming it.
 */
package com.renrofen.plugin.usercenter.v2.model

import androidx.annotation.Keep

@Keep
data class TerminalDTO(val versionCode :String,val mac :String,
                       val uuid :String)
