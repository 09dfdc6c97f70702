/*
 * Callbacks fired when ad playback starts and when it ends.
 */
package com.renrofen.plugin.player.player.ad

interface AdShowListener {

    /**
     * 开始播放广告
     */
    fun startShow()

    /**
     * 结束播放广告
     */
    fun endShow()
}
