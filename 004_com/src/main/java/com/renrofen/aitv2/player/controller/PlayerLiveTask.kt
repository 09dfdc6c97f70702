/*
 * Decides whether a live programme can be played and, if it can, builds the VideoDataStruct the
 * player needs. check filters by content type and fetches live info on the IO dispatcher with
 * retries. It then parses the result on the main scope into one of two source branches, and each
 * branch writes start and end times into PlayerCacheHolder and back onto the MediaProgramme. Every
 * outcome goes to the callback as checkFail or checkOK, tagged with this task's uuid. A programme
 * that has not started yet reports checkFail first, then checkOK later from a countdown job that
 * destroy can cancel.
 */
package com.renrofen.aitv2.player.controller

import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.ProgrammeType
import com.renrofen.aitv2.bean.VideoDataStruct
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.aitv2.net.HttpClient
import com.renrofen.AppContext
import com.renrofen.aitv2.player.utils.AiTvTimeUtils
import com.renrofen.aitv2.player.viewmodel.ProgrammeTimeModel
import com.renrofen.aitv2.player.viewmodel.PlayerCacheHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own CoroutineScope, so each launch here runs in the MainScope below and callbacks
 * are delivered on the main dispatcher.
 */
class PlayerLiveTask(private val callback: IPlayerTaskCallback) : IPlayerTask, CoroutineScope {

    companion object {
        const val TAG = "PlayerLiveTask"
    }

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    //唯一标识
    private val uuid: String = UUID.randomUUID().toString()

    /**
     * Holds only the countdown coroutine from startLiveCountDown. The fetch launched in check is
     * not stored here, so isRunning and the cancel in destroy cover just the countdown.
     */
    var job: Job? = null

    /**
     * Set by destroy and checked before a fetch result or fetch error reaches the callback.
     */
    var destroyed = false

    /**
     * Becomes true only on the paths that call checkOK, either directly or when the countdown
     * finishes.
     */
    private var prepared = false

    /**
     * Refers to the PlayerCacheHolder object itself and is used here only to record each
     * contentId's live start and end times.
     */
    val viewModel = PlayerCacheHolder

