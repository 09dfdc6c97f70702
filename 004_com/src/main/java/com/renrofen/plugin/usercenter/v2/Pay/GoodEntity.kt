/*
 * Describes one good with text fields and three nullable flags, and every property defaults to
 * null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class GoodEntity(
        val name: String? = null,
        val desc: String? = null,
        val pic: String? = null,
        val cid: String? = null,
        val pid: String? = null,
        val vip: Boolean? = null,
        var disAdd:Boolean? = null,
        val space:Boolean? = null
)
