/*
 * Checks whether a media programme can be played as a seekable Tencent live stream and reports the
 * outcome through the callback under a per-instance random session id. check rejects the wrong
 * content type and programmes whose start time is still ahead of the system clock. It then looks
 * the channel up in the shared AiTVConfig channel map, and on a miss it fetches every channel over
 * HTTP and refills that map before looking again. Coroutines run in the task's own MainScope, so
 * calling destroy cancels any fetch still in flight.
 */
package com.renrofen.aitv2.player.controller

import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AllChannel
import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.ProgrammeType
import com.renrofen.aitv2.bean.VideoDataStruct
import com.renrofen.aitv2.extension.parseLongOrZero
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.aitv2.net.HttpClient
import com.renrofen.AppContext
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own CoroutineScope, so each launch inside check is tied to mainScope and is stopped
 * by destroy.
 */
class TencentPlayerRpTask(private val callback: IPlayerTaskCallback) :
        IPlayerTask, CoroutineScope {

    companion object {
        const val TAG = "TencentPlayerRpTask"
    }

    private val mainScope = MainScope()

    /**
     * Set to true only on the paths that call checkOK; it stays false after any failure.
     */
    private var prepared = false

    /**
     * Generated once per task and passed with every callback, so the receiver can tell which task
     * a result belongs to.
     */
    private val sessionId: String = UUID.randomUUID().toString()

    /**
     * The channel's pid is stored as tencentCid and its sid as tencentVid. Start and end times are
     * parsed from the programme's strings with parseLongOrZero.
     */
    private fun createVideoDataStruct(
            mediaProgramme: MediaProgramme, tencentCid: String?, tencentVid: String?
    ): VideoDataStruct {
        val videoInfo = VideoDataStruct(mediaProgramme)
        videoInfo.playType = 0
        videoInfo.dataSource = 1
        videoInfo.tencentVid = tencentVid
        videoInfo.tencentCid = tencentCid
        videoInfo.liveStartTime = parseLongOrZero(mediaProgramme.startTime)
        videoInfo.liveEndTime = parseLongOrZero(mediaProgramme.endTime)
        videoInfo.hasTime = true
        videoInfo.historyPosition = mediaProgramme.historyPosition.toInt()
        // The programme's historyPosition is copied into the struct and then reset to 0, so a
        // later use of the same programme object starts at 0.
        mediaProgramme.historyPosition = 0
        return videoInfo
    }

    @ExperimentalCoroutinesApi
    override fun check(mediaProgramme: MediaProgramme) {
        Logger2.info(TAG, "start check $sessionId")

        if (mediaProgramme.contentType != ProgrammeType.TENCENT_CAN_SEEK_LIVE.value) {
            Logger2.warn(TAG, " contentType is not ok ${mediaProgramme.contentType}")
            callback.checkFail(sessionId, AppContext.getContext().getString(R.string.ai_tv_player_error))
            return
        }

        // Fails with the "no start" message when the programme begins after the current system
        // time. For example, startTime 2000 against a clock of 1500 is rejected.
        if (parseLongOrZero(mediaProgramme.startTime) > AiTVConfig.instant.systemTime.invoke()) {
            Logger2.warn(TAG, " no start ${mediaProgramme}.startTime ${AiTVConfig.instant.systemTime.invoke()}")
            callback.checkFail(sessionId, AppContext.getContext().getString(R.string.ai_tv_player_no_start))
            return
        }

        val channel = AiTVConfig.instant.channelMap[mediaProgramme.contentUUID]
        if (channel != null) {
            val pid = channel.pid
            val sid = channel.sid
            // Both ids must be non-null and non-empty. Otherwise the cached channel is treated as
            // unusable and no network refresh is attempted.
            if (!pid.isNullOrEmpty() && !sid.isNullOrEmpty()) {
                val videoInfo = createVideoDataStruct(mediaProgramme, channel.pid, channel.sid)
                prepared = true
                callback.checkOK(sessionId, videoInfo)
            } else {
                Logger2.warn(TAG, " pid or sid from cache is null pid=${channel.pid} sid=${channel.sid}")
                callback.checkFail(sessionId, AppContext.getContext().getString(R.string.ai_tv_player_error))
            }
        } else {
            // Channel not cached yet: load the channel list and fill the cache
            launch {
                // Only the call and the Gson parse in map run on Dispatchers.IO, because flowOn
                // moves the upstream stages. The callbacks in catch and collect stay on the main
                // scope.
                flow { emit(HttpClient.getAiCmsApi().getAllChannels(AiTVConfig.instant.region, AiTVConfig.instant.sceneId)) }
                        .map {
                            if (AllChannel::class.java == String::class.java) {
                                it.bodyToString() as AllChannel
                            } else {
                                // Parses the response body into AllChannel using Gson with
                                // KotlinAdapterFactory registered.
                                GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
                                        .fromJson(it.bodyToString(), AllChannel::class.java)
                            }
                        }
                        .flowOn(Dispatchers.IO)
                        .retryWhen { _, attempt -> attempt < 2 }
                        .catch {
                            callback.checkFail(sessionId, AppContext.getContext().getString(R.string.ai_tv_player_net_error))
                        }
                        .collect {
                            // Any errorCode other than the string "0" fails the check without
                            // touching the cache.
                            if (it.errorCode != "0") {
                                Logger2.warn(TAG, " errorCode ${it.errorCode}")
                                callback.checkFail(
                                        sessionId, AppContext.getContext().getString(R.string.ai_tv_player_error)
                                )
                            } else {
                                // Every returned channel is stored under its id as a string, or
                                // under "" when the id is null. Entries with the same key
                                // overwrite earlier ones.
                                it.data?.forEach { channel ->
                                    AiTVConfig.instant.channelMap[channel.id?.toString()
                                            ?: ""] = channel
                                }
                                // The lookup repeats the cached path's checks against the
                                // refreshed map. A missing channel or an empty pid or sid each
                                // lead to checkFail.
                                val aiChannel = AiTVConfig.instant.channelMap[mediaProgramme.contentUUID]
                                if (aiChannel != null) {
                                    val pid = aiChannel.pid
                                    val sid = aiChannel.sid
                                    if (!pid.isNullOrEmpty() && !sid.isNullOrEmpty()) {
                                        val videoInfo =
                                                createVideoDataStruct(mediaProgramme, aiChannel.pid, aiChannel.sid)
                                        prepared = true
                                        callback.checkOK(sessionId, videoInfo)
                                    } else {
                                        Logger2.warn(TAG, " pid or sid from http cache is null pid=${aiChannel.pid} sid=${aiChannel.sid}")
                                        callback.checkFail(sessionId, AppContext.getContext().getString(R.string.ai_tv_player_error))
                                    }
                                } else {
                                    Logger2.warn(TAG, " Channel not found ${mediaProgramme.contentUUID}")
                                    callback.checkFail(sessionId, AppContext.getContext().getString(R.string.ai_tv_player_error))
                                }
                            }
                        }
            }
        }
    }

    override fun destroy() {
        // Cancelling the scope stops a pending channel fetch, so its callbacks will not fire.
        mainScope.cancel()
    }

    override fun getUuid(): String = sessionId

    override fun isPrepared(): Boolean = prepared

    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

}
