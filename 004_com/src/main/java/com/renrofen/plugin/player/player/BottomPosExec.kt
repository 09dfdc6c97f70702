/*
 * Fills a player recommendation poster slot. bindRecommend checks a config switch and reads
 * content id, video type, content type and recommend params from the player's live or on-demand
 * content. loadRecommend resolves a page id, which is only logged, and setDataToPosLayout fetches
 * a portrait page off the main thread and binds its first program to the poster, hiding the poster
 * on any failure. After a successful bind, reportResult pushes the program and block fields into
 * the sensor SDK and may track a contentView event. Each new request cancels the previous one, so
 * one recommendation job is live per instance.
 */
package com.renrofen.plugin.player.player

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.TxProgramCollectionContent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.log.Logger2
import com.renrofen.logging.PrefixedLogger
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager
import com.renrofen.sensor.logCurrentPage
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.display.bindProgram
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView

class BottomPosExec : CoroutineScope {

    companion object {
        /**
         * Key templates whose %s formatKey fills with a content id or video type; per content
         * family the lookup goes contentId key, then videoType key, then the family ALL key, then
         * the global allKey.
         */
        private const val seriesContentIdKey =
            "PLAYER_RECOMMEND_SERIES_contentId_%s"  // PLAYER_RECOMMEND_SERIES_contentId_XXXX
        private const val seriesVideoTypeKey =
            "PLAYER_RECOMMEND_SERIES_videoType_%s"
        private const val seriesAllKey =
            "PLAYER_RECOMMEND_SERIES_ALL"
        private const val collectionContentIdKey =
            "PLAYER_RECOMMEND_COLLECTION_contentId_%s"
        private const val collectionVideoTypeKey =
            "PLAYER_RECOMMEND_COLLECTION_videoType_%s"
        private const val collectionAllKey =
            "PLAYER_RECOMMEND_COLLECTION_ALL"
        private const val columnContentIdKey =
            "PLAYER_RECOMMEND_COLUMN_contentId_%s"
        private const val columnVideoTypeKey =
            "PLAYER_RECOMMEND_COLUMN_videoType_%s"
        private const val columnAllKey =
            "PLAYER_RECOMMEND_COLUMN_ALL"
        private const val ctContentIdKey =
            "PLAYER_RECOMMEND_CT_contentId_%s"
        private const val ctVideoTypeKey =
            "PLAYER_RECOMMEND_CT_videoType_%s"
        private const val ctAllKey =
            "PLAYER_RECOMMEND_CT_ALL"
        private const val allKey =
            "PLAYER_RECOMMEND_ALL"
        private const val TAG = "BottomPosExec"
    }

    /**
     * MainScope combines a SupervisorJob with Dispatchers.Main, so poster updates after the IO
     * call run on the main thread and one failed request does not cancel later ones.
     */
    private val scope: CoroutineScope = MainScope()

    /**
     * Holds the last launched request so the next setDataToPosLayout can cancel it, keeping a slow
     * older response from overwriting a newer poster.
     */
    private var recommendJob: Job? = null

