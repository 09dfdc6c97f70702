/*
 * Holds ad display flags for the corner, pause, progress bar, buffer and pre-roll slots; their
 * setters are private, so other code can only read them.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
class SpecialAdConfigBean {
    /**
     * 角标
     */
    var corner : Int?=null
        private set
    /**
     * 暂停
     */
    var pause : Int?=null
        private set
    /**
     * 进度条
     */
    var progressBar : Int?=null
        private set
    /**
     * 缓冲
     */
    var buffer : Int?=null
        private set
    /**
     * 前贴
     */
    var patch : Int?=null
        private set
    /**
     * 信息流
     */
    val newsfeed : Int?=0

    /**
     * Leaves out newsfeed, which stays 0.
     */
    override fun toString(): String {
        return "SpecialAdConfigBean(corner=$corner, pause=$pause, progressBar=$progressBar, buffer=$buffer, patch=$patch)"
    }

}
