/*
 * Maps between numeric video definition codes, their short names and their display resolution
 * labels.
 */
package com.renrofen.utils

import kotlin.jvm.JvmStatic

object VideoDefinitionUtils {
    @JvmStatic
    fun getDefinitionName(code: Int): String {
        // Codes outside 1 to 9 give auto.
        return when (code) {
            1 -> "msd"
            2 -> "sd"
            3 -> "hd"
            4 -> "shd"
            5 -> "fhd"
            6 -> "uhd"
            // 8K
            7 ->"8kuhd"
            8 ->"hdr10"
            9 -> "dolby"
            else -> "auto"
        }
    }

    @JvmStatic
    fun getDefinitionCode(name: String?): Int {
        // Unrecognised names and null give 0, which getDefinitionName turns into auto.
        return when (name) {
            "msd" -> 1
            "sd" -> 2
            "hd" -> 3
            "shd" -> 4
            "fhd" -> 5
            "uhd" -> 6
            // 8K
            "8kuhd" -> 7
            "hdr10" -> 8
            else -> 0
        }
    }

    /**
     * 获取清晰度的标签
     */
    @JvmStatic
    fun getDefinitionLabel(name: String?): String {
        // Only msd through uhd have labels; any other name, or null, gives an empty string.
        return when (name) {
            "msd" -> "80P"
            "sd" -> "270P"
            "hd" -> "480P"
            "shd" -> "720P"
            "fhd" -> "1080P"
            "uhd" -> "4K"
            else -> ""
        }
    }
}