    override fun check(mediaProgramme: MediaProgramme) {
        Logger2.info(TAG, "start check ${getUuid()}")
        if ((mediaProgramme.contentType != ProgrammeType.TENCENT_LIVE.value)
                && (mediaProgramme.contentType != ProgrammeType.NEWTV_LIVE.value)) {
            Logger2.warn(TAG, "contentType is not ok ${mediaProgramme.contentType}")
            // Only the two live content types go on; anything else fails at once without a network
            // request.
            callback.checkFail(getUuid(), AppContext.getContext().getString(R.string.ai_tv_player_error))
            return
        }

        launch {
            // retryWhen returns true while attempt is 0 or 1, so the request is made at most three
            // times before catch sees the last error.
            flow {
                emit(HttpClient.getAiCmsApi().getLiveInfo(mediaProgramme.contentId))
            }
                    .map { it.bodyToString() as String }
                    .flowOn(Dispatchers.IO)
                    .retryWhen { cause, attempt ->
                        attempt < 2
                    }
                    .catch {
                        // Reached only for upstream failures after retries run out; errors while
                        // parsing inside collect are handled by its own try/catch.
                        Logger2.error(TAG, "http error ${it.message}")
                        // Keeps a late network failure from reporting to a caller that has already
                        // destroyed this task.
                        if (destroyed) {
                            Logger2.warn(TAG, "isDestroy")
                            return@catch
                        }
                        callback.checkFail(getUuid(), AppContext.getContext().getString(R.string.ai_tv_player_net_error))
                    }
                    .collect {
                        try {
                            if (destroyed) {
                                Logger2.warn(TAG, "isDestroy")
                                return@collect
                            }
                            // Expected shape: a top-level code and msg, plus data.liveUrls holding
                            // a JSON string that itself contains a liveUrls array. A missing key
                            // or an empty array throws and lands in the catch below.
                            val jObj = JSONObject(it)
                            val code = jObj.optString("code", "")
                            // A missing code becomes "" and so counts as an error, as does any
                            // value other than "0".
                            if (code != "0") {
                                Logger2.debug(TAG, "error Code $code")
                                val msg = jObj.optString("msg", "")
                                callback.checkFail(getUuid(), msg)
                                return@collect
                            }
                            val data = jObj.getJSONObject("data")
                            val jData: String = data.getString("liveUrls")

                            val upStruct = JSONObject(jData)
                            val jUpStruct = upStruct.getJSONArray("liveUrls")

                            // Only the first entry of the liveUrls array is read. Its liveSource
                            // picks one of the two branches below, and any other value fails.
                            val source = jUpStruct.getJSONObject(0).optString("liveSource", "")

                            if (source == "腾讯") {

                                val pid = jUpStruct.getJSONObject(0).optString("pid", "")
                                val sid = jUpStruct.getJSONObject(0).optString("sid", "")
                                // liveTime is read with the start time at index 0 and the end time
                                // at index 1; optString gives "" for a missing index.
                                val time = jUpStruct.getJSONObject(0).getJSONArray("liveTime")

                                val startTime = AiTvTimeUtils.getInstance().parseLongTime(time.optString(0))
                                val endTime = AiTvTimeUtils.getInstance().parseLongTime(time.optString(1))
                                Logger2.info(TAG, "startTime $startTime ${time.optString(0)}  endTime $endTime ${time.optString(1)}")
                                // Cached per contentId before the checks below, so the times are
                                // stored even when those checks fail.
                                viewModel.putLiveTime(mediaProgramme.contentId, ProgrammeTimeModel(startTime, endTime))

                                // Built before pid and sid are checked, so the helper's writes to
                                // mediaProgramme, including clearing historyPosition, also happen
                                // on the failure paths.
                                val videoDataStruct = buildTencentStruct(mediaProgramme, pid, sid, startTime, endTime)
                                videoDataStruct.source = "2"

                                // pid and sid become tencentCid and tencentVid; if either is
                                // empty, the check ends.
                                if (pid.isNullOrEmpty() || sid.isNullOrEmpty()) {
                                    Logger2.warn(TAG, "$source pid or sid is null pid=$pid sid=$sid")
                                    callback.checkFail(getUuid(), AppContext.getContext().getString(R.string.ai_tv_player_error))
                                    return@collect
                                }

                                // A zero time counts as unknown and skips its check. Example:
                                // endTime 1000 with system time 2000 reports the stop message.
                                if (endTime != 0L && endTime < AiTVConfig.instant.systemTime.invoke()) {
                                    Logger2.warn(TAG, "$source is over $endTime ${AiTVConfig.instant.systemTime.invoke()}")
                                    callback.checkFail(getUuid(), AppContext.getContext().getString(R.string.ai_tv_player_stop))
                                    return@collect
                                }

                                // Example: startTime 10000 with system time 4000 reports the
                                // not-started message now and starts a countdown that later calls
                                // checkOK with the same uuid.
                                if (startTime != 0L && startTime > AiTVConfig.instant.systemTime.invoke()) {
                                    Logger2.warn(TAG, "$source no start $startTime ${AiTVConfig.instant.systemTime.invoke()}")
                                    callback.checkFail(getUuid(), AppContext.getContext().getString(R.string.ai_tv_player_no_start))
                                    startLiveCountDown(startTime, videoDataStruct)
                                    return@collect
                                }
                                prepared = true
                                callback.checkOK(getUuid(), videoDataStruct)
                            } else if (source == "未来") {

                                // This branch takes the play URL from the sid field and passes
                                // liveId as contentUUID. Empty values are not rejected here.
                                val playUrl = jUpStruct.getJSONObject(0).optString("sid", "")
                                val liveId = jUpStruct.getJSONObject(0).optString("liveId", "")
                                val time = jUpStruct.getJSONObject(0).getJSONArray("liveTime")

                                val startTime = AiTvTimeUtils.getInstance().parseLongTime(time.optString(0))
                                val endTime = AiTvTimeUtils.getInstance().parseLongTime(time.optString(1))

                                viewModel.putLiveTime(mediaProgramme.contentId, ProgrammeTimeModel(startTime, endTime))
                                Logger2.info(TAG, "startTime $startTime ${time.optString(0)}  endTime $endTime ${time.optString(1)}")
                                val videoDataStruct = buildUrlStruct(mediaProgramme, liveId, playUrl, startTime, endTime)
                                videoDataStruct.source = "1"

                                // Same time-window checks as the first branch, with no field check
                                // before them.
                                if (endTime != 0L && endTime < AiTVConfig.instant.systemTime.invoke()) {
                                    Logger2.warn(TAG, "$source is over $endTime ${AiTVConfig.instant.systemTime.invoke()}")
                                    callback.checkFail(getUuid(), AppContext.getContext().getString(R.string.ai_tv_player_stop))
                                    return@collect
                                }

                                if (startTime != 0L && startTime > AiTVConfig.instant.systemTime.invoke()) {
                                    Logger2.warn(TAG, "$source no start $startTime ${AiTVConfig.instant.systemTime.invoke()}")
                                    callback.checkFail(getUuid(), AppContext.getContext().getString(R.string.ai_tv_player_no_start))
                                    startLiveCountDown(startTime, videoDataStruct)
                                    return@collect
                                }


                                prepared = true
                                callback.checkOK(getUuid(), videoDataStruct)
                            } else {
                                Logger2.warn(TAG, "无法识别的直播来源:$source")
                                callback.checkFail(getUuid(), AppContext.getContext().getString(R.string.ai_tv_player_error))
                            }
                        } catch (e: Exception) {
                            // Any exception while parsing or building, such as a JSONException
                            // from getJSONObject, ends as the generic player error.
                            e.printStackTrace()
                            callback.checkFail(getUuid(), AppContext.getContext().getString(R.string.ai_tv_player_error))
                        }
                    }
        }
    }

