/*
 * Describes one ad slot: its start and end timestamps as strings, its start offset within the
 * video, its length in seconds, and whether it has already played.
 */
package com.renrofen.cms.bean

class AdItem {


    /**
     * 广告开始时间点(时间戳)
     */
    var adStartTime: String? = null
        private set

    /**
     * 广告结束时间点(时间戳)
     */
    var adEndTime: String? = null
        private set

    /**
     * 广告开始时间(相对视频开始)
     */
    var adStartDuration: Int? = null
        private set

    /**
     * 广告时长(秒)
     */
    var adSeconds: Int? = null
        private set

    /**
     * 是否播放过
     */
    var play: Boolean = false

    /**
     * Leaves out the play flag.
     */
    override fun toString(): String {
        return "AdItem(adStartTime=$adStartTime, adEndTime=$adEndTime, adStartDuration=$adStartDuration, adSeconds=$adSeconds)"
    }


}
