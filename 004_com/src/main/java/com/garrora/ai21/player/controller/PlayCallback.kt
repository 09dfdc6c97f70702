package com.garrora.ai21.player.controller

import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo

/**
 * What a player of the AI21 layer reports to its controller: the video's info (definitions,
 * try-see), a live channel's position, buffering, preparation, completion (0, 2, 3 ads, 1 the
 * content), errors, time-outs and the VIP charge the video asks for.
 */
interface PlayCallback {

    fun onPlayInfo(kttvNetVideoInfo: KttvNetVideoInfo)

    fun onChannelSwitch(id: String, time: Long)

    fun changePlayWithDelay(delay: Int, type: String?)

    fun clearScreen()

    fun onAdStartPlaying()

    fun onCompletion(what: Int)

    fun onError(what: Int, extra: Int, msg: String?)

    fun onPlayerVipCharge()

    fun onPrepared(map: java.util.LinkedHashMap<String, String>?)

    fun onTimeout(msg: Int)

    fun onVideoBufferEnd(type: String?)

    fun onVideoBufferStart(type: String?)
}
