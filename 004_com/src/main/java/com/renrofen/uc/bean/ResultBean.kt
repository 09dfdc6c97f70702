/*
 * Holds a result made of error fields and an optional list of reservation records, built on
 * BaseBean. Every field starts as null and can be reassigned, so callers must check each one
 * before use.
 */
package com.renrofen.uc.bean

class ResultBean : BaseBean() {

    var error: String? = null

    var error_description: String? = null

    /**
     * This is a nullable Int, so an unset code stays null instead of defaulting to zero.
     */
    var error_code: Int? = null

    var error_detail_description:String? = null

    /**
     * Stays null until set, and null is a separate state from an empty list.
     */
    var data: List<ReservationOneClickData>? = null

    /**
     * Immutable record with generated equals, hashCode, copy and toString. Only chasingSwitch and
     * reservationSwitch are non-null Ints; every other property is a nullable String.
     */
    data class ReservationOneClickData(
            val actors: String?,
            val airtime: String?,
            val appKey: String?,
            val chasingSwitch: Int,
            val contentId: String?,
            val contentType: String?,
            val contentUUID: String?,
            val description: String?,
            val director: String?,
            val duration: String?,
            val grade: String?,
            val hImage: String?,
            val lastModifiedDate: String?,
            val lastVideoId: String?,
            val new_realExclusive: String?,
            val payStatus: String?,
            val periods: String?,
            val playTime: String?,
            val premiereTime: String?,
            val recentMsg: String?,
            val reservationSwitch: Int,
            val resolution: String?,
            val score: String?,
            val status: String?,
            val subCount: String?,
            val subTitle: String?,
            val title: String?,
            val vImage: String?,
            val videoClass: String?,
            val videoType: String?,
            val vipFlag: String?,
            val year: String?
    )
}
