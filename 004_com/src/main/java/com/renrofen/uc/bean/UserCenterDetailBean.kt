/*
 * Carries the playback details of a user-center record: the child item that was played, the
 * watched time and progress, and its CMS info.
 */
package com.renrofen.uc.bean

class UserCenterDetailBean : BaseBean() {
    var child_content: String? = null
    var child_content_type: String? = null
    var watch_duration: Long? = null//已观看时长
    var watch_progress: Long? = null//观看进度
    var cms_program_info: CmsProgramInfoBean? = null
    var real_watch_duration: Long? = null
    var tid: Long? = null
    var uc_id: Long? = null
    var ts: String? = null

    /**
     * Prints every field, and the nested CMS object through its own toString.
     */
    override fun toString(): String {
        return "UserCenterDetailBean(child_content=$child_content, child_content_type=$child_content_type, watch_duration=$watch_duration, watch_progress=$watch_progress, cms_program_info=$cms_program_info, real_watch_duration=$real_watch_duration, tid=$tid, uc_id=$uc_id, ts=$ts)"
    }

}
