/*
 * Pairs one H264 entry with one H265 entry in a mutable value.
 */
package com.renrofen.plugin.usercenter.v2.data

data class Code(
    var h264: H264,
    var h265: H265
)
