/*
 * Holds a page tab list and error fields, all mutable and defaulting to null.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class LauncherPageTabChannel(
        var data:List<PageTabInfo>? = null,
        var errorMessage:String? = null,
        var errorCode:String? = null){
    /**
     * Overrides the generated data class toString, so printing an instance yields an empty string.
     */
    override fun toString(): String {
        return ""
    }
}
