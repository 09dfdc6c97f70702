/*
 * Holds one playable item's stream details, with equality and hashing based on identity and
 * stream-address fields only.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

/**
 * Tells shrinking tools such as R8 to keep this class and its members.
 */
@Keep
data class Video(
        var videoType: String?,
        var contentId: String?,
        var contentUUID: String?,
        var liveUrl: String? = "",
        var bufferStartTime: Int = 0,
        var bufferTime: Int = 0,
        var liveParam: List<LiveParam>? = null,
        var liveUrls: List<LiveUrls>? = null,
        var title: String?,
        var streamPayConfig: List<StreamPayConfig>? = null,

        var playStartTime: String? = null,
        var playEndTime: String? = null

){

    /**
     * Replaces the generated equality: videos match when type, both ids, live URL, live parameters
     * and title match; buffer times, URL lists, pay config and play times are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is Video) {
            return false
        }
        if (this.videoType != other.videoType) return false
        if (this.contentId != other.contentId) return false
        if (this.contentUUID != other.contentUUID) return false
        if (this.liveUrl != other.liveUrl) return false
        if (this.liveParam != other.liveParam) return false
        if (this.title != other.title) return false


        return true
    }

    /**
     * Hashes the fields equals compares except title, so equal videos get the same hash; a null
     * field adds 0.
     */
    override fun hashCode(): Int {
        var result = videoType?.hashCode() ?: 0
        result = 31 * result + (contentId?.hashCode() ?: 0)
        result = 31 * result + (contentUUID?.hashCode() ?: 0)
        result = 31 * result + (liveUrl?.hashCode() ?: 0)
        result = 31 * result + (liveParam?.hashCode() ?: 0)
        return result
    }
}
