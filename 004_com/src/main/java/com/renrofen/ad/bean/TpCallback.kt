/*
 * One callback described by a method, a URL and data, all kept as plain strings.
 */
package com.renrofen.ad.bean

data class TpCallback(val method: String, val url: String, val data: String)
