/*
 * Holds the data for one playback request: a type code from the companion constants, a payload, an
 * index and position, an optional callback and two extra flags. Every property is mutable.
 */
package com.renrofen.player

import com.renrofen.libs.callback.PlayerCallback

/**
 *  description : [新视频播放组件] 用于存储播放相关数据
 */
class NewTvPlayerInfo(
    var playType: Int = -1,
    var data: Any? = null,
    var index: Int = 0,
    var position: Int = 0,
    var playerCallback: PlayerCallback? = null
) {
    /**
     * Type codes for playType; its default of -1 matches none of them, and 12 is not defined here.
     */
    companion object {
        //播放单个视频
        const val PLAY_TYPE_SINGLE = 0
        //电视剧
        const val PLAY_TYPE_SERIES = 1
        //直播
        const val PLAY_TYPE_LIVE = 2
        //轮播
        const val PLAY_TYPE_ALTERNATE = 3
        //腾讯
        const val PLAY_TYPE_TENCENT = 4
        //视频间广告
        const val PLAY_TYPE_AD = 5
        //cntv视频播放
        const val PLAY_TYPE_CNTV_VIDEO = 6
        //多媒体播放
        const val PLAY_TYPE_MUL = 7
        // 短视频
        const val PLAY_TYPE_SHORT = 8
        const val PLAY_TYPE_MDD = 9
        // 快速播放接口播放
        const val PLAY_TYPE_FAST = 10
        // 激励广告播放
        const val PLAY_TYPE_INCENTIVE_AD = 11
        const val PLAY_TYPE_RACE_ALTERNATE = 13

    }

    var siteSource: Boolean = false

    var jumpFastLoginCheck: Boolean = false
}
