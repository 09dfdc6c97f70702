/*
 * Pairs a material URL with its MD5 string, as listed inside InitBean.
 */
package com.renrofen.ad.bean

data class HotMaterialBean(val md5:String, val url :String)
