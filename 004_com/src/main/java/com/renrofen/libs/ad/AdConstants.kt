/*
 * Holds the string keys that name each ad slot kind, such as pause, curtain, pre-roll, float and
 * incentive. Because they are const vals, each value is inlined at its use site, so changing a key
 * means recompiling every caller.
 */
package com.renrofen.libs.ad

/**
 * Each key is a plain string, and only the Chinese doc comments tell the slot kinds apart.
 */
object AdConstants {
    /**
     * 广告位-暂停广告
     */
    const val AD_PAUSE = "pause"

    /**
     * 广告位-过场广告
     */
    const val AD_CURTAIN = "curtain"

    /**
     * 广告位-流量广告
     */
    const val AD_FLOW = "flow"

    /**
     * 广告位-贴片广告前贴片
     */
    const val AD_BEFORE = "before"

    /**
     * 广告位-贴片广告前贴片
     */
    const val AD_BEFORE_LIVE = "before_live"

    /**
     * 广告位-贴片广告后贴片
     */
    const val AD_AFTER = "after"

    /**
     * 广告位-buffer广告
     */
    const val AD_BUFFER = "buffer"

    /**
     * 广告位-快进前贴片
     */
    const val AD_FAST = "fast"

    /**
     * 广告位-浮层广告
     */
    const val AD_FLOAT = "float"

    /**
     * 广告位-直播浮层广告
     */
    const val AD_FLOAT_LIVE = "float_live"

    /**
     * 广告位-进度条广告
     */
    const val AD_PROGRESS_BAR = "progress_bar"

    /**
     * 广告位-激励式视频广告
     */
    const val AD_INCENTIVE = "motivate"

}
