/*
 * Describes one reservable programme: ids, titles, poster images, type labels, play time,
 * reservation count, exclusive label, reservation flag, click action and online time. Equality and
 * hashing cover all fifteen fields, so two parsed copies are equal only when every value matches.
 * toString prints a short subset.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
class ReservationData {
    // 节目ID
    var contentId: String? = null
    // 内容类型
    var contentType: String? = null
    // 首标题
    var title: String? = null
    // 副标题
    var subTitle: String? = null
    // 海报地址
    var image: String? = null
    // 水平海报地址
    var horImage: String? = null
    // 垂直海报地址
    var verImage: String? = null
    // 节目类型
    var typeName: String? = null
    // 主题类型
    var themeType: String? = null
    // 播出时间
    var playTime: String? = "2025-03-02 01:00:00"
    // 预约人数
    var reservationNum: String? = "300万预约"
    // 独家标签
    var realExclusive: String? = ""
    // 预约标志
    var isReservation: Boolean = false
    // 点击动作类型
    var actionType: String? = null
    // 上线时间
    var onlineTime: Long? = 0L

    /**
     * Objects are equal only when they have the same class and all fifteen fields match, with null
     * matching null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check rejects null and subclasses, which keeps equality symmetric.
        if (javaClass != other?.javaClass) return false
        other as ReservationData
        if (contentId != other.contentId) return false
        if (contentType != other.contentType) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (image != other.image) return false
        if (horImage != other.horImage) return false
        if (verImage != other.verImage) return false
        if (typeName != other.typeName) return false
        if (themeType != other.themeType) return false
        if (playTime != other.playTime) return false
        if (reservationNum != other.reservationNum) return false
        if (realExclusive != other.realExclusive) return false
        if (isReservation != other.isReservation) return false
        if (actionType != other.actionType) return false
        if (onlineTime != other.onlineTime) return false

        return true
    }

    /**
     * Folds the same fields that equals uses with the multiplier 31, so equal objects hash alike;
     * a null field adds 0 at its step.
     */
    override fun hashCode(): Int {
        var result = contentId?.hashCode() ?: 0
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (horImage?.hashCode() ?: 0)
        result = 31 * result + (verImage?.hashCode() ?: 0)
        result = 31 * result + (typeName?.hashCode() ?: 0)
        result = 31 * result + (themeType?.hashCode() ?: 0)
        result = 31 * result + (playTime?.hashCode() ?: 0)
        result = 31 * result + (reservationNum?.hashCode() ?: 0)
        result = 31 * result + (realExclusive?.hashCode() ?: 0)
        // Boolean hashes to 1231 for true and 1237 for false.
        result = 31 * result + isReservation.hashCode()
        result = 31 * result + (actionType?.hashCode() ?: 0)
        // A null onlineTime and the default 0L both add 0 here, though equals still tells them
        // apart.
        result = 31 * result + (onlineTime?.hashCode() ?:0)
        return result
    }

    /**
     * Only part of the fields is printed, so two unequal objects can give the same text.
     */
    override fun toString(): String {
        return "ReservationData(contentId=$contentId, title=$title, subTitle=$subTitle, image=$image, typeName=$typeName, onlineTime=$playTime, reservationNum=$reservationNum)"
    }


}