    /**
     * Delegating to the MainScope context lets this.launch in setDataToPosLayout run on that scope
     * without naming it.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Installed per launch and carrying the target poster, so an uncaught exception from the
     * request or binding logs and hides that poster; cancellation exceptions are not delivered
     * here, so a cancelled job leaves the view as it was.
     */
    private class CoroutineErrorHandler(
            key: CoroutineExceptionHandler.Key,
            private val exec: BottomPosExec,
            private val view: StandardPosterView
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exec.logger.error(exception.toString())
            view.visibility = View.GONE
            exception.printStackTrace()
        }
    }

    private val logger = PrefixedLogger.create(TAG)

    /**
     * Walks the keys in order, skipping null or empty ones, and returns the first non-empty
     * BootGuide value, or null when none match; with contentId "123" and no video type it tries
     * PLAYER_RECOMMEND_SERIES_contentId_123, then PLAYER_RECOMMEND_SERIES_ALL, then
     * PLAYER_RECOMMEND_ALL.
     */
    private fun findPageId(vararg keys: String?): String? {
        for (key in keys) {
            if (key.isNullOrEmpty()) {
                continue
            }
            val value = BootGuide.getBaseUrl(key)
            Logger2.TvLogHelper.debug("$TAG findPageId key: $key, pageId: $value")
            if (value.isNotEmpty()) {
                return value
            }
        }
        return null
    }

    /**
     * Returns null for a null or empty value so findPageId skips that key, e.g.
     * formatKey(seriesContentIdKey, "123") gives "PLAYER_RECOMMEND_SERIES_contentId_123".
     */
    private fun formatKey(format: String, value: String?): String? {
        return if (value.isNullOrEmpty()) null else String.format(format, value)
    }

    /**
     * A content type outside the listed codes skips the page id lookup, but the recommendation
     * request below is still made.
     */
    private fun loadRecommend(
            contentId: String?,
            videoType: String?,
            contentType: String?,
            view: StandardPosterView,
            recommendParams: String?
    ) {
        // Page id lookup by content type; the result is only logged
        when (contentType) {
            "PS", "MDD-PS", "TX-PS" -> findPageId(
                    formatKey(seriesContentIdKey, contentId),
                    formatKey(seriesVideoTypeKey, videoType),
                    seriesAllKey,
                    allKey
            )
            "CG", "CS", "TX-CG", "TX-CS" -> findPageId(
                    formatKey(collectionContentIdKey, contentId),
                    formatKey(collectionVideoTypeKey, videoType),
                    collectionAllKey,
                    allKey
            )
            "TV", "TX-TV" -> findPageId(
                    formatKey(columnContentIdKey, contentId),
                    formatKey(columnVideoTypeKey, videoType),
                    columnAllKey,
                    allKey
            )
            "CT" -> findPageId(
                    formatKey(ctContentIdKey, contentId),
                    formatKey(ctVideoTypeKey, videoType),
                    ctAllKey,
                    allKey
            )
        }

        // The scene type is fixed whatever the content type, and recommendParams is passed through
        // even when null.
        setDataToPosLayout(view, "PLAYER_RECOMMEND", recommendParams)
    }

    private fun setDataToPosLayout(
            view: StandardPosterView,
            sceneType: String?,
            recommendParams: String?
    ) {
        // Cancel first so only the newest request can bind the poster.
        recommendJob?.cancel()
        // The handler gets this poster so an exception in this job hides the same view it was
        // filling.
        recommendJob = this.launch(CoroutineErrorHandler(CoroutineExceptionHandler, this, view)) {
            // The synchronous CMS call runs on the IO dispatcher; the block resumes on the main
            // thread to touch the view.
            val modelResult: ModelResult<List<Page>>? =
                    withContext(Dispatchers.IO) {
                        CmsRequests.getPortraitPageSync(sceneType, recommendParams)
                    }

            if (modelResult != null && modelResult.isOk) {
                // getOrNull makes an empty page list or an empty program list yield null instead
                // of throwing.
                val program = modelResult.data?.getOrNull(0)?.programs?.getOrNull(0)
                if (program != null) {
                    logger.debug("setDataToPosLayout program: $program")
                    view.bindProgram(program)
                    view.visibility = View.VISIBLE

                    // Reporting happens only on the bound path, after this line has confirmed that
                    // the first page and its first program exist.
                    reportResult(modelResult, view.context)
                    // Returning here skips the hide below.
                    return@launch
                }
                logger.error("setDataToPosLayout program is null")
                view.visibility = View.GONE
            } else {
                logger.error("setDataToPosLayout pageData is not ok")
                // Any result that is null or not ok hides the slot rather than showing a stale
                // poster.
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Called only after setDataToPosLayout found page 0 and its program 0, which is why get(0) is
     * used directly here.
     */
    private fun reportResult(result: ModelResult<List<Page>>?, context: Context) {
        val blockData = result?.data?.get(0)
        val programToSensor = result?.data?.get(0)?.programs?.get(0)
        // Only JSONException is caught; any other exception propagates to the coroutine's
        // CoroutineErrorHandler, which hides the poster that was just made visible.
        try {
            // With no sensor target nothing is reported.
            val sensor = SensorDataSdk.getSensorTarget(context)
            if (sensor != null) {
                // Falls back to the action uri when substanceid is empty, e.g. substanceid "" and
                // action uri "x" reports "x"; when both are empty the empty substanceid is
                // reported.
                var substanceId = programToSensor?.substanceid
                if (TextUtils.isEmpty(programToSensor?.substanceid)) {
                    if (!TextUtils.isEmpty(programToSensor!!.getL_actionUri())) {
                        substanceId = programToSensor.getL_actionUri()
                    }
                }
                sensor.putValue("substanceid", substanceId)
                sensor.putValue("substancename", programToSensor?.substancename)
                sensor.putValue("contentType", programToSensor?.contentType)
                sensor.putValue("actiontype", programToSensor?.getL_actionType())
                sensor.putValue(
                        "firstLevelProgramType",
                        programToSensor?.firstLevelProgramType
                )
                sensor.putValue(
                        "secondLevelProgramType",
                        programToSensor?.secondLevelProgramType
                )
                // Fixed labels mark this as the player recommendation position; page type and code
                // page type are written as event values, to dataStore and as public values.
                sensor.putValue("scene", "player_content")
                sensor.putValue("codePageType", "播放器-推荐位")
                sensor.dataStore["pageType"] = "播放器"
                sensor.setPubValue(SensorDataSdk.PubData("pageType", "播放器"))
                sensor.setPubValue(SensorDataSdk.PubData("codePageType", "播放器-推荐位"))
                sensor.putValue("currentPageType", "播放器")
                sensor.putValue("tabTitle", "")

                // Runs after the page-type values above have been put, and before the original and
                // masterplateid values below.
                logCurrentPage(sensor)

                // The parent id and name come from dataStore entries written elsewhere; if absent,
                // null is put.
                sensor.putValue("original_substanceid", sensor.dataStore["playerParentId"])
                sensor.putValue("original_substancename", sensor.dataStore["playerParentName"])
                sensor.putValue(
                        "masterplateid",
                        blockData?.layoutCode
                )

                // Payload for the contentView event: topicID is sent empty and topicPosition fixed
                // at "-1", while dataStore below gets the real block id.
                val data = JSONObject()
                data.put("topicID", "")
                data.put("topicName", blockData?.blockTitle)
                data.put("recommendTitle", programToSensor?.title)
                data.put("topicPosition", "-1")
                data.put("recommendPosition", programToSensor?.cellCode)
                data.put("masterplateid", blockData?.layoutCode)
                data.put("tacticMsg", programToSensor?.tacticMsg)
                data.put("dataMsg", programToSensor?.getReportData())

                // Nulls become empty strings so later readers of dataStore get a string for each
                // of these keys.
                sensor.dataStore["topicID"] = blockData?.blockId ?: ""
                sensor.dataStore["topicName"] = blockData?.blockTitle ?: ""
                sensor.dataStore["recommendPosition"] = programToSensor?.cellCode ?: ""
                sensor.dataStore["masterplateid"] =
                        blockData?.layoutCode ?: ""
                // The event is sent only when the switch equals "1"; otherwise the sensor values
                // above are still updated but no event is tracked.
                if (TextUtils.equals("1", Constant.contentViewSwitch)) {
                    sensor.trackEvent(
                            "contentView",
                            data
                    )
                }
            }
        } catch (e: JSONException) {
            Logger2.TvLogHelper.error(TAG, "e:${e.message}")
        }
    }

    /**
     * Public entry point: a null view or poster does nothing, a disabled player-recommend setting
     * hides the poster, and only a NewTVLauncherPlayerView triggers a request.
     */
    fun bindRecommend(view: View?, posLayout: StandardPosterView?) {
        if (posLayout == null) return
        if (view == null) return

        val currentPlayContent: Any?
        var contentId: String? = null
        var videoType: String? = null
        var contentType: String? = null
        var recommendParams: String? = null
        var status = ThirteenSpecialConfigManager.getInstance(posLayout.context).isPlayerRecommend()
        if (!status) {
            posLayout.visibility = View.GONE
            return
        }

        if (view is NewTVLauncherPlayerView) {
            currentPlayContent = view.getCurrentPlayContent()
            // The live branch leaves videoType null, so the page id lookup skips the videoType
            // key.
            if (view.isLiving()) { // 直播
                contentType = view.getDefaultConfig()?.liveInfo?.contentType
                contentId = view.getDefaultConfig()?.liveInfo?.info?.getBaseId()
                val data = view.getDefaultConfig()?.liveInfo?.info
                // The when takes the first matching type in this order; if none matches, the
                // params come from liveInfo.content1.
                when (data) {
                    is TencentContent -> {
                        recommendParams = data.recommendParams
                    }
                    is TencentSubContent -> {
                        recommendParams = data.recommendParams
                    }
                    is Program -> {
                        recommendParams = data.getRecommendParams()
                    }
                    is RaceContent -> {
                        recommendParams = data.recommendParams
                    }
                    is Content -> {
                        recommendParams = data.getRecommendParams()
                    }
                    else -> {
                        recommendParams =
                                view.getDefaultConfig()?.liveInfo?.content1?.recommendParams

                    }
                }
            } else {
                // These are separate ifs, not else-ifs, so a value matching more than one type
                // takes the fields from the last matching block, with Content checked last.
                if (currentPlayContent != null) {
                    if (currentPlayContent is TencentContent) {
                        val data =
                                currentPlayContent
                        contentId = data.seriessubId
                        videoType = data.typeName
                        contentType = data.contentType
                        recommendParams = data.recommendParams
                    }

                    if (currentPlayContent is TencentSubContent) {
                        val data =
                                currentPlayContent
                        contentId = data.programId
                        videoType = data.typeName
                        contentType = data.contentType
                        recommendParams = data.recommendParams
                    }

                    // MaiduiduiContent and ShortData set no recommendParams, leaving it null for
                    // the request.
                    if (currentPlayContent is MaiduiduiContent) {
                        val data =
                                currentPlayContent
                        contentId = data.seriessubId
                        videoType = data.typeName
                        contentType = data.contentType
                    }

                    if (currentPlayContent is ShortData) {
                        val data = currentPlayContent
                        contentId = data.contentId
                        contentType = data.contentType
                        videoType = data.typeName
                    }

                    if (currentPlayContent is Program) {
                        val data =
                                currentPlayContent
                        contentId = data.getContentId()
                        contentType = data.getContentType()
                        videoType = data.getVideoType()
                        recommendParams = data.getRecommendParams()
                    }

                    if (currentPlayContent is RaceContent) {
                        val data =
                                currentPlayContent
                        contentId = data.contentId
                        contentType = data.contentType
                        videoType = data.videoType
                        recommendParams = data.recommendParams
                    }

                    if (currentPlayContent is TxProgramCollectionContent) {
                        val data =
                                currentPlayContent
                        contentId = data.contentId
                        contentType = data.contentType
                        videoType = data.videoType
                        recommendParams = data.recommendParams
                    }

                    if (currentPlayContent is Content) {
                        val data =
                                currentPlayContent
                        contentId = data.getContentID()
                        contentType = data.getContentType()
                        videoType = data.getVideoType()
                        recommendParams = data.getRecommendParams()
                    }

                }
            }

            Logger2.TvLogHelper.debug("$TAG contentId: $contentId, videoType: $videoType, contentType: $contentType")
            // Called even when nothing matched and every field is still null; the request is still
            // made with null params.
            loadRecommend(contentId, videoType, contentType, posLayout, recommendParams)
        }
    }
}
