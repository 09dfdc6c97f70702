/*
 * Turns player lifecycle callbacks into analytics reports. onVodEvent and onLiveEvent are the
 * public entry points. They dispatch on an event-name string to private handlers, which write
 * properties into the ISensorTarget that SensorDataSdk returns for the context and into its
 * playerObj, then call trackEvent. The handlers share state through this object: the play handlers
 * reset the flags and type fields, later events such as stall, heartbeat and stop read them, and a
 * VOD stop sets isStopped so a second stop is dropped until the next play. A parallel
 * QuickTrackingHelper timer session is started by uploadPlayInfo, paused on VOD pause and ended on
 * stop, through the shared sessionId.
 */
package com.renrofen.plugin.player.player.sensor

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Alternate
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ISensorPlayer
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.SensorDoubleData
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.TxProgramCollectionSubContent
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.host.utils.LiveStarUploadUtils
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.sensor2.SensorPlayerInfo
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.plugin.player.player.vip.VipCheck
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.quitcktrack.QuickTrackingHelper
import com.renrofen.huawei.HuaWeiUtil as PlayerActionReporter
import com.renrofen.sensor.SensorPlayerComponentHelper
import com.renrofen.log2.ReportParams
import com.renrofen.utils.PushManagerUtils
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.SubNavActivity

/**
 * 播放器神策埋点上报
 */
object SensorPlayerLogUtils {
    private const val TAG = "SensorPlayerLogUtils"
    /**
     * Built in onVodStartEvent from currentContent, only when that object implements
     * ISensorPlayer, and null otherwise. getCpId and getCpName read their IDs and names from it
     * first, and the duration property comes from its playDurationInt.
     */
    private var currentProgramInfo: SensorPlayerInfo? = null
    /**
     * The item treated as being played, typed Any. onVodStartEvent clears it, sets it to a parent
     * content, and may then replace it with a sub-content or a short video. updateProgramType and
     * getCpId branch on its runtime class, so it must be set before they run.
     */
    private var currentContent: Any? = null
    /**
     * Copied from the player view manager every time updateAlternateState runs. When isAlternate
     * holds, its contentID and title replace the getCpId and getCpName results for the cpID,
     * cpName, programID and programName keys.
     */
    private var currentAlternate: Alternate? = null
    @JvmField
    var sensorEnabled: Boolean = false
    /**
     * Set true by a VOD playTure in onVodPlayEvent and cleared by onVodStopEvent. Stall start and
     * stall end are reported only while it is true, so stalls before the first real frame produce
     * no events.
     */
    private var hasPlayStarted: Boolean = false
    /**
     * Pairs stall events. A start reports only while it is false and then sets it; an end reports
     * only while it is true and then clears it. Repeated start callbacks therefore yield one start
     * event. Both play handlers reset it.
     */
    private var isCatonActive: Boolean = false
    /**
     * Set as the last step of onVodStopEvent and cleared by onVodStartEvent. It is checked in
     * onVodEvent and again in onVodStopEvent, so each VOD play reports at most one stop.
     */
    private var isStopped: Boolean = false
    /**
     * Set only when onVodStartEvent picks a short video as the played item. The recommendation
     * JSON fields and videoForm test it together with the struct's own isShortVideo.
     */
    private var isShortVideoFlag: Boolean = false // 是否是短视频
    private var isAlternate: Boolean = false//是否是轮播内容
    /**
     * Filled by updateAlternateState, either from the struct's alternate fields or from
     * raceContent's lbId and title. onVodStartEvent writes it to lbID, and the title to lbName.
     */
    private var alternateId: String? = ""
    private var alternateTitle: String? = ""
    /**
     * Either the carousel label or the on-demand label from updateAlternateState, written to
     * playType by onVodStartEvent. onLivePlay writes its own live label instead.
     */
    private var playTypeName: String? = ""
    /**
     * Content type of the item being played. If no item supplies one, it falls back to the
     * struct's contentType and then to the parent's type. getCpId and getCpName only return
     * something when this contains the requested text; for example "TX-PG".contains("PG") is true.
     */
    private var contentTypeValue: String? = ""
    /**
     * Level types used only for carousel plays, taken from content or tencentSubContent.
     * updateAlternateState blanks them before every decision so that values from an earlier play
     * do not carry over.
     */
    private var videoType: String? = ""
    private var videoClass: String? = ""
    /**
     * Level types for non-carousel plays. They are computed by updateProgramType from the struct
     * and then from currentContent's runtime class.
     */
    private var programType: String? = ""
    private var programClass: String? = ""

    /**
     * The key returned by QuickTrackingHelper.eventTimeStart. Each uploadPlayInfo call overwrites
     * it, and pause and stop pass it back to pause or end that timer session.
     */
    private var sessionId: String = ""

