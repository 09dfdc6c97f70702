/*
 * Holds one search result's fields and turns them into a MediaProgramme by copying a subset of
 * them across.
 */
package com.renrofen.aitv2.bean

/**
 * mediaCode, mediaCodeImg and mediaId are var, so they can be reassigned after construction;
 * contentVideoType and contentVideoClass default to empty strings when not supplied.
 */
data class SearchProgram(
        val actors: String,
        val appKey: String,
        val area: String,
        val channelCode: String,
        val contentId: String,
        val contentType: String,
        val contentUUID: String,
        val definition: String,
        val director: String,
        val drm: Int,
        val duration: Long,
        val endTime: Long,
        val grade: String,
        val hImage: String,
        val heatValue: Int,
        val highLightName: String,
        val isExquisite: Int,
        val isTop: Int,
        val isVertical: Int,
        val language: String,
        val mamId: String,
        var mediaCode: String,
        var mediaCodeImg: String,
        var mediaId: String,
        val movieLevel: Int,
        val title: String,
        val payStatus: Int,
        val programSetId: String,
        val startTime: Long,
        val subtitle: String,
        val upvoteCount: String,
        val vImage: String,
        val contentVideoType: String = "",
        val contentVideoClass: String = ""
) {

    /**
     * The arguments are positional, so their order must match the MediaProgramme constructor. The
     * Long times become decimal strings, so a duration of 3600 becomes "3600". isTop maps to true
     * only when it is exactly 1, so 0 or 2 give false. One slot always gets an empty string, and
     * fields such as actors, director and grade are not carried over.
     */
    fun transformToMediaProgramme(): MediaProgramme {
        return MediaProgramme(
                contentId,
                contentType,
                programSetId,
                title,
                vImage,
                hImage,
                contentUUID,
                duration.toString(),
                startTime.toString(),
                endTime.toString(),
                mediaId,
                mediaCode,
                mediaCodeImg,
                upvoteCount,
                "",
                isTop == 1,
                contentVideoType,
                contentVideoClass
        )
    }

}
