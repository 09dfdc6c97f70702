/*
 * Describes one material by URL, two MD5 strings and a type; fileSize and path can be reassigned.
 */
package com.renrofen.ad.bean

data class HotAd(val url: String,val urlMD5: String,val fileMD5: String, var fileSize: Long,val type :String ,var path: String)
