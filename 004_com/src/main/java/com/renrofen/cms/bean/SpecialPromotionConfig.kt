/*
 * Holds promotion settings for the video pause page, the corner label and auto-close timing.
 * switch, fullscreenSwitch, buttonTxt and cornerTxt can be set from outside; the other fields have
 * private setters, so other code can only read them.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
class SpecialPromotionConfig {
    /**
     * 是否开关
     */
    var switch : Int? = null

    /**
     * 是否全屏开关 1开 0关
     */
    var fullscreenSwitch : Int? = null

    /**
     * 视频暂停页文案
     */
    var tipTxt : String?=null
        private set
    /**
     * 一键进入上清上层文案
     */
    var enterUpTxt : String? = null
        private set
    /**
     * 视频暂停页按钮文案
     */
    var buttonTxt : String? = null

    var buttons : List<FeedbackBtn>? = null
        private set

    /**
     * 视频角标文案标签，具体如何展示需要处理逻辑例如：“t：0，n：上清上层，a：120” 角标显示样式为“已减20元 距结束03分59秒”
     */
    var cornerTxt : String? = null

    /**
     * 自动关闭上清时间（单位时间：秒）
     */
    var autoCloseTime : Int?=null
        private set

    /**
     * 倒计时开关
     */
    var countdown : Int? = null
        private set

    /**
     * 停投时间
     */
    var stopPromotionTime : Int? = null
        private set

    /**
     * 结束倒计时文案
     */
    var countdownEndTxt : String? = null
        private set

    /**
     * A val set to 0 with no setter, so code in this class never changes it.
     */
    val newsfeed : Int? =0
}
