/*
 * One strategy entry: an integer ad flag, an integer miss time and a type string.
 */
package com.renrofen.ad.bean

data class AdConfigBean(val is_ad: Int,val miss_time :Int,val type :String)
