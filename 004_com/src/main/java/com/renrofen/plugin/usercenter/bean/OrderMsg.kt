/*
 * One order row for display; every field, amounts included, is a nullable string.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class OrderMsg(
    val amtUnit:String?,
    val code:String?,
    val payAmt:String?,
    val payTime:String?,
    val showAmt:String?,
    val sourceDes:String?,
    val statusDes:String?,
    val title:String?
)
