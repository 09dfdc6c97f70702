/*
 * Events a player controller reports to its owner: prepared info, buffering start and end, errors,
 * completion, timeouts, ad start and a delayed-play request carrying a URL.
 */
package com.renrofen.aitv2.player.controller

import java.util.LinkedHashMap

interface IPlayCallBackEvent {
    fun onPrepared(linkedHashMap: LinkedHashMap<String, String>?)

    fun onVideoBufferStart(startType: String?)

    fun onVideoBufferEnd(startType: String?)

    fun onError(what: Int, extra: Int, msg: String?)

    fun onCompletion(type: Int)

    fun onTimeout(timeout: Int)

    /**
     * 获取到广告开始播放的回调
     */
    fun onAdStartPlaying()


    /**
     * 延迟播放控制
     */
    fun changePlayWithDelay(delay: Int, url: String?)

}
