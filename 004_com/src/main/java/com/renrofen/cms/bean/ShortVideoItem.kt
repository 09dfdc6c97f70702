/*
 * Holds one nullable short-video entry and converts it into a ShortData, which receives every
 * field except bubbleInfo.
 */
package com.renrofen.cms.bean

data class ShortVideoItem(
    val vid: String? = null,
    val contentId: String? = null,
    val title: String? = null,
    val coverList: String? = null,
    val contentUUID: String? = null,
    val programSetId: String? = null,
    val contentType: String? = null,
    val bubbleInfo: List<String>? = null
) {

    /**
     * Builds a new ShortData on each call; vid may stay null, while any other null field becomes
     * an empty string.
     */
    fun toShortData(): ShortData {
        val tmp = ShortData()
        tmp.vid = vid
        tmp.contentId = contentId ?: ""
        tmp.title = title ?: ""
        tmp.coverList = coverList ?: ""
        tmp.contentUUID = contentUUID ?: ""
        tmp.programSetId = programSetId ?: ""
        tmp.contentType = contentType ?: ""
        return tmp
    }
}