    /**
     * Setting the flag first means a result still in flight in collect is dropped. Cancelling job
     * stops a pending countdown before its checkOK runs.
     */
    override fun destroy() {
        destroyed = true
        job?.cancel()
    }


    override fun getUuid() = uuid

    /**
     * True only while a countdown is waiting; false before one starts and after it finishes or is
     * cancelled.
     */
    fun isRunning() = job?.isActive ?: false

    override fun isPrepared() = prepared

    /**
     * Also changes mediaProgramme: it stores the times as strings and moves historyPosition into
     * the struct, then resets it to 0, so a later build from the same programme starts at position
     * 0.
     */
    private fun buildUrlStruct(mediaProgramme: MediaProgramme, contentUUID: String, playUrl: String, startTime: Long, endTime: Long): VideoDataStruct {
        val videoDataStruct = VideoDataStruct(mediaProgramme)
        videoDataStruct.playType = 0
        videoDataStruct.dataSource = 1
        mediaProgramme.startTime = startTime.toString()
        mediaProgramme.endTime = endTime.toString()
        videoDataStruct.playUrl = playUrl

        videoDataStruct.liveStartTime = startTime
        videoDataStruct.liveEndTime = endTime
        videoDataStruct.contentUUID = contentUUID
        // hasTime needs both bounds to be nonzero; for example, start 5000 with end 0 gives false.
        videoDataStruct.hasTime = videoDataStruct.liveStartTime != 0L && videoDataStruct.liveEndTime != 0L
        videoDataStruct.historyPosition = mediaProgramme.historyPosition.toInt()
        mediaProgramme.historyPosition  = 0L
        return videoDataStruct
    }

    /**
     * Works like buildUrlStruct but sets tencentVid and tencentCid instead of playUrl and
     * contentUUID. The caller passes pid as tencentCid and sid as tencentVid.
     */
    private fun buildTencentStruct(mediaProgramme: MediaProgramme, tencentCid: String, tencentVid: String, startTime: Long, endTime: Long): VideoDataStruct {
        val videoDataStruct = VideoDataStruct(mediaProgramme)
        videoDataStruct.playType = 0
        videoDataStruct.dataSource = 1
        videoDataStruct.tencentVid = tencentVid
        videoDataStruct.tencentCid = tencentCid
        mediaProgramme.startTime = startTime.toString()
        mediaProgramme.endTime = endTime.toString()
        videoDataStruct.liveStartTime = startTime
        videoDataStruct.liveEndTime = endTime
        videoDataStruct.hasTime = videoDataStruct.liveStartTime != 0L && videoDataStruct.liveEndTime != 0L
        videoDataStruct.historyPosition = mediaProgramme.historyPosition.toInt()
        mediaProgramme.historyPosition = 0L
        return videoDataStruct
    }

    /**
     * 未开播 倒计时
     */
    private fun startLiveCountDown(startTime: Long, videoDataStruct: VideoDataStruct) {
        // Stored in job so that destroy can cancel it and isRunning can report on it.
        job = launch {
            Logger2.info(TAG, "no start begin countDown")
            //开播五秒后再开始播放
            val delayTime = startTime - AiTVConfig.instant.systemTime.invoke() + 5000L
            delay(delayTime)
            Logger2.info(TAG, "no start countDown ok start!!!!!!!")
            // Reports the struct built before the earlier checkFail, so the callback receives the
            // same VideoDataStruct once the programme has started.
            prepared = true
            callback.checkOK(getUuid(), videoDataStruct)
        }

    }
}