    //记录开始播放的计时属性
    private fun uploadPlayInfo(context: Context, struct: VideoDataStruct) {
        // Any exception here is only printed. The caller carries on, so a failed timer setup does
        // not stop the event that was already tracked.
        try {
            sessionId = QuickTrackingHelper.eventTimeStart(context)
            // The timer session above has already started even when no sensor target exists. In
            // that case no properties are attached to it.
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            sensorTarget?.apply {
                val data = Bundle()
                data.putString(
                    "c_inject_id", when {
                    struct.tencentSubContent != null -> {
                        struct.tencentSubContent.cInjectId
                    }
                    struct.raceSubContent != null -> {
                        struct.raceSubContent.cInjectId
                    }
                    struct.txProgramCollectionSubContent != null -> {
                        struct.txProgramCollectionSubContent.cInjectId
                    }
                    else -> {
                        ""
                    }
                }
                )
                // The remaining keys mirror what onVodStartEvent or onLivePlay stored under the
                // same names, so uploadPlayInfo must run after one of them for the copies to be
                // current.
                data.putString(
                    "contentType",
                    "${this.findValue("contentType")}"
                )//视频内容类型
                data.putString("TVshowName", "${this.findValue("TVshowName")}")//剧集名称
                data.putString(
                    "TVshowID",
                    "${this.findValue("TVshowID")}"
                )//剧集ID
                data.putString("cpName", "${this.findValue("cpName")}")//专辑名称
                data.putString(
                    "cpID",
                    "${this.findValue("cpID")}"
                )//cpID
                data.putString("ctName", "${this.findValue("ctName")}")
                data.putString(
                    "ctID",
                    "${this.findValue("ctID")}"
                )//ctID
                data.putString(
                    "programName",
                    "${this.findValue("programName")}"
                )//专辑子集名称
                data.putString(
                    "programID",
                    "${this.findValue("programID")}"
                )//专辑子集ID
                data.putString(
                    "firstLevelProgramType",
                    "${this.findValue("firstLevelProgramType")}"
                )//一级节目类型(视频分类)
                data.putString(
                    "playSource",
                    "${this.findValue("playSource")}"
                )//播放方式
                data.putString(
                    "copyRightSource", "${this.findValue("copyRightSource")}"
                )//版权来源

                // tencentContent's publishDate wins whenever that object exists, even if the date
                // itself is null. Only when it is absent is content.premiereTime used, and a null
                // result is stored as a null string.
                val publishDate = if (struct.tencentContent != null) {
                    struct.tencentContent?.publishDate
                } else {
                    struct.content?.premiereTime
                }

                data.putString("current_create_date", publishDate)

                QuickTrackingHelper.setTimerProperties(sessionId, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public hook for pay-state changes outside the play events. playable is the inverse of
     * isPayVideo as text ("0" for a pay video, "1" otherwise), and isTrial mirrors isVodTrail.
     */
    @JvmStatic
    fun updatePayState(context: Context?) {
        context ?: return
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "playable",
            if (NewTVLauncherPlayerViewManager.getInstance().isPayVideo) "0" else "1"
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "isTrial",
            NewTVLauncherPlayerViewManager.getInstance().isVodTrail
        )
    }

    /**
     * Sends one content log through PushManagerUtils per VOD play and is called from
     * onVodStartEvent just before the play event. A carousel sends a review log keyed by lbID. Any
     * other play sends a VOD log with a content ID and a series ID, each found by fallback among
     * the target's stored values.
     */
    private fun reportContentIds(
        sensorTarget: ISensorTarget
    ) {
        TvLogHelper.error("rpt----0000---", "isAlternate =$isAlternate")
        // These casts assume String values. Anything else throws ClassCastException, which only
        // the try in onVodStartEvent catches, so the play event after this call is then not
        // tracked.
        val videoType = sensorTarget.getValue("firstLevelProgramType", "") as String
        val secondLevelProgramType = sensorTarget.getValue("secondLevelProgramType", "") as String
        val contentId = sensorTarget.getValue("cpID", "") as String
        var seriesId = sensorTarget.findValue("programSetID", "") as String
        if (isAlternate)     // 轮播
        {
            PushManagerUtils.sendReviewLog(
                "${sensorTarget.getValue("lbID")}",
                videoType,
                "0"
            )
        } else {
            // cpID falls back to programID. isBlankOrNull also rejects the text "null", which
            // appears when a missing value is interpolated, as in the programID lookup here.
            val contentIdNew = if (isBlankOrNull(contentId)) "${sensorTarget.getValue("programID")}" else contentId
            TvLogHelper.error("rpt-------", "contentId =$contentIdNew")
            TvLogHelper.error("rpt-------", "seriesId =$seriesId")
            TvLogHelper.error("rpt-------", "videoType =$videoType")
            // The series ID falls back from programSetID to programGroupID, then programThemeID,
            // then TVshowID. For example, with the set and group blank and the theme "T1",
            // seriesId becomes "T1" and the TVshowID lookup is skipped.
            if (isBlankOrNull(seriesId)) {
                seriesId = "${sensorTarget.getValue("programGroupID")}"
            }
            if (isBlankOrNull(seriesId)) {
                seriesId = "${sensorTarget.getValue("programThemeID")}"
            }
            if (isBlankOrNull(seriesId)) {
                seriesId = "${sensorTarget.getValue("TVshowID")}"
            }
            TvLogHelper.error("rpt----other---", "seriesId =$seriesId")
            PushManagerUtils.sendVodLog(
                contentIdNew,
                seriesId,
                videoType,
                secondLevelProgramType,
                "0"
            )
        }
    }

    /**
     * True when either the indexed sub-content or tencentSubContent has contentType "FLOW-AD".
     * TextUtils.equals returns false when one side is null, so two null inputs give false.
     * onVodStartEvent returns early when this is true.
     */
    private fun isFlowAd(
        struct: SubContent?,
        tencentSubContent: TencentSubContent?
    ): Boolean {
        return TextUtils.equals(struct?.contentType, "FLOW-AD")
                || TextUtils.equals(tencentSubContent?.contentType, "FLOW-AD")
    }


    /**
     * Decides whether the current VOD play is a carousel. Marked struct plus a current Alternate
     * gives isAlternate true with level types from content or tencentSubContent. A raceContent
     * with a lbId gets the carousel playTypeName and the race ID and title, but isAlternate stays
     * false. Everything else is on-demand with empty IDs.
     */
    private fun updateAlternateState(
        context: Context,
        struct: VideoDataStruct?,
        content: Content?,
        tencentSubContent: TencentSubContent?
    ) {

        // Read fresh on every call, so carousel IDs reported by onVodStartEvent follow whatever
        // the view manager holds at play time.
        currentAlternate = NewTVLauncherPlayerViewManager.getInstance().currentAlternate
        videoType = ""
        videoClass = ""
        if (struct != null && struct.isAlternate && currentAlternate != null) {
            // content is preferred over tencentSubContent. When neither exists, videoType and
            // videoClass stay empty.
            if (content != null) {
                videoType = content.videoType
                videoClass = content.videoClass
            } else if (tencentSubContent != null) {
                videoType = tencentSubContent.typeName
                videoClass = tencentSubContent.subType
            }
            // videoClass can be null from the beans, and it is normalised to an empty string
            // before it reaches secondLevelProgramType.
            if (videoClass == null) {
                videoClass = ""
            }

            isAlternate = true
            alternateId = struct.alternateId
            alternateTitle = struct.alternateTitle
            playTypeName = "轮播"
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            sensorTarget?.putValue("isTrial", false)
        } else {
            val lbId = struct?.raceContent?.lbId
            // In this race case isAlternate stays false, so cpID and programID still come from
            // getCpId, and reportContentIds sends a VOD log rather than a review log, even though
            // lbID and playType look like a carousel.
            if (!TextUtils.isEmpty(lbId)) {
                isAlternate = false
                alternateId = struct?.raceContent?.lbId
                alternateTitle = struct?.raceContent?.title
                playTypeName = "轮播"
            } else {
                isAlternate = false
                alternateId = ""
                alternateTitle = ""
                playTypeName = "点播"
            }
        }
    }

    /**
     * Sets programType and programClass, which become firstLevelProgramType and
     * secondLevelProgramType for non-carousel plays. It starts from the struct's type and
     * programClass and then overrides them by currentContent's runtime class. A Content overrides
     * only when its contentType is CP or PG; any other Content keeps the struct values.
     */
    private fun updateProgramType(struct: VideoDataStruct?) {
        try {
            programType = struct?.type ?: ""
            programClass = struct?.programClass ?: ""
            when {
                currentContent is SubContent -> {
                    (this.currentContent as SubContent).apply {
                        // For SubContent, typeName falls back to videoType and subType falls back
                        // to videoClass when null.
                        programType = this.typeName ?: this.videoType
                        programClass = this.subType ?: this.videoClass
                    }
                }

                currentContent is TencentSubContent -> {
                    (this.currentContent as TencentSubContent).apply {
                        programType = this.typeName ?: ""
                        programClass = this.subType ?: ""
                    }
                }

                currentContent is MaiduiduiSubContent -> {
                    (this.currentContent as MaiduiduiSubContent).apply {
                        programType = this.typeName ?: ""
                        programClass = this.subType ?: ""
                    }
                }

                currentContent is Content -> {
                    (this.currentContent as Content).apply {
                        if (TextUtils.equals(this.contentType, "CP") || TextUtils.equals(
                                this.contentType,
                                "PG"
                            )
                        ) {
                            programType = this.videoType ?: ""
                            programClass = this.videoClass ?: ""
                        }
                    }
                }

                this.currentContent is ShortData -> {
                    (this.currentContent as ShortData).apply {
                        programType = this.typeName ?: ""
                        programClass = this.subType ?: ""
                    }
                }

                currentContent is TxProgramCollectionSubContent -> {
                    (this.currentContent as TxProgramCollectionSubContent).apply {
                        programType = this.typeName
                        programClass = this.subType
                    }
                }
            }
            // Some branches above assign nullable bean values directly, so both fields are
            // normalised to empty strings here.
            if (programType == null) {
                programType = ""
            }
            if (programClass == null) {
                programClass = ""
            }
        } catch (e: Exception) {
            // On an exception the fields keep whatever was assigned before the failure, and the
            // message is only logged.
            TvLogHelper.error(TAG, "getProgramType  = ${e.message}")
        }
    }

    //cpID
    private fun getCpId(contentType: String?, struct: VideoDataStruct?): String? {
        var cpId: String? = ""
        if (contentTypeValue?.contains(contentType!!) == true) {
            // Only non-null when currentContent is a ShortData, so the short-video fallbacks apply
            // to that form alone.
            val shortVideo = currentContent as? ShortData
            TvLogHelper.debug(
                TAG,
                "getSensorId shortVideo = $currentContent\ncontentType = $contentType" +
                        "\nprogramId = ${currentProgramInfo?.id}\ncontentId = ${shortVideo?.contentId}"
            )
            when (contentType) {
                "TV", "TX-TV" -> cpId = currentProgramInfo?.id
                "PG", "TX-PG" -> cpId = currentProgramInfo?.id ?: shortVideo?.contentId ?: ""
                "CP", "TX-CP" -> {
                    cpId = currentProgramInfo?.cpId ?: shortVideo?.contentId ?: ""
                    // An empty result, including an empty cpId from currentProgramInfo, falls back
                    // to substanceId. Otherwise the value from the same lookup stands.
                    if (TextUtils.isEmpty(cpId)) {
                        cpId = struct?.substanceId ?: ""
                    } else {
                        cpId = currentProgramInfo?.cpId ?: shortVideo?.contentId ?: ""
                    }
                }
            }
        }
        return cpId
    }

    //cpName
    private fun getCpName(contentType: String?, struct: VideoDataStruct?): String? {
        var cpName: String? = ""
        if (contentTypeValue?.contains(contentType!!) == true) {
            val shortVideo = currentContent as? ShortData
            when (contentType) {
                "TV", "TX-TV" -> cpName = currentProgramInfo?.tvShowName
                "PG", "TX-PG" -> cpName = currentProgramInfo?.programName ?: shortVideo?.title ?: ""
                "CP", "TX-CP" -> {
                    cpName = currentProgramInfo?.cpName ?: shortVideo?.title ?: ""
                    if (TextUtils.isEmpty(cpName)) {
                        cpName = struct?.substanceName ?: ""
                    } else {
                        cpName = currentProgramInfo?.cpName ?: shortVideo?.title ?: ""
                    }
                }
            }
        }
        return cpName
    }

    /**
     * Reads the live or VOD heartbeat interval from BootGuide configuration, uses "600" when the
     * entry is empty, and parses it as a Long for getPlayLengthForHeartbeat. A non-numeric entry
     * makes parseLong throw NumberFormatException, which reaches the caller.
     */
    private fun getHeartbeatInterval(isLiveFlag: Boolean): Long {
        var sensorSec = ""
        if (isLiveFlag) {
            sensorSec = BootGuide.getBaseUrl("SENSOR_LIVE_PLAYER_HEARTBEAT")
        } else {
            sensorSec = BootGuide.getBaseUrl("SENSOR_VOD_PLAYER_HEARTBEAT")
        }
        TvLogHelper.debug(TAG, "getSensorSec heartBeatTime: $sensorSec")
        return java.lang.Long.parseLong(if (TextUtils.isEmpty(sensorSec)) "600" else sensorSec)
    }

    /**
     * Treats null, whitespace-only text and the literal text "null" as missing. The last case
     * covers values produced by interpolating null, since "${null}" yields "null".
     */
    private fun isBlankOrNull(text: String?): Boolean {
        return text == null || text.isBlank() || text == "null"
    }

    /**
     * Entry point for live playback. A null context drops the event, and names outside the list
     * are ignored. Unlike onVodEvent there is no flow-ad or isStopped check. Stall and loading
     * events share handlers with VOD, and playTure goes to onPlayTure, which does not set
     * hasPlayStarted.
     */
    @JvmStatic
    fun onLiveEvent(
        context: Context?,
        eventName: String,
        mVideoDataStruct: VideoDataStruct,
        isLiveFlag: Boolean
    ) {
        context ?: return
        // Names are matched exactly as the player sends them; an unmatched name falls through with
        // nothing reported.
        when (eventName) {
            "playCatonStart" -> {
                onPlayCatonStart(context, mVideoDataStruct)
            }

            "playContinue" -> {
                onLivePlayContinue(context, mVideoDataStruct)
            }

            "seekTo" -> {
                onLiveSeek(context, mVideoDataStruct)
            }

            "playCatonEnd" -> {
                onPlayCatonEnd(context, mVideoDataStruct)
            }

            "play" -> {
                onLivePlay(context, mVideoDataStruct, isLiveFlag)
            }

            "stop" -> {
                onLiveStop(context, mVideoDataStruct)
            }

            "pause" -> {
                onLivePause(context, mVideoDataStruct)
            }

            "videoLoading" -> {
                onVideoLoading(context, mVideoDataStruct)
            }

            "playTure" -> {
                onPlayTure(context, mVideoDataStruct, isLiveFlag)
            }
        }
    }

    /**
     * Pauses the player object's timing, then records the position before tracking pause. v_sec
     * stays null when liveInfo is absent, while videoLength falls back to "0".
     */
    private fun onLivePause(context: Context?, mVideoDataStruct: VideoDataStruct) {
        SensorDataSdk.getSensorTarget(context)?.playerObj?.pause()
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "v_sec",
            mVideoDataStruct.liveInfo?.currentPositionSeconds
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "videoLength",
            mVideoDataStruct.liveInfo?.currentRealPositionSeconds ?: "0"
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent("pause")
    }

    /**
     * Resumes timing and tracks playContinue with the same position pair as pause. Unlike the VOD
     * path, it starts no new timer session.
     */
    private fun onLivePlayContinue(context: Context?, mVideoDataStruct: VideoDataStruct) {
        SensorDataSdk.getSensorTarget(context)?.playerObj?.playContinue()
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "v_sec",
            mVideoDataStruct.liveInfo?.currentPositionSeconds
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "videoLength",
            mVideoDataStruct.liveInfo?.currentRealPositionSeconds ?: "0"
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent("playContinue")
    }

    /**
     * Prepares the sensor target for a live play. It blanks the identity keys, fills channel,
     * stream and match identifiers, builds a JSON of recommendation, panel and article fields,
     * starts timing and saves the JSON under PLAY_ALL_KEYS. The play event is tracked only when
     * isLiveFlag is false; with the flag set, the start event comes later from onPlayTure.
     */
    private fun onLivePlay(context: Context?, mVideoDataStruct: VideoDataStruct, isLiveFlag: Boolean) {
        try {
            // isShortVideoFlag is forced false, so the short-video branches below depend only on
            // the struct's isShortVideo. isStopped is not touched here.
            isShortVideoFlag = false
            isCatonActive = false
            // Match identity has a precedence. contentId and title come from raceContent, and
            // txMatchContent replaces both when present. vipFlag starts from content, is replaced
            // by raceContent and then by txMatchContent. For example, raceContent vipFlag "1" with
            // a txMatchContent whose vipFlag is null ends as "".
            var contentId = mVideoDataStruct.raceContent?.contentId ?: ""
            var title = mVideoDataStruct.raceContent?.title ?: ""
            var vipFlag: String? = mVideoDataStruct.content?.vipFlag ?: ""
            val contentCategoryId = mVideoDataStruct.raceContent?.categoryId ?: ""
            val parentContentCategoryId = mVideoDataStruct.raceContent?.parentCategoryId ?: ""

            mVideoDataStruct.raceContent?.apply {
                vipFlag = this.vipFlag ?: ""
            }
            mVideoDataStruct.txMatchContent?.apply {
                contentId = this.contentId ?: ""
                title = this.title ?: ""
                vipFlag = this.vipFlag ?: ""
            }

            SensorDataSdk.getSensorTarget(context)?.apply {
                // Blanks the keys that onVodStartEvent fills, so this live report carries none of
                // them from an earlier VOD play.
                putValue("cpID", "")
                putValue("cpName", "")
                putValue("programID", "")
                putValue("programName", "")
                putValue("programSetID", "")
                putValue("programSetName", "")
                putValue("programThemeID", "")
                putValue("programThemeName", "")
                putValue("programGroupID", "")
                putValue("programGroupName", "")
                putValue("lbID", "")
                putValue("lbName", "")
                // Written only when either category ID exists, in the form "parent|child". A
                // parent "10" with no child gives "10|". When both are empty, any earlier
                // category_tree value remains.
                if (parentContentCategoryId.isNotEmpty() || contentCategoryId.isNotEmpty()) {
                    putValue("category_tree", "$parentContentCategoryId|$contentCategoryId")
                }
                putValue("channelID", mVideoDataStruct.substanceId)
                putValue("channelName", mVideoDataStruct.substanceName)
                putValue("firstLevelProgramType", "")
                // Defaults to false. When liveInfo exists, it becomes true only if freeDuration is
                // non-null and not "0".
                putValue("isTrial", false)
                mVideoDataStruct?.liveInfo?.apply {
                    putValue("tpCode", this.tpCode ?: "")
                    putValue("tcCode", this.tcCode ?: "")
                    putValue("channelChar", this.channelChar ?: "")
                    putValue("isTrial", this.freeDuration != null && !TextUtils.equals("0", this.freeDuration))
                    this.multipleLiveUrl?.apply {
                        putValue("flowId", this.url)
                        putValue("flowName", this.name)
                    }
                }
                val tencentContent = mVideoDataStruct.tencentContent
                // A tencentContent of type TC supplies the tc fields. Otherwise tencentSubContent
                // supplies them. In the final case only tcContentId and tcName are blanked, so
                // tcCode keeps the liveInfo value written above.
                if (tencentContent != null && "TC" == tencentContent.contentType) {
                    putValue("tcContentId", tencentContent.seriessubId)
                    putValue("tcName", tencentContent.title)
                    putValue("tcCode", tencentContent.coverId)
                } else if (mVideoDataStruct?.tencentSubContent != null) {
                    putValue("tcContentId", mVideoDataStruct?.tencentSubContent?.tcContentId ?: "")
                    putValue("tcName", mVideoDataStruct?.tencentSubContent?.tcName ?: "")
                    putValue("tcCode", mVideoDataStruct?.tencentSubContent?.tcCode ?: "")
                } else {
                    putValue("tcContentId", "")
                    putValue("tcName", "")
                }
                // These run after the liveInfo block, so channelChar from liveInfo is replaced by
                // tencentSubContent's value, or by an empty string when tencentSubContent is
                // absent.
                putValue("cctvchannelID", mVideoDataStruct?.tencentSubContent?.programId ?: "")
                putValue("cctvchannelName", mVideoDataStruct?.tencentSubContent?.channelName ?: "")
                putValue("channelChar", mVideoDataStruct?.tencentSubContent?.channelChar ?: "")
                putValue("secondLevelProgramType", "")
                putValue("playType", "直播")
                // A "YSZQ" newContentType sets a fixed playSource. Otherwise whatever playSource
                // the target already holds is left in place.
                if ("YSZQ" == mVideoDataStruct?.tencentSubContent?.newContentType) {
                    putValue("playSource", "我的央视频道")
                }
                // isFree is true when the struct's vipFlag is null or exactly "0". Any other flag,
                // such as "1", reports false.
                putValue(
                    "isFree",
                    mVideoDataStruct.vipFlag == null || TextUtils.equals(
                        "0",
                        mVideoDataStruct.vipFlag ?: null
                    )
                )
                putValue("playid", mVideoDataStruct.playId)
                //版权来源
                putValue("copyRightSource", "")
                putValue("payState", "")
                putValue("vipFlag", vipFlag)
                putValue("relateProduct", mVideoDataStruct.vipProductId ?: "")
                putValue("contentType", "")
                // The generic contentType key is blanked for live, and the struct's own type goes
                // to contentType1 instead.
                val contentType = mVideoDataStruct.contentType ?: ""
                putValue("contentType1", contentType)
                putValue(
                    "videoLength",
                    mVideoDataStruct?.liveInfo?.currentRealPositionSeconds ?: "0"
                )
                putValue("videotype", "T")
                putValue("ctID", contentId)
                putValue("ctName", title)
                // The parent ID and name in dataStore are updated only for a non-empty contentId,
                // so an empty ID leaves the previous parent in place.
                if (contentId.isNotEmpty()) {
                    dataStore.put("playerParentId", contentId)
                    dataStore.put("playerParentName", title)
                }
                putValue("v_sec", "0")
                // play_n is non-empty only when raceContent or txMatchContent exists.
                putValue(
                    "play_n",
                    if (mVideoDataStruct.raceContent == null
                        && mVideoDataStruct.txMatchContent == null
                    ) ""
                    else "APP_CBoxTv_CDN_LIVE_DRM_PLAYER"
                )
                putValue(
                    "playable",
                    if (NewTVLauncherPlayerViewManager.getInstance().isPayVideo) "0" else "1"
                )
                val json = JSONObject()
                val recommendPosition = getValue("topicID", "")
                // On MainActivity and SpecialActivity the recommendation fields are filled only
                // for short videos and are blank otherwise. section_id and scene_id also need a
                // non-empty topicID. Other contexts fill them unconditionally but never add
                // log_id.
                if (context is MainActivity || context is SpecialActivity) {
                    json.put(
                        "log_id",
                        if (mVideoDataStruct.isShortVideo || isShortVideoFlag) getValue(
                            "log_id",
                            ""
                        ) as String else ""
                    )
                    json.put(
                        "section_id",
                        if (mVideoDataStruct.isShortVideo || isShortVideoFlag) {
                            if (!TextUtils.isEmpty(recommendPosition)) SensorPlayerComponentHelper.getSectionId(
                                this,
                                recommendPosition
                            ) else ""
                        } else ""
                    )
                    json.put(
                        "scene_id",
                        if (mVideoDataStruct.isShortVideo || isShortVideoFlag) {
                            if (!TextUtils.isEmpty(recommendPosition)) SensorPlayerComponentHelper.getSceneId(
                                this,
                                recommendPosition
                            ) else ""
                        } else ""
                    )
                    json.put(
                        "exp_id",
                        if (mVideoDataStruct.isShortVideo || isShortVideoFlag) getValue(
                            "exp_id",
                            ""
                        ) as String else ""
                    )
                    json.put(
                        "strategy_id",
                        if (mVideoDataStruct.isShortVideo || isShortVideoFlag) getValue(
                            "strategy_id",
                            ""
                        ) as String else ""
                    )
                    json.put(
                        "retrieve_id",
                        if (mVideoDataStruct.isShortVideo || isShortVideoFlag) getValue(
                            "retrieve_id",
                            ""
                        ) as String else ""
                    )
                    json.put(
                        "weight",
                        if (mVideoDataStruct.isShortVideo || isShortVideoFlag) getValue("weight")
                            ?: "" else ""
                    )
                } else {
                    json.put("section_id", SensorPlayerComponentHelper.getSectionId(this, recommendPosition ?: ""))
                    json.put("scene_id", SensorPlayerComponentHelper.getSceneId(this, recommendPosition ?: ""))
                    json.put("exp_id", getValue("exp_id", ""))
                    json.put("strategy_id", getValue("strategy_id", ""))
                    json.put("retrieve_id", getValue("retrieve_id", ""))
                    json.put("weight", getValue("weight") ?: "")
                }
                // When sublPanelID is set, the first- and second-level panel fields are sent
                // empty. Otherwise they are copied from the target.
                val sublPanelID = this.findValue("sublPanelID", "")
                val sublPanelName: String = this.findValue("sublPanelName", "")
                json.put("sublPanelID", sublPanelID)
                json.put("sublPanelName", sublPanelName)
                json.put(
                    "firstLevelPanelID",
                    if (!TextUtils.isEmpty(sublPanelID)) "" else this.findValue(
                        "firstLevelPanelID",
                        ""
                    ) as String
                )
                json.put(
                    "firstLevelPanelName",
                    if (!TextUtils.isEmpty(sublPanelID)) "" else this.findValue(
                        "firstLevelPanelName",
                        ""
                    ) as String
                )
                json.put(
                    "secondLevelPanelID",
                    if (!TextUtils.isEmpty(sublPanelID)) "" else this.findValue(
                        "secondLevelPanelID",
                        ""
                    ) as String
                )
                json.put(
                    "secondLevelPanelName",
                    if (!TextUtils.isEmpty(sublPanelID)) "" else this.findValue(
                        "secondLevelPanelName",
                        ""
                    ) as String
                )
                json.put(
                    "videoForm",
                    if (mVideoDataStruct.isShortVideo || isShortVideoFlag) "短视频" else "长视频"
                )
                // This flag goes onto the target, not the JSON. It is "1" only for a positive
                // rewardDur.
                if (mVideoDataStruct.rewardDur > 0) {
                    putValue("isIncentivizeDuration", "1")
                } else {
                    putValue("isIncentivizeDuration", "0")
                }
                json.put(
                    "current_page_name",
                    QuickTrackingHelper.getCurrentPageNameFromPlaySource(this.findValue("playSource") as? String)
                )
                json.put(
                    "current_page_id",
                    QuickTrackingHelper.getCurrentPageIdFromPlaySource(this.findValue("playSource") as? String)
                )
                json.put("article_author", "央视频节目库") //文章作者
                // The article name is the first non-blank of cpName, TVshowName, programName and
                // ctName, with "直播" removed from the result. cpName and programName were blanked
                // above, so an older TVshowName can win. Otherwise ctName is used, for example
                // "X直播" becomes "X".
                val articleName = when {
                    "${this.findValue("cpName")}".isNotBlank() -> { // 如果cpName不为空
                        "${this.findValue("cpName")}"
                    }
                    "${this.findValue("TVshowName")}".isNotBlank() -> { // 如果TVshowName不为空
                        "${this.findValue("TVshowName")}"
                    }
                    "${this.findValue("programName")}".isNotBlank() -> { // 如果programName不为空
                        "${this.findValue("programName")}"
                    }
                    else -> "${this.findValue("ctName")}"
                }.replace("直播", "")
                json.put("article_name", articleName)
                // The article ID uses the same order, cpID, TVshowID, programID and then ctID,
                // without any text removal.
                val articleId = when {
                    "${this.findValue("cpID")}".isNotBlank() -> { // 如果cpID不为空
                        "${this.findValue("cpID")}"
                    }
                    "${this.findValue("TVshowID")}".isNotBlank() -> { // 如果TVshowID不为空
                        "${this.findValue("TVshowID")}"
                    }
                    "${this.findValue("programID")}".isNotBlank() -> { // 如果programID不为空
                        "${this.findValue("programID")}".apply {
                            TvLogHelper.info(TAG, "ruledArticleID, articleId = $this")
                        }
                    }
                    else -> "${this.findValue("ctID")}".apply {
                        TvLogHelper.info(TAG, "ruledArticleID, articleId = $this")
                    }
                }
                json.put("article_id", articleId)
                json.put(
                    "article_type",
                    QuickTrackingHelper.getArticleType("${this.findValue("firstLevelProgramType")}")
                ) //文章类型
                json.put(
                    "originality",
                    QuickTrackingHelper.getOriginality("", "${this.findValue("contentType")}")
                )
                val publishDate = if (mVideoDataStruct.tencentContent != null) {
                    mVideoDataStruct.tencentContent?.publishDate
                } else {
                    mVideoDataStruct.content?.premiereTime
                }
                json.put("current_create_date", publishDate ?: "") //产品创建时间

                // Timing starts before the JSON is saved, so later stop and heartbeat lengths
                // count from this point.
                playerObj?.start(false) // 开启计时
                playerObj?.save(ReportParams.PLAY_ALL_KEYS, json)
                // With isLiveFlag set, the JSON is only saved here. The event itself is tracked as
                // start in onPlayTure.
                if (!isLiveFlag) {
                    playerObj?.trackEvent("play", json)
                }
                // A null channelID makes this cast throw. The catch below logs it, by which point
                // the play was already tracked and saved.
                PushManagerUtils.sendLiveLog(getValue("channelID") as String, "0")
            }
        } catch (e: Exception) {
            // On failure the values written so far stay on the target, and only the message is
            // logged.
            TvLogHelper.error(TAG, "onLiveStartEvent = ${e.message}")
        }
    }

    /**
     * Marks the player object as really playing and records v_sec. With isLiveFlag set, it also
     * records videoLength and tracks start with a JSON that, on MainActivity, carries
     * recommendPosition and subRecommendPosition of "1". Otherwise it tracks playTure. It then
     * starts a timer session through uploadPlayInfo.
     */
    private fun onPlayTure(context: Context?, mVideoDataStruct: VideoDataStruct, isLiveFlag: Boolean) {
        SensorDataSdk.getSensorTarget(context)?.playerObj?.playTure()
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "v_sec",
            mVideoDataStruct.liveInfo?.currentPositionSeconds
        )
        if (isLiveFlag) {
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                "videoLength",
                mVideoDataStruct.liveInfo?.currentRealPositionSeconds ?: "0"
            )
            var jsonP = JSONObject()
            // 首页panel推荐位的播放数据
            if (context is MainActivity) {
                val recommendPosition_panel = SensorDataSdk.getSensorTarget(context)?.findValue(
                    "recommendPosition_panel", ""
                ) // 取之前保存的 panel 推荐位
                jsonP.put("recommendPosition", "1")
                jsonP.put("subRecommendPosition", "1")
            }
            SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent(
                "start",
                jsonP
            )
        } else {
            SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent("playTure")
        }
        // onLiveEvent has already returned on a null context, so the assertion holds on that path.
        uploadPlayInfo(context!!, mVideoDataStruct)
    }

    /**
     * The player object is told about the seek first, then the position is recorded and the event
     * is tracked under the name stored as SEEKTYPE, converted to text.
     */
    private fun onLiveSeek(context: Context?, mVideoDataStruct: VideoDataStruct) {
        try {
            SensorDataSdk.getSensorTarget(context)?.playerObj?.seek()
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                "v_sec",
                mVideoDataStruct.liveInfo?.currentPositionSeconds
            )
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                "videoLength",
                mVideoDataStruct.liveInfo?.currentRealPositionSeconds ?: "0"
            )
            val seekType = "${
                SensorDataSdk.getSensorTarget(context)?.findValue("SEEKTYPE", "")
            }"
            val currentPosition = mVideoDataStruct.currentPosition
            // v_sec is written a second time. A v_sec findable on the target takes priority, and
            // the struct's currentPosition, or "0" when empty, is only the default.
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                "v_sec",
                SensorDataSdk.getSensorTarget(context)?.findValue(
                    "v_sec",
                    if (TextUtils.isEmpty(currentPosition)) "0" else "$currentPosition"
                )
            )
            SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent(seekType)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "onVodSeekEvent = ${e.message}")
        }
    }

    /**
     * Stops timing, records the position and playLengths from getPlayLengthWithoutAd, tracks stop,
     * then clears the player object and ends the timer session. playLengths is read before clear
     * so the stop event carries it. Unlike the VOD stop, it sets neither isStopped nor
     * hasPlayStarted.
     */
    private fun onLiveStop(context: Context?, mVideoDataStruct: VideoDataStruct) {
        SensorDataSdk.getSensorTarget(context)?.playerObj?.stop()
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "v_sec",
            mVideoDataStruct.liveInfo?.currentPositionSeconds
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "videoLength",
            mVideoDataStruct.liveInfo?.currentRealPositionSeconds ?: "0"
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "playLengths",
            SensorDataSdk.getSensorTarget(context)?.playerObj?.getPlayLengthWithoutAd()
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent("stop")
        SensorDataSdk.getSensorTarget(context)?.playerObj?.clear()
        QuickTrackingHelper.eventTimeEnd(sessionId)
    }

    /**
     * Only tells the player object about buffering. No event is tracked, and the struct is not
     * read.
     */
    private fun onBuffer(context: Context, mVideoDataStruct: VideoDataStruct) {
        SensorDataSdk.getSensorTarget(context)?.playerObj?.buffer()
    }

    /**
     * Entry point for on-demand playback. The guards run in order: flow ads are dropped entirely,
     * a stop after an already-reported stop is dropped, and a null context is dropped. Every
     * remaining event, including unknown names, is passed to PlayerActionReporter.sendAction
     * before dispatch.
     */
    @JvmStatic
    fun onVodEvent(context: Context?, eventName: String, mVideoDataStruct: VideoDataStruct) {
        if (mVideoDataStruct.isFlowAd) {
            TvLogHelper.debug("SensorPlayerLogUtils", "onVodEvent is flow ad ... return")
            return
        }
        // isStopped is checked here before sendAction runs and again inside onVodStopEvent, so a
        // repeated stop reaches neither.
        if ("stop" == eventName && isStopped) {
            return
        }
        if (context == null) {
            return
        }
        PlayerActionReporter.sendAction(eventName, mVideoDataStruct)
        when (eventName) {
            "playCatonStart" -> {
                onPlayCatonStart(context, mVideoDataStruct)
            }

            "buffer" -> {
                onBuffer(context, mVideoDataStruct)
            }

            "playContinue" -> {
                onVodPlayEvent(context, "playContinue", mVideoDataStruct)
            }

            "seekTo" -> {
                onVodSeekEvent(context, mVideoDataStruct)
            }

            "playCatonEnd" -> {
                onPlayCatonEnd(context, mVideoDataStruct)
            }

            "playHeartbeat" -> {
                onPlayHeartbeat(context, mVideoDataStruct)
            }

            "play" -> {
                onVodStartEvent(context, mVideoDataStruct)
            }

            "stop" -> {
                onVodStopEvent(context, mVideoDataStruct)
            }

            "pause" -> {
                onVodPause(context, mVideoDataStruct)
            }

            "videoLoading" -> {
                onVideoLoading(context, mVideoDataStruct)
            }

            "playTure" -> {
                onVodPlayEvent(context, "playTure", mVideoDataStruct)
            }
        }
    }

    /**
     * Sends live-star action code "2" before pausing the player object. It reports v_sec from
     * currentPosition, or "0" when empty, then pauses the timer session started by the last
     * uploadPlayInfo.
     */
    private fun onVodPause(context: Context, mVideoDataStruct: VideoDataStruct) {
        LiveStarUploadUtils.uploadLiveStarPlayAction(
            context,
            SensorDataSdk.getSensorTarget(context), "2"
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.pause()
        val currentPosition = mVideoDataStruct.currentPosition
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "v_sec",
            if (TextUtils.isEmpty(currentPosition)) "0" else "$currentPosition"
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent("pause")
        QuickTrackingHelper.eventTimePause(sessionId)
    }

    /**
     * Reports a stall end only when a stall start was reported and hasPlayStarted holds. Live uses
     * liveInfo seconds for v_sec and videoLength; VOD uses currentPosition, or "0" when empty.
     */
    private fun onPlayCatonEnd(context: Context?, mVideoDataStruct: VideoDataStruct) {
        if (isCatonActive && hasPlayStarted) {
            if (mVideoDataStruct.isLive) {
                SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                    "v_sec", mVideoDataStruct.liveInfo?.currentPositionSeconds
                )
                SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                    "videoLength", mVideoDataStruct.liveInfo?.currentRealPositionSeconds ?: "0"
                )
            } else {
                val currentPosition = mVideoDataStruct.currentPosition
                SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                    "v_sec",
                    if (!TextUtils.isEmpty(currentPosition)) "$currentPosition" else "0"
                )
            }
            SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent("playCatonEnd")
            isCatonActive = false
        }
    }

    /**
     * Reports a stall start only while no stall is active and playback has really started. It then
     * sets isCatonActive so further start callbacks are ignored until an end arrives.
     */
    private fun onPlayCatonStart(context: Context, mVideoDataStruct: VideoDataStruct) {
        if (!isCatonActive && hasPlayStarted) {
            if (mVideoDataStruct.isLive) {
                SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                    "v_sec", mVideoDataStruct.liveInfo?.currentPositionSeconds
                )
                SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                    "videoLength", mVideoDataStruct.liveInfo?.currentRealPositionSeconds ?: "0"
                )
            } else {
                val currentPosition = mVideoDataStruct.currentPosition
                SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                    "v_sec",
                    if (!TextUtils.isEmpty(currentPosition)) "$currentPosition" else "0"
                )
            }
            SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent("playCatonsStart")
            isCatonActive = true
        }
    }

    /**
     * Shared by VOD playContinue and playTure. It records videoLength as the view manager's
     * duration divided by 1000, v_sec, and playable, then calls the matching player-object method,
     * tracks the event and starts a fresh timer session.
     */
    private fun onVodPlayEvent(
        context: Context, eventName: String, mVideoDataStruct: VideoDataStruct
    ) {
        SensorDataSdk.getSensorTarget(context)?.playerObj?.apply {
            putValue("videoLength", NewTVLauncherPlayerViewManager.getInstance().duration / 1000)
            val currentPosition = mVideoDataStruct.currentPosition
            val currentPostion = if (TextUtils.isEmpty(currentPosition)) "0" else "$currentPosition"
            putValue("v_sec", currentPostion)
            putValue(
                "playable",
                if (!NewTVLauncherPlayerViewManager.getInstance().isPayVideo) "1" else "0"
            )
        }
        if ("playContinue" == eventName) {
            SensorDataSdk.getSensorTarget(context)?.playerObj?.playContinue()
        } else if ("playTure" == eventName) {
            // Set before tracking, so stall events from here on are reported. The playContinue
            // branch leaves the flag as it was.
            hasPlayStarted = true
            SensorDataSdk.getSensorTarget(context)?.playerObj?.playTure()
        }
        SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent(eventName)
        // Each call starts a new timer session and replaces sessionId. After a playContinue, pause
        // and stop therefore refer to the newer session.
        uploadPlayInfo(context, mVideoDataStruct)
    }

    /**
     * Runs only when the BootGuide switch for live or VOD equals "1". Otherwise nothing is
     * reported, including when onVodStopEvent calls it. It then calls playHeartbeat, records the
     * position and playLengths for the configured interval, and tracks playHeartbeat.
     */
    private fun onPlayHeartbeat(context: Context, mVideoDataStruct: VideoDataStruct) {
        var needReport = false
        if (mVideoDataStruct.isLive) {
            needReport = TextUtils.equals(BootGuide.getBaseUrl("SENSOR_LIVE_PLAYER_HEARTBEAT_SWITCH"), "1")
        } else {
            needReport = TextUtils.equals(BootGuide.getBaseUrl("SENSOR_VOD_PLAYER_HEARTBEAT_SWITCH"), "1")
        }
        if (!needReport) return
        SensorDataSdk.getSensorTarget(context)?.playerObj?.playHeartbeat()
        val currentPosition = mVideoDataStruct.currentPosition
        if (mVideoDataStruct.isLive) {
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                "v_sec", mVideoDataStruct.liveInfo?.currentPositionSeconds
            )
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                "videoLength", mVideoDataStruct.liveInfo?.currentRealPositionSeconds ?: "0"
            )
        } else {
            // A completed VOD reports the fixed marker "10000" as v_sec instead of a position.
            if (mVideoDataStruct.isOnCompletion) {
                SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue("v_sec", "10000")
            } else
                SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                    "v_sec", if (mVideoDataStruct.isLive) "" else
                        if (TextUtils.isEmpty(currentPosition)) "0" else "$currentPosition"
                )
        }
        // getHeartbeatInterval is only consulted after the switch check, so its parse runs only
        // for heartbeats that are reported.
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "playLengths",
            SensorDataSdk.getSensorTarget(context)?.playerObj?.getPlayLengthForHeartbeat(getHeartbeatInterval(mVideoDataStruct.isLive))
        )
        SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent("playHeartbeat")
    }

    /**
     * Tracks the seek under the stored SEEKTYPE name, then sends the live-star action with the
     * stored target time. fastForward maps to code "3", rewind to "4", and any other type to an
     * empty code.
     */
    private fun onVodSeekEvent(context: Context, mVideoDataStruct: VideoDataStruct) {
        try {
            SensorDataSdk.getSensorTarget(context)?.playerObj?.seek()
            var s = ""
            val seekType = "${
                SensorDataSdk.getSensorTarget(context)?.findValue("SEEKTYPE", "")
            }"
            val toProgressbarTime = "${
                SensorDataSdk.getSensorTarget(context)?.findValue("toProgressBarTime", "")
            }"

            val currentPosition = mVideoDataStruct.currentPosition
            // As in onLiveSeek, a v_sec already findable on the target wins, and currentPosition,
            // or "0", is only the default.
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                "v_sec",
                SensorDataSdk.getSensorTarget(context)?.findValue(
                    "v_sec",
                    if (TextUtils.isEmpty(currentPosition)) "0" else "$currentPosition"
                )
            )
            SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent(seekType)
            if ("fastForward" == seekType) {
                s = "3"
            } else if ("rewind" == seekType) {
                s = "4"
            }
            LiveStarUploadUtils.uploadLiveStarPlayAction(
                context,
                SensorDataSdk.getSensorTarget(context), s, toProgressbarTime
            )
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "onVodSeekEvent = ${e.message}")
        }
    }

    private fun onVodStartEvent(context: Context?, mVideoDataStruct: VideoDataStruct?) {
        try {
            // isStopped is cleared so the stop of this play is reported.
            isCatonActive = false
            isStopped = false
            // Timing starts before the flow-ad check, so it has already run when a flow ad returns
            // early below.
            SensorDataSdk.getSensorTarget(context)?.playerObj?.start(false)
            val number = mVideoDataStruct?.currentIndex
            val tencentSubContent = mVideoDataStruct?.tencentSubContent

            val content = mVideoDataStruct?.content
            val content1 = mVideoDataStruct?.tencentContent

            // The sub-item is chosen by currentIndex. getOrNull gives null for a null index or an
            // index past the end, for example index 3 in a list of 3.
            val subContent = number?.let { content?.data?.getOrNull(number) }
            val raceContent = mVideoDataStruct?.raceContent
            val raceSubContent = number?.let { raceContent?.subData?.getOrNull(number) }

            val maiduiduiContent = mVideoDataStruct?.maiduiduiContent
            val maiduiduiSubContent = mVideoDataStruct?.maiduiduiSubContent

            val txProgramCollectionContent = mVideoDataStruct?.txProgramCollectionContent
            var txProgramCollectionSubContent = mVideoDataStruct?.txProgramCollectionSubContent

            val raceSub = mVideoDataStruct?.raceSubContent
            val txSub = mVideoDataStruct?.txProgramCollectionSubContent

            val shortVideo = mVideoDataStruct?.shortData
            // Reset so that a play with no matching item does not keep the previous play's type,
            // flag or content.
            contentTypeValue = ""
            isShortVideoFlag = false // 短视频标识
            currentContent = null
            var contentType = ""
            var cpPayState = ""
            var vipFlag = ""
            if (isFlowAd(subContent, tencentSubContent)) {
                return
            }
            // The parent precedence is tencentContent, content, maiduiduiContent, raceContent,
            // then txProgramCollectionContent. Each branch writes contentType1. Only some branches
            // supply pay state or vipFlag, and the txProgramCollectionContent branch leaves
            // currentContent null.
            if (content1 != null) {
                cpPayState = content1.payStatus ?: ""
                vipFlag = content1.vipFlag ?: ""
                contentType = content1.contentType
                currentContent = content1
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", contentType)
            } else if (content != null) {
                content.seriesSum
                contentType = content.contentType
                currentContent = content
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", contentType)
            } else if (maiduiduiContent != null) {
                cpPayState = maiduiduiContent.payStatus ?: ""
                contentType = maiduiduiContent.contentType
                currentContent = maiduiduiContent
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", contentType)
            } else if (raceContent != null) { // 体育早盘赛事
                contentType = raceContent.contentType
                // A race item without a contentType but with a lbId is typed "TX-LB".
                if (contentType.isNullOrEmpty()) {
                    if (!raceContent.lbId.isNullOrEmpty()) {
                        contentType = "TX-LB"
                    }
                }
                currentContent = raceContent
                val contentCategoryId = raceContent.categoryId ?: ""
                val parentContentCategoryId = raceContent.parentCategoryId ?: ""
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", contentType)
                if (parentContentCategoryId.isNotEmpty() || contentCategoryId.isNotEmpty()) {
                    SensorDataSdk.getSensorTarget(context)
                        ?.putValue("category_tree", "$parentContentCategoryId|$contentCategoryId")
                }
            } else if (txProgramCollectionContent != null) { // 体育直播页面运营位
                contentType = txProgramCollectionContent.contentType
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", contentType)
            } else {
                SensorDataSdk.getSensorTarget(context)?.putValue("contentType1", "")
            }

            // The played item overrides the parent. The let block ends in an assignment, so it
            // yields Unit and is never null, and the elvis block runs only when tencentSubContent
            // is null. Its order is maiduidui, raceSub, txSub, the indexed subContent, then a
            // short video.
            mVideoDataStruct?.tencentSubContent?.let {
                currentContent = it
                contentTypeValue = it.contentType
                vipFlag = tencentSubContent?.vipFlag ?: ""

            } ?: apply {
                if (maiduiduiSubContent != null) {
                    currentContent = maiduiduiSubContent
                    contentTypeValue = maiduiduiSubContent.contentType
                    vipFlag = ""
                } else if (raceSub != null) { // 体育早盘赛事全量片源
                    currentContent = raceSub
                    contentTypeValue = raceSub.contentType
                    // Race vipFlag is stored as text. Race pay status also replaces any parent
                    // cpPayState.
                    vipFlag = raceSub.vipFlag?.toString() ?: ""
                    cpPayState = raceSub.payStatus ?: ""
                } else if (txSub != null) {
                    currentContent = txSub
                    contentTypeValue = txSub.contentType
                    vipFlag = txSub.vipFlag?.toString() ?: ""
                } else if (subContent != null) {
                    currentContent = subContent
                    contentTypeValue = subContent.contentType
                    vipFlag = subContent.vipFlag ?: ""
                    cpPayState = ""
                } else if (shortVideo != null) {
                    isShortVideoFlag = true
                    currentContent = shortVideo
                    // The two short-video forms differ: ShortData carries its own vipFlag, while
                    // SensorShortVideo takes vipFlag from the struct.
                    when (shortVideo) {
                        is ShortData -> {
                            contentTypeValue = shortVideo.contentType
                            vipFlag = shortVideo.vipFlag ?: ""
                        }

                        is SensorDoubleData.SensorShortVideo -> {
                            contentTypeValue = shortVideo.contentType ?: ""
                            vipFlag = mVideoDataStruct?.vipFlag ?: ""
                        }
                    }
                } else if (shortVideo != null) {
                    if (TextUtils.equals(content?.contentType, "CP") || TextUtils.equals(
                            content?.contentType, "PG"
                        )
                    ) {
                        currentContent = content
                        contentTypeValue = content?.contentType
                        vipFlag = content?.vipFlag ?: ""
                    }
                } else {
                    isShortVideoFlag = false
                }
            }
            // Fallbacks apply only while contentTypeValue is still empty: first the struct's
            // contentType, then the parent's type. For example, with no played item and parent
            // content "CP", contentTypeValue becomes "CP".
            if (TextUtils.isEmpty(contentTypeValue) && !TextUtils.isEmpty(
                    mVideoDataStruct?.contentType
                )
            ) {
                contentTypeValue = mVideoDataStruct?.contentType
            }
            if (TextUtils.isEmpty(contentTypeValue) && !TextUtils.isEmpty(
                    contentType
                )
            ) {
                contentTypeValue = contentType
            }
            // A null currentContent is not an ISensorPlayer, so currentProgramInfo becomes null
            // and getCpId and getCpName fall back further.
            currentProgramInfo = currentContent.let {
                if (it is ISensorPlayer) {
                    SensorPlayerInfo(it)
                } else {
                    null
                }
            }
            // ctID and ctName come from raceContent, else txMatchContent, else a "TX-CT"
            // tencentContent. A race item with a lbId keeps its ID but sends an empty title.
            var contentId = ""
            var title = ""
            val txMatch = mVideoDataStruct?.txMatchContent
            if (raceContent != null) {
                contentId = raceContent.contentId ?: ""
                title = raceContent.title ?: ""
                if (!raceContent.lbId.isNullOrEmpty()) {
                    title = ""
                }
            } else if (txMatch != null) {
                contentId = txMatch.contentId ?: ""
                title = txMatch.title ?: ""
            } else if (content1 != null && TextUtils.equals(content1.contentType, "TX-CT")) { // 腾讯回看的内容
                contentId = content1.seriessubId ?: ""
                title = content1.title ?: ""
            }
            // The order matters: updateProgramType needs currentContent set above, and
            // updateAlternateState must run before the block below reads isAlternate. onVodEvent
            // has already rejected a null context.
            updateProgramType(mVideoDataStruct)
            updateAlternateState(context!!, mVideoDataStruct, content, tencentSubContent)
            SensorDataSdk.getSensorTarget(context)?.apply {
                // For a carousel with contentTypeValue "PG" or "TX-PG", cpID and cpName are empty
                // and programID and programName take the Alternate's contentID and title. Other
                // carousels put those values in cpID and cpName. Non-carousel plays use getCpId
                // and getCpName.
                putValue(
                    "cpID",
                    if (isAlternate) {
                        if (TextUtils.equals(contentTypeValue, "PG") || TextUtils.equals(
                                contentTypeValue,
                                "TX-PG"
                            )
                        ) "" else currentAlternate?.contentID
                    } else {
                        getCpId("CP", mVideoDataStruct)
                    }
                )
                putValue(
                    "cpName",
                    if (isAlternate) {
                        if (TextUtils.equals(contentTypeValue, "PG") || TextUtils.equals(
                                contentTypeValue,
                                "TX-PG"
                            )
                        ) "" else currentAlternate?.title
                    } else {
                        getCpName("CP", mVideoDataStruct)
                    }
                )
                putValue(
                    "programID",
                    if (isAlternate && (TextUtils.equals(contentTypeValue, "PG") || TextUtils.equals(
                            contentTypeValue,
                            "TX-PG"
                        ))
                    ) currentAlternate?.contentID else getCpId("PG", mVideoDataStruct)
                )
                putValue(
                    "programName",
                    if (isAlternate && (TextUtils.equals(contentTypeValue, "PG") || TextUtils.equals(
                            contentTypeValue,
                            "TX-PG"
                        ))
                    ) currentAlternate?.title
                    else getCpName("PG", mVideoDataStruct)
                )
                val playerObj = this.playerObj
                playerObj?.putValue(arrayOf("topicID", "topicName", "topicPosition", "masterplateid",
                    "recommendPosition", "subRecommendPosition", "activityId", "activityName"))
                putValue("lbID", alternateId)
                putValue("lbName", alternateTitle)
                // The channel keys are blanked for VOD; onLivePlay fills them for live.
                putValue("channelID", "")
                putValue("channelName", "")
                // Carousel plays take their level types from updateAlternateState, all others from
                // updateProgramType.
                if (isAlternate) {
                    putValue("firstLevelProgramType", videoType)
                    putValue("secondLevelProgramType", videoClass)
                } else {
                    putValue("firstLevelProgramType", programType)
                    putValue("secondLevelProgramType", programClass)
                }
                putValue("playType", playTypeName)
                putValue("tpCode", tencentSubContent?.tpCode ?: "")
                TvLogHelper.debug(TAG, "onVodStartEvent contentType: $contentType")
                // The TC check uses the parent's contentType, not contentTypeValue, so a TC parent
                // supplies the tc fields even when a sub-item is chosen.
                if ("TC" == contentType) {
                    putValue("tcContentId", content1?.seriessubId ?: "")
                    putValue("tcName", content1?.title ?: "")
                    putValue("tcCode", content1?.coverId ?: "")
                } else {
                    putValue("tcContentId", tencentSubContent?.tcContentId ?: "")
                    putValue("tcName", tencentSubContent?.tcName ?: "")
                    putValue("tcCode", tencentSubContent?.tcCode ?: "")
                }
                // cctvchannelID is written only when tencentSubContent has a channel name.
                // Otherwise the previous value stays, while cctvchannelName is still overwritten.
                if (tencentSubContent != null && !tencentSubContent.channelName.isNullOrEmpty()) {
                    putValue("cctvchannelID", tencentSubContent.programId ?: "")
                }
                putValue("cctvchannelName", tencentSubContent?.channelName ?: "")
                putValue("channelChar", tencentSubContent?.channelChar ?: "")
                putValue(
                    "isTrial",
                    NewTVLauncherPlayerViewManager.getInstance().isVodTrail
                )
                val playSource: String
                // playSource is overridden in sequence: by activity, else the stored value or
                // "其他"; then "YSZQ"; then a non-null tabId; then the short-video rule. Short
                // videos skip the SpecialActivity case, so a short video in SpecialActivity keeps
                // the stored playSource.
                playSource = when {
                    context is MainActivity -> "推荐位播放器"
                    context is SubNavActivity -> "副panel推荐位播放器"
                    context is SpecialActivity -> "专题"
                    else -> this.findValue("playSource", "其他")
                }
                putValue("playSource", playSource)
                // resultIdStorey takes resultIdStorey2 when that is found, otherwise it is set to
                // its own current value.
                val trackingId = this.findValue("resultIdStorey2", this.findValue("resultIdStorey"))
                putValue("resultIdStorey", trackingId)
                if ("YSZQ" == tencentSubContent?.newContentType) {
                    putValue("playSource", "我的央视频道")
                }
                if (tencentSubContent?.tabId != null) {
                    putValue("playSource", Constant.ACTIVITY_PAGE_RANK_DETAIL)
                }
                if (mVideoDataStruct?.isShortVideo == true || isShortVideoFlag) {
                    var shortPlaySource = ""
                    shortPlaySource = when {
                        context is MainActivity -> "推荐位播放器"
                        context is SubNavActivity -> "副panel推荐位播放器"
                        else -> this.getValue("playSource", "其他")
                    }
                    putValue("playSource", shortPlaySource)
                    putValue("topicID", this.getValue("topicID") as String?)
                    putValue("topicName", this.getValue("topicName") as String?)
                    putValue("topicPosition", "${this.getValue("topicPosition")}")
                    putValue("masterplateid", this.getValue("masterplateid") as String?)
                }

                // isFree follows the first matching source. tencentSubContent is checked through
                // VipCheck.isTencentFree. A race item with a lbId is false when its pay status is
                // a short code or it is not race-free. A maiduidui item uses its own isFree.
                // Everything else is false only for an album-code vipFlag.
                putValue(
                    "isFree",
                    if (tencentSubContent != null) VipCheck.isTencentFree(tencentSubContent) //腾讯的vip判断
                    else if (!mVideoDataStruct?.raceContent?.lbId.isNullOrEmpty()) {//体育赛事
                        if (VipCheck.isShortCode(mVideoDataStruct?.raceSubContent?.payStatus) || !VipCheck.isRaceFree(
                                mVideoDataStruct?.raceSubContent
                            )
                        ) {
                            false
                        } else {
                            true
                        }
                    } else if (maiduiduiSubContent != null) {
                        maiduiduiSubContent.isFree
                    } else {
                        if (VipCheck.isAlbumCode(vipFlag)) {
                            false
                        } else {
                            true
                        }
                    }
                )
                putValue("playid", mVideoDataStruct?.playId)
                var copyRightSource = "未来"
                if (TextUtils.equals(raceSubContent?.contentType, "CP") || TextUtils.equals(
                        raceSubContent?.contentType, "PG"
                    )
                ) {
                    copyRightSource = "未来"
                } else if (isAlternate) {
                    copyRightSource = ""
                } else {
                    if (content != null || (tencentSubContent != null && TextUtils.equals(
                            tencentSubContent.cInjectId, "1"
                        ))
                    ) {
                        copyRightSource = "未来"
                    } else if (maiduiduiSubContent != null) {
                        copyRightSource = "埋堆堆"
                    } else if (TextUtils.equals(
                            raceSub?.cInjectId, "1"
                        ) || TextUtils.equals(
                            txSub?.contentType, "CP"
                        ) || TextUtils.equals(
                            txSub?.contentType, "PG"
                        ) || shortVideo != null && (TextUtils.equals(
                            contentTypeValue, "CP"
                        ) || TextUtils.equals(
                            contentTypeValue, "PG"
                        ))
                    ) {
                        copyRightSource = "未来"
                    } else {
                        copyRightSource = "腾讯"
                    }
                }
                putValue("copyRightSource", copyRightSource)
                putValue("payState", cpPayState)
                putValue("vipFlag", vipFlag)
                // relateProduct is the first non-empty of content's and tencentSubContent's
                // vipProductId. A maiduidui item gets a fixed product. With no race lbId it is
                // empty; otherwise raceSub's vipProductId is used.
                putValue(
                    "relateProduct",
                    if (!TextUtils.isEmpty(content?.vipProductId)) content?.vipProductId
                    else if (!TextUtils.isEmpty(tencentSubContent?.vipProductId)) tencentSubContent?.vipProductId
                    else if (maiduiduiSubContent != null) "TVB_HEAP_VIP"
                    else if (mVideoDataStruct?.raceContent?.lbId.isNullOrEmpty()) ""
                    else raceSub?.vipProductId
                )
                // contentType carries the played item's type, while contentType1 keeps the
                // parent's type written earlier.
                putValue("contentType", contentTypeValue)
                val json = JSONObject()

                // 首页panel推荐位的播放数据
                if (context is MainActivity) {
                    // The fixed panel positions of "1" are added unless both short-video markers
                    // are set at once.
                    if (!(mVideoDataStruct?.isShortVideo == true && isShortVideoFlag)) {
                        val recommendPosition_panel = this.getValue("recommendPosition_panel", "")
                        json.put("recommendPosition", "1")
                        json.put("subRecommendPosition", "1")
                        TvLogHelper.debug(TAG, "panelRecPosition = $recommendPosition_panel")
                    }
                }

                // 体育直播，运营位拼接
                if (txProgramCollectionContent != null) {
                    val groupID = txProgramCollectionContent.contentId
                    val groupName = txProgramCollectionContent.title
                    json.put("programGroupID", groupID)
                    json.put("programGroupName", groupName)
                }
                val recommendPosition = this.getValue("topicID", "")
                // The same recommendation rules as onLivePlay apply, except that the non-main-page
                // branch here also sends log_id.
                if (context is MainActivity || context is SpecialActivity) {
                    json.put(
                        "log_id",
                        if (mVideoDataStruct?.isShortVideo == true || isShortVideoFlag) this.getValue(
                            "log_id",
                            ""
                        ) as String else ""
                    )
                    json.put(
                        "section_id",
                        if ((mVideoDataStruct?.isShortVideo == true || isShortVideoFlag) && !TextUtils.isEmpty(recommendPosition)) {
                            SensorPlayerComponentHelper.getSectionId(this, recommendPosition)
                        } else ""
                    )
                    json.put(
                        "scene_id",
                        if ((mVideoDataStruct?.isShortVideo == true || isShortVideoFlag) && !TextUtils.isEmpty(recommendPosition)) {
                            SensorPlayerComponentHelper.getSceneId(this, recommendPosition)
                        } else ""
                    )

                    json.put(
                        "exp_id",
                        if (mVideoDataStruct?.isShortVideo == true || isShortVideoFlag) this.getValue(
                            "exp_id",
                            ""
                        ) as String else ""
                    )
                    json.put(
                        "strategy_id",
                        if (mVideoDataStruct?.isShortVideo == true || isShortVideoFlag) this.getValue(
                            "strategy_id",
                            ""
                        ) as String else ""
                    )
                    json.put(
                        "retrieve_id",
                        if (mVideoDataStruct?.isShortVideo == true || isShortVideoFlag) this.getValue(
                            "retrieve_id",
                            ""
                        ) as String else ""
                    )
                    json.put(
                        "weight",
                        if (mVideoDataStruct?.isShortVideo == true || isShortVideoFlag) this.getValue(
                            "weight"
                        )
                            ?: "" else ""
                    )
                } else {
                    json.put("log_id", this.getValue("log_id", ""))
                    json.put("section_id", SensorPlayerComponentHelper.getSectionId(this, recommendPosition ?: ""))
                    json.put("scene_id", SensorPlayerComponentHelper.getSceneId(this, recommendPosition ?: ""))
                    json.put("exp_id", this.getValue("exp_id", ""))
                    json.put("strategy_id", this.getValue("strategy_id", ""))
                    json.put("retrieve_id", this.getValue("retrieve_id", ""))
                    json.put("weight", this.getValue("weight") ?: "")
                }

                // cpPayState is taken only from tencentSubContent and is null otherwise, separate
                // from the payState key.
                putValue(
                    "cpPayState",
                    if (tencentSubContent != null) tencentSubContent.payStatus else null
                )
                putValue("isPromotion", mVideoDataStruct?.promotion)
                putValue("playable",
                    if (NewTVLauncherPlayerViewManager.getInstance().isPayVideo) "0" else "1")
                putValue("duration", currentProgramInfo?.playDurationInt)
                putValue("play_n", "")
                putValue("contentType1", getValue("contentType1"))
                putValue("videoLength", NewTVLauncherPlayerViewManager.getInstance().duration / 1000)
                putValue("videotype", "T")
                putValue("ctID", contentId)
                putValue("ctName", title)
                // The parent ID and name in dataStore change only for a non-empty contentId.
                if (contentId.isNotEmpty()) {
                    dataStore.put("playerParentId", contentId)
                    dataStore.put("playerParentName", title)
                }
                putValue("v_sec", "0")
                // Live-star action code "1" is sent after all identity keys are on the target.
                LiveStarUploadUtils.uploadLiveStarPlayAction(
                    context,
                    this, "1"
                )
                // A null struct or rewardDur counts as 0, so the flag is "0".
                if ((mVideoDataStruct?.rewardDur ?: 0) > 0) {
                    putValue("isIncentivizeDuration", "1")
                } else {
                    putValue("isIncentivizeDuration", "0")
                }
                val sublPanelID = this.findValue("sublPanelID", "")
                val sublPanelName: String = this.findValue("sublPanelName", "")
                json.put("sublPanelID", sublPanelID)
                json.put("sublPanelName", sublPanelName)
                json.put(
                    "firstLevelPanelID",
                    if (!TextUtils.isEmpty(sublPanelID)) "" else this.findValue(
                        "firstLevelPanelID",
                        ""
                    ) as String
                )
                json.put(
                    "firstLevelPanelName",
                    if (!TextUtils.isEmpty(sublPanelID)) "" else this.findValue(
                        "firstLevelPanelName",
                        ""
                    ) as String
                )
                json.put(
                    "secondLevelPanelID",
                    if (!TextUtils.isEmpty(sublPanelID)) "" else this.findValue(
                        "secondLevelPanelID",
                        ""
                    ) as String
                )
                json.put(
                    "secondLevelPanelName",
                    if (!TextUtils.isEmpty(sublPanelID)) "" else this.findValue(
                        "secondLevelPanelName",
                        ""
                    ) as String
                )
                json.put(
                    "videoForm",
                    if (mVideoDataStruct?.isShortVideo == true || isShortVideoFlag) "短视频" else "长视频"
                )
                json.put("flowId", "")
                json.put("flowName", "")
                json.put(
                    "current_page_name",
                    QuickTrackingHelper.getCurrentPageNameFromPlaySource(this.findValue("playSource") as? String)
                )
                json.put(
                    "current_page_id",
                    QuickTrackingHelper.getCurrentPageIdFromPlaySource(this.findValue("playSource") as? String)
                )
                json.put("article_author", "央视频节目库") //文章作者
                // Unlike onLivePlay, "直播" is removed only when programName or ctName is used. A
                // cpName such as "A直播" is sent unchanged.
                var articleName = when {
                    "${this.findValue("cpName")}".isNotBlank() -> { // 如果cpName不为空
                        "${this.findValue("cpName")}"
                    }
                    "${this.findValue("TVshowName")}".isNotBlank() -> { // 如果TVshowName不为空
                        "${this.findValue("TVshowName")}"
                    }
                    else -> {
                        (if ("${this.findValue("programName")}".isNotBlank()) "${this.findValue("programName")}"
                        else "${this.findValue("ctName")}").replace("直播", "").apply {
                            TvLogHelper.info(TAG, "ruledArticleName, articleName = $this")
                        }
                    }
                }
                json.put("article_name", articleName)
                var articleId = when {
                    "${this.findValue("cpID")}".isNotBlank() -> { // 如果cpID不为空
                        "${this.findValue("cpID")}"
                    }
                    "${this.findValue("TVshowID")}".isNotBlank() -> { // 如果TVshowID不为空
                        "${this.findValue("TVshowID")}"
                    }
                    "${this.findValue("programID")}".isNotBlank() -> { // 如果programID不为空
                        "${this.findValue("programID")}".apply {
                            TvLogHelper.info(TAG, "ruledArticleID, articleId = $this")
                        }
                    }
                    else -> "${this.findValue("ctID")}".apply {
                        TvLogHelper.info(TAG, "ruledArticleID, articleId = $this")
                    }
                }
                json.put("article_id", articleId)
                val videoType =
                    QuickTrackingHelper.getArticleType("${this.findValue("firstLevelProgramType")}")
                json.put("article_type", videoType) //文章类型
                // The injection ID used for originality comes from tencentSubContent, else
                // raceSub, else txSub, and is empty when none exists.
                var cinjectId: String? = ""
                if (tencentSubContent != null) {
                    cinjectId = tencentSubContent.cInjectId
                } else if (raceSub != null) {
                    cinjectId = raceSub.cInjectId
                } else if (txSub != null) {
                    cinjectId = txSub.cInjectId
                }
                json.put("originality", QuickTrackingHelper.getOriginality(cinjectId, this.findValue("contentType") as String))
                val publishDate = if (content1 != null) {
                    content1.publishDate
                } else {
                    content?.premiereTime
                }
                json.put("current_create_date", publishDate ?: "") //产品创建时间
                // The VOD JSON is saved under ALL_PARAM_KEYS, while live uses PLAY_ALL_KEYS.
                this.playerObj?.save(
                    ReportParams.ALL_PARAM_KEYS, json
                )
                // The content log is sent before the play event, both from the values just
                // written.
                reportContentIds(this)
                this.playerObj?.trackEvent("play", json)
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "onVodStartEvent = ${e.message}")
        }
    }

    /**
     * Reports the end of a VOD play once. In order: it sets v_sec ("10000" on completion), runs a
     * heartbeat if the switch allows, stops timing and records playLengths, sends live-star action
     * "5" with the play length and the play data, clears hasPlayStarted, tracks stop, clears the
     * player object, sets isStopped and ends the timer session.
     */
    private fun onVodStopEvent(context: Context, mVideoDataStruct: VideoDataStruct) {
        if (isStopped) {
            return
        }
        val currentPosition = mVideoDataStruct.currentPosition
        TvLogHelper.error(TAG, "onVodStopEvent:" + mVideoDataStruct.isOnCompletion)
        if (mVideoDataStruct.isOnCompletion) {
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue("v_sec", "10000")
        } else SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "v_sec", if (TextUtils.isEmpty(currentPosition)) "0" else "$currentPosition"
        )
        // The heartbeat runs before stop, so its play length is taken while timing is still
        // running.
        onPlayHeartbeat(context, mVideoDataStruct)
        SensorDataSdk.getSensorTarget(context)?.playerObj?.stop()
        SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
            "playLengths", SensorDataSdk.getSensorTarget(context)?.playerObj?.getPlayLengthWithoutAd()
        )
        LiveStarUploadUtils.uploadLiveStarPlayAction(
            context,
            SensorDataSdk.getSensorTarget(context), "5",
            "${SensorDataSdk.getSensorTarget(context)?.playerObj?.getPlayLengthWithoutAd()}"
        )
        LiveStarUploadUtils.uploadLiveStarPlayData(
            context,
            SensorDataSdk.getSensorTarget(context)
        )
        hasPlayStarted = false
        // The stop event is tracked before clear, so it still carries the values recorded above.
        SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent("stop")
        SensorDataSdk.getSensorTarget(context)?.playerObj?.clear()
        isStopped = true
        QuickTrackingHelper.eventTimeEnd(sessionId)
    }

    /**
     * Live loading records liveInfo seconds. VOD loading reports v_sec "0" and no videoLength.
     */
    private fun onVideoLoading(context: Context, mVideoDataStruct: VideoDataStruct) {
        if (mVideoDataStruct.isLive) {
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                "v_sec", mVideoDataStruct.liveInfo?.currentPositionSeconds
            )
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                "videoLength", mVideoDataStruct.liveInfo?.currentRealPositionSeconds ?: "0"
            )
        } else {
            SensorDataSdk.getSensorTarget(context)?.playerObj?.putValue(
                "v_sec", if (mVideoDataStruct.isLive) "" else "0"
            )
        }
        SensorDataSdk.getSensorTarget(context)?.playerObj?.trackEvent("videoLoading")
    }

    /**
     * Overrides the carousel flag from outside. The next onVodStartEvent recomputes it in
     * updateAlternateState.
     */
    fun setAlternate(alternate: Boolean) {
        isAlternate = alternate
    }

    fun isAlternate() = isAlternate
}
