/*
 * Maps a video track's pixel height to a definition tier and derives a short code and a display
 * label from that tier. When a track is built, makeDefType picks the tier from height, then
 * translateDefinition and toDefn read it. fromDefType instead builds a placeholder track and
 * overwrites the tier and both derived strings.
 */
package com.renrofen.plugin.player.player

import androidx.annotation.Keep

@Keep
data class DefinitionTrack(
    val bitrate: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val supported: Boolean = false
) {

    /**
     * Must be set before defName and defn, because both read it while the object is built, and
     * property initialisers run in declaration order.
     */
    private var defType = makeDefType()

    /**
     * defName and defn are computed at construction and recomputed by fromDefType; other changes to
     * defType do not update them. Body properties are also left out of equals, hashCode and copy.
     */
    var defName = translateDefinition()
    var defn = toDefn()

    companion object {
        const val TYPE_AUTO = -1
        const val TYPE_SD = 0
        const val TYPE_HD = 1
        const val TYPE_SHD = 2
        const val TYPE_FHD = 3
        const val TYPE_UHD = 4
        const val TYPE_8K_UHD = 5
        const val TYPE_UNKNOWN = -999

        fun fromDefType(type: Int): DefinitionTrack {
            // Height -1 first yields TYPE_AUTO, which the apply block then replaces with the given
            // type; a type outside the constants leaves both strings empty.
            return DefinitionTrack(0, 0, -1, true).apply {
                defType = type
                defName = translateDefinition()
                defn = toDefn()
            }
        }
    }

    /**
     * Ranges are half-open: height 720 gives TYPE_SHD, 1079 is still TYPE_SHD and 1080 gives
     * TYPE_FHD; negative heights other than -1 give TYPE_UNKNOWN.
     */
    private fun makeDefType(): Int = when {
        height == -1 -> TYPE_AUTO
        height in 0 until 480 -> TYPE_SD
        height in 480 until 720 -> TYPE_HD
        height in 720 until 1080 -> TYPE_SHD
        height in 1080 until 1440 -> TYPE_FHD
        height in 2160 until 4320 -> TYPE_UHD
        height >= 4320 -> TYPE_8K_UHD
        else -> TYPE_UNKNOWN
    }

    private fun toDefn(): String = when (defType) {
        TYPE_AUTO -> "auto"
        TYPE_SD -> "sd"
        TYPE_HD -> "hd"
        TYPE_SHD -> "shd"
        TYPE_FHD -> "fhd"
        TYPE_UHD -> "uhd"
        TYPE_8K_UHD -> "8kuhd"
        else -> ""
    }

    private fun translateDefinition(): String = when (defType) {
        TYPE_AUTO -> "智能清晰度"
        TYPE_SD -> "标清  270P"
        TYPE_HD -> "高清  480P"
        TYPE_SHD -> "超清  720P"
        TYPE_FHD -> "蓝光  1080P"
        TYPE_UHD -> "4K"
        TYPE_8K_UHD -> "8K"
        else -> ""
    }
}
