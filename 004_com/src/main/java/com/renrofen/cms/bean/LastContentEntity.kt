/*
 * Pairs two nullable content lists; either one may be null independently of the other.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class LastContentEntity (

        val vodInfo : List<VodInfoEntity>?,

        val lvInfo : List<LvInfoEntity>?
)
