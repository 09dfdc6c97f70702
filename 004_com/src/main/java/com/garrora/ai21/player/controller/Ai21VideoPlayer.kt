package com.garrora.ai21.player.controller

import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout
import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.ktx.toSafeLong
import com.garrora.ai21.ktx.toTimestamp
import com.renrofen.libs.Libs
import java.util.LinkedHashMap
import tv.pelbevex.icntvplayersdk.BasePlayer
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper

/**
 * The AI21 player over the project's NewTV player SDK: plays the struct's play url in the layout,
 * relays the SDK's events to the PlayCallback; a live one keeps its position on the live clock of
 * BaseLivePlayer (from the programme's start), an on-demand one asks the SDK.
 */
class Ai21VideoPlayer(seekable: Boolean, private val uuid: String) : BaseLivePlayer(seekable), PlaybackEngine {

    private var player: BasePlayer? = null

    private var silent = false

    private val sdkCallback = object : NewTVPlayerInterface {
        override fun onPrepared(map: LinkedHashMap<String, String>?) {
            eventRelay.onPrepared(map)
            if (!prepared) {
                prepared = true
                if (!seekable) {
                    position = Ai21Config.instant.systemTime.invoke() - (videoData?.liveStartTime ?: 0L)
                    startPositionProcess()
                }
            }
        }

        override fun onBufferStart(type: String?) {
            eventRelay.onVideoBufferStart(type)
        }

        override fun onBufferEnd(type: String?) {
            eventRelay.onVideoBufferEnd(type)
        }

        override fun onJumpToDetail(contentType: Int, list: MutableList<String>?, eventContent: String?, eventTip: String?) {
        }

        override fun onError(what: Int, extra: Int, msg: String?) {
            eventRelay.onError(what, extra, msg)
        }

        override fun onAdStartPlaying() {
            eventRelay.onAdStartPlaying()
        }

        override fun onCompletion(type: Int) {
            eventRelay.onCompletion(type)
        }

        override fun onTimeout(type: Int) {
            eventRelay.onTimeout(type)
        }

        override fun onBandWidthUpdate(list: MutableList<Int>?) {
        }
    }

    override fun playVideo(context: Context, layout: FrameLayout, videoDataStruct: VideoDataStruct, callBack: PlayCallback): Boolean {
        playCallback = callBack
        videoData = videoDataStruct
        this.context = context
        val info = NewTVPlayerInfo()
        info.appKey = Libs.get().getAppKey()
        info.channeId = Libs.get().getChannelId()
        info.deviceId = Ai21Config.instant.deviceId
        info.playUrl = videoDataStruct.playUrl
        info.seriesContentID = videoDataStruct.contentUUID
        info.programContentID = videoDataStruct.playerProgramme.contentId
        info.playType = if (seekable) 0 else 1
        info.startPosition = videoDataStruct.historyPosition.toInt()
        player = NewTvPlayerWrapper.getInstance().getPlayer(layout.context, layout, info, sdkCallback, null)
        return player != null
    }

    override fun releaseVideo() {
        stopPositionProcess()
        player?.release()
        player = null
        playCallback = null
        prepared = false
    }

    override fun startVideo(): Boolean {
        paused = false
        player?.startVideo()
        if (prepared && !seekable) startPositionProcess()
        return player != null
    }

    override fun pauseVideo(): Boolean {
        paused = true
        stopPositionProcess()
        player?.pauseVideo()
        return player != null
    }

    override fun seekTo(time: Long) {
        if (seekable) player?.seekTo(time)
    }

    override fun getCurrentPosition(): Long {
        return if (seekable) (player?.currentPosition ?: 0).toLong() else position
    }

    override fun getDuration(): Long {
        return if (seekable) (player?.duration ?: 0).toLong()
        else (videoData?.liveEndTime ?: 0L) - (videoData?.liveStartTime ?: 0L)
    }

    override fun getBufferedPosition(): Long = getCurrentPosition()

    override fun isADRunning(): Boolean = player?.isADPlaying ?: false

    override fun isPaused(): Boolean = paused

    override fun isPlaying(): Boolean = player?.isPlaying ?: false

    override fun isPlayingAD(): Boolean = player?.isADPlaying ?: false

    override fun isReady(): Boolean = prepared

    override fun isSeekable(): Boolean = seekable

    override fun isVod(): Boolean = seekable

    override fun getPlayId(): String = uuid

    /**
     * The next programme of the channel that plays on: the live clock counts from its start, as
     * the live checks set it (a Tencent one's times are millis, a NewTV one's dates).
     */
    override fun loadProgramme(playerProgramme: PlayerProgramme) {
        val data = videoData ?: return
        data.liveStartTime = if (data.dataSource == 1) playerProgramme.startTime.toSafeLong() else playerProgramme.startTime.toTimestamp()
        data.liveEndTime = if (data.dataSource == 1) playerProgramme.endTime.toSafeLong() else playerProgramme.endTime.toTimestamp()
        data.hasTime = data.liveStartTime != 0L && data.liveEndTime != 0L
        if (!seekable) position = Ai21Config.instant.systemTime.invoke() - data.liveStartTime
    }

    override fun onKeyEvent(event: KeyEvent): Boolean = false

    override fun setDataSource(definit: String) {
        player?.setDataSource(definit)
    }

    /** the SDK's players of types 0 and 1 take no speed (README) */
    override fun setPlaySpeedRatio(speedRatio: Float) {
    }

    override fun setVideoSilent(isSilent: Boolean) {
        silent = isSilent
        player?.setVideoSilent(isSilent)
    }

    override fun setXYaxis(xyAxisType: Int) {
        player?.setVideoSize(xyAxisType)
    }
}
