/*
 * Program info record with every field nullable and settable, so any field can stay null when it
 * is never assigned. It replaces BaseBean's toJson-based toString with a fixed hand-written text
 * listing.
 */
package com.renrofen.uc.bean

class CmsProgramInfoBean : BaseBean() {

    var content_id: String? = null

    var title: String? = null

    var sub_title: String? = null

    /**
     * Separate from the Long play_time below; toString never prints this String field.
     */
    var playTime: String? = null

    var play_time: Long? = null

    var reservation_num: String? = null

    var content_uuid: String? = null

    var content_type: String? = null

    var video_type: String? = null

    var video_class: String? = null

    var v_image: String? = null

    var h_image: String? = null

    var recent_msg: String? = null

    var grade: String? = null

    var real_exclusive: String? = null

    var pay_status: String? = null

    var resolution: String? = null

    var duration: Long? = null

    var periods: Int? = null

    var tid: Long? = null

    var uc_id: Long? = null

    var uc_did: Long? = null

    var ts: String? = null

    /**
     * The entry labelled playTime prints play_time, not playTime, so the String playTime never
     * appears in this output.
     */
    override fun toString(): String {
        return "CmsProgramInfoBean(content_id=$content_id, title=$title, sub_title=$sub_title, playTime=$play_time , reservation_num=$reservation_num ,content_uuid=$content_uuid, content_type=$content_type, video_type=$video_type, video_class=$video_class, v_image=$v_image, h_image=$h_image, recent_msg=$recent_msg, grade=$grade, real_exclusive=$real_exclusive, pay_status=$pay_status, resolution=$resolution, duration=$duration, periods=$periods, tid=$tid, uc_id=$uc_id, uc_did=$uc_did, ts=$ts)"
    }

}
