/*
 * Groups seven entries; note the hd field holds HdMp4 and MP4 holds Mp4.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Definition(
    var auto: Auto,
    var uhd: Uhd,
    var fhd: Fhd,
    var shd: Shd,
    var hd: HdMp4,
    var MP4: Mp4,
    var sd: Sd
)
