/*
 * Room entity for the medias table, one row per mediaId, recording subscription state and time.
 * Only mediaId, name, head_url, sub_status and sub_time are columns. The @Ignore fields hold
 * in-memory source, type and tracking ids that never reach the database.
 */
package com.renrofen.aitv2.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "medias")
class Media(
        @PrimaryKey
        var mediaId: String = "",

        @ColumnInfo(name = "name")
        var mediaCode: String = "",

        @ColumnInfo(name = "head_url")
        var mediaCodeImg: String = "",

        @ColumnInfo(name = "sub_status")
        var subStatus: String = "1", // 1 已订阅、0 未订阅

        @ColumnInfo(name = "sub_time")
        var subTime: Long = System.currentTimeMillis(),

        @Ignore
        var subscriberSource: SubscriberSourceType = SubscriberSourceType.OPTIONAL,

        @Ignore
        val mediaType: MediaType = MediaType.NORMAL,

        @Ignore
        val expId: String = "",

        @Ignore
        val strategyId: String = "",

        @Ignore
        val logId: String = "",

        @Ignore
        val retrieveId: String = "",

        @Ignore
        val weight: String = ""

) {
    /**
     * UI play state, declared outside the constructor; it is not stored and not compared by
     * equals.
     */
    @Ignore
    var isPlaying: Boolean = false

    /**
     * Equality uses mediaId, mediaCode, mediaCodeImg, subStatus and mediaType only. Two objects
     * that differ only in subTime, source, tracking ids or isPlaying count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance never equals a plain Media.
        if (javaClass != other?.javaClass) return false

        other as Media

        if (mediaId != other.mediaId) return false
        if (mediaCode != other.mediaCode) return false
        if (mediaCodeImg != other.mediaCodeImg) return false
        if (subStatus != other.subStatus) return false
        if (mediaType != other.mediaType) return false
        return true
    }

    /**
     * Hashes the same five fields that equals compares. Changing one method without the other
     * breaks lookups in hash sets and maps.
     */
    override fun hashCode(): Int {
        var result = mediaId.hashCode()
        result = 31 * result + mediaCode.hashCode()
        result = 31 * result + mediaCodeImg.hashCode()
        result = 31 * result + subStatus.hashCode()
        result = 31 * result + mediaType.hashCode()
        return result
    }

    /**
     * Lists every field, including those that equals ignores.
     */
    override fun toString(): String {
        return "Media(mediaId='$mediaId', mediaCode='$mediaCode', mediaCodeImg='$mediaCodeImg', subStatus='$subStatus', subTime=$subTime, subscriberSource=$subscriberSource, mediaType=$mediaType, expId='$expId', strategyId='$strategyId', logId='$logId', retrieveId='$retrieveId', weight='$weight', isPlaying=$isPlaying)"
    }


}
