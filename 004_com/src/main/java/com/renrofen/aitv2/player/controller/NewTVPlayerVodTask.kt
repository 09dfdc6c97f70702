/*
 * Asks the player-check service whether a programme may be played and, on success, turns its
 * answer into a VideoDataStruct for the callback. check launches a coroutine on the main scope;
 * the request is built and sent, and the body read, on the IO dispatcher with retries, then parsed
 * and mapped on the main thread. translateCdnUrl picks one address from the answer's CDN list, and
 * a missing parse result or address is reported through checkFail. Each callback carries this
 * task's uuid, and prepared turns true just before checkOK is sent. destroy cancels the scope,
 * which stops a running check.
 */
package com.renrofen.aitv2.player.controller

import android.text.TextUtils
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.cms.bean.CdnUrl
import com.renrofen.aitv2.bean.ChkPlayResult
import com.renrofen.cms.bean.ChkRequest
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.VideoDataStruct
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.aitv2.net.HttpClient
import com.renrofen.AppContext
import com.renrofen.aitv2.player.util.PlayResultParser
import com.renrofen.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.CoroutineContext

class NewTVPlayerVodTask(private val callback: IPlayerTaskCallback) : IPlayerTask, CoroutineScope {

    /**
     * Main scope, so collect and every callback run on the main thread; destroy cancels this scope
     * through coroutineContext, after which launched checks no longer run.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Fixed for the task instance and sent with every callback, so the receiver can tell which
     * task a result belongs to.
     */
    private val uuid = UUID.randomUUID().toString()

    /**
     * Set only on a successful check and never reset here.
     */
    private var prepared = false

    companion object {
        const val TAG = "NewTVPlayerVodTask"
    }

    override fun destroy() {
        cancel()
    }

    @ExperimentalCoroutinesApi
    override fun check(mediaProgramme: MediaProgramme) {
        Logger2.info(TAG, "start check ${getUuid()}")
        launch {
            // The whole block, including buildRequest, runs again on each retry, so a failed
            // attempt rebuilds and resends the request.
            flow {
                val request = buildRequest(
                    mediaProgramme.contentUUID,
                    mediaProgramme.programSetId,
                    false,
                    mediaProgramme.systemSource
                )
                val body = RequestBody.create(
                    MediaType.parse("Content-Type, application/json"),
                    Gson().toJson(request)
                )
                emit(
                    HttpClient.getPlayerCheckApi()
                        .getCheckResult(body, "")
                )
            }.map {
                it.bodyToString() as String
            }.flowOn(Dispatchers.IO)
                // retry the request at most twice
                .retryWhen { _, attempt -> attempt < 2 }
                .catch {
                    // Only failures from upstream reach here, once the retries are used up: the
                    // request, the body read or the cast. Exceptions thrown inside collect are not
                    // handled by this operator.
                    Logger2.error(TAG, "http error ${it.message}")
                    callback.checkFail(
                        getUuid(),
                        AppContext.getContext().getString(R.string.ai_tv_player_net_error)
                    )
                }
                .collect {
                    val playResult = PlayResultParser.getInstance().parse(it)
                    if (playResult == null) {
                        Logger2.warn(
                            TAG,
                            "playResult is null"
                        )
                        callback.checkFail(
                            getUuid(),
                            AppContext.getContext().getString(R.string.ai_tv_player_error)
                        )
                    } else {
                        // A null address means the answer had no usable entry; return@collect ends
                        // only this emission.
                        val url = translateCdnUrl(playResult)
                        if (url == null) {
                            callback.checkFail(
                                getUuid(),
                                AppContext.getContext().getString(R.string.ai_tv_player_error)
                            )
                            return@collect
                        }

                        val videoDataStruct = VideoDataStruct(mediaProgramme)

                        val isEncrypted = playResult.encryptFlag
                        // A key is only set for encrypted content. The play key is passed on as the
                        // check returns it (no key decoder is built).
                        if (isEncrypted) {
                            videoDataStruct.key = playResult.decryptKey
                        }
                        videoDataStruct.playType = 0
                        videoDataStruct.playUrl = url
                        videoDataStruct.programUUID = playResult.contentUUID
                        if (!TextUtils.isEmpty(playResult.duration)) {
                            val duration = playResult.duration
                            // Parsed only when non-empty; a non-numeric duration throws here,
                            // outside the try below.
                            videoDataStruct.duration = duration.toInt()
                        }
                        try {
                            // If vipFlag is not numeric, toFloat throws before vipFlag,
                            // dataSource, deviceID and categoryIds are set; the stack trace is
                            // printed and the check still succeeds without them.
                            if (!TextUtils.isEmpty(playResult.vipFlag)) {
                                videoDataStruct.price = playResult.vipFlag.toFloat()
                            }
                            videoDataStruct.vipFlag = playResult.vipFlag
                            videoDataStruct.dataSource = 0
                            videoDataStruct.deviceID = AiTVConfig.instant.model
                            videoDataStruct.categoryIds = playResult.categoryIds
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        videoDataStruct.setHasTime(false)
                        videoDataStruct.historyPosition = mediaProgramme.historyPosition.toInt()
                        // The stored resume position is handed to this play once and cleared, so a
                        // later check of the same programme object starts from zero.
                        mediaProgramme.historyPosition = 0
                        prepared = true
                        callback.checkOK(
                            getUuid(),
                            videoDataStruct
                        )
                    }
                }
        }
    }

    override fun getUuid(): String {
        return uuid
    }

    override fun isPrepared(): Boolean {
        return prepared
    }

    private fun buildRequest(
        programmeId: String,
        albumId: String,
        isLive: Boolean,
        sitSource: String
    ): ChkRequest {
        // Fills a check request from the global config and the programme; check always passes
        // isLive as false, and albumId stays unset when empty.
        val request = ChkRequest()
        val aiTV = AiTVConfig.instant
        request.appKey = aiTV.region
        request.channelId = aiTV.sceneId
        request.siteSource = sitSource
        request.id = programmeId
        request.carouselFlag = isLive
        if (!TextUtils.isEmpty(albumId)) {
            request.albumId = albumId
        }
        request.terminalVersion = aiTV.token
        return request
    }

    // Picks the first HD, TS or M3U8 address served by the same CDN as the first entry.
    private fun translateCdnUrl(result: ChkPlayResult): String? {
        Logger2.debug(
            TAG,
            "translateCdnUrl: "
        )
        val playResults: MutableList<CdnUrl> = ArrayList()
        val serverUrls = result.data
        // Keeps every entry whose CNDId equals the first entry's; entry 0 always matches itself,
        // so the list is empty only when result.data is empty, and then serverUrls[0] is never
        // read.
        for (i in serverUrls.indices) {
            if (TextUtils.equals(
                    serverUrls[i].CNDId,
                    serverUrls[0].CNDId
                )
            ) {
                playResults.add(serverUrls[i])
                Logger2.debug(
                    TAG,
                    "sendSharpnessesToSetting: " + serverUrls[i]
                )
            }
        }
        if (playResults.size < 1) {
            Logger2.error(
                TAG,
                "鉴权接口后没有返回视频地址"
            )
            return null
        }
        // Entries are tried in list order, not by type priority: for [TS, HD] the TS address is
        // returned. HD must match exactly, TS only as all upper or all lower case, M3U8 in any
        // case.
        for (i in playResults.indices) {
            if ("HD" == playResults[i].mediaType) {
                return playResults[i].playURL
            } else if ("ts" == playResults[i].mediaType || "TS" == playResults[i].mediaType) {
                return playResults[i].playURL
            } else if ("M3U8" == playResults[i].mediaType?.toUpperCase(Locale.getDefault())) {
                return playResults[i].playURL
            }
        }
        Logger2.debug(
            TAG,
            "translateCdnUrl: 鉴权结束"
        )
        // Null is returned when no entry of the first CDN has a known type, and the check is then
        // reported as failed.
        return null
    }
}
