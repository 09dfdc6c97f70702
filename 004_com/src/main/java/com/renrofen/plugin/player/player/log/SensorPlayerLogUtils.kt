/*
 * Turns player actions into analytics events on the per-context sensor target that SensorDataSdk
 * returns. onVodEvent and onLiveEvent are the entry points and dispatch on an action string; short
 * videos are handed to another utility. The "play" handlers fill the target with metadata drawn
 * from VideoDataStruct, and the later handlers (pause, seek, heartbeat, stop) drive playerObj and
 * call trackEvent. State kept in the object's fields by onVodStartEvent is read by later calls, so
 * a "play" must come before the "stop" that reports it. Being a singleton object, these fields are
 * shared by every caller.
 */
package com.renrofen.plugin.player.player.log

import android.content.Context
import android.util.Log

import com.renrofen.cms.bean.Alternate
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ISensorPlayer
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.host.utils.LiveStarUploadUtils
import com.renrofen.host.utils.SensorPlayerShortVideoLogUtils
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.util.LogUtils
import com.renrofen.libs.util.PushManagerUtils
import com.renrofen.logger.SensorLoggerMap
import com.renrofen.plugin.player.player.invoker.SensorAdapter
import com.renrofen.plugin.player.player.model.VideoDataStruct
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.plugin.player.player.vip.VipCheck

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import tv.newtv.cboxtv.MainActivity

object SensorPlayerLogUtils {
    const val TAG = "SensorPlayerLogUtils"

    /**
     * Exposed to Java callers as a plain static field; nothing in this object reads or writes it.
     */
    @JvmField
    var isFromOuter: Boolean = false
    /**
     * Carousel id and name, set by getLbInfo and written as "lbID" and "lbName"; both are ""
     * outside carousel mode.
     */
    private var mLbId: String? = ""
    private var mLbName: String? = ""
    /**
     * "轮播" or "点播" after the first getLbInfo call, written as "playType"; it stays "" until then.
     */
    private var mPlayType = ""
    /**
     * Current alternate taken from the player view manager; when isAlternate is true it supplies
     * cpID and cpName instead of the adapter.
     */
    private var alterNateData: Alternate? = null
    /**
     * Pairs caton start and end events so that each start is reported once and an end only follows
     * a start; each play event resets it.
     */
    private var isCatonStart = false
    /**
     * Content object chosen by onVodStartEvent. When none of its branches match it keeps the value
     * from the previous play, which onVodStopEvent and getProgramType then read.
     */
    private var mSensorData: Any? = null
    /**
     * Wraps mSensorData when that value implements ISensorPlayer, and supplies ids, names and
     * duration. It is replaced only in that case.
     */
    private var sensorAdapter: com.renrofen.plugin.player.player.invoker.SensorAdapter? = null
    /**
     * Content-type string tested with contains() by getSensorId and getSensorName. It is cleared
     * at each VOD play before being chosen again.
     */
    private var mContentType: String? = ""
    /**
     * Set by every getLbInfo call and read by onVodStartEvent and vodLogScene to switch to
     * carousel reporting.
     */
    var isAlternate = false
    /**
     * Carousel type and subtype, used as first- and second-level program type when isAlternate is
     * true.
     */
    private var mLbTypeName: String? = ""
    private var mLbSubType: String? = ""

    /**
     * Program type and class set by getProgramType from mSensorData, used as first- and
     * second-level program type outside carousel mode.
     */
    private var videoType: String? = ""
    private var videoClass: String? = ""

    /**
     * Callable statically from Java. Short videos go to SensorPlayerShortVideoLogUtils with the
     * same arguments. Any other action is routed by name, and unknown actions are dropped
     * silently. Both "playContinue" and "playTure" reach onVodPlayEvent, which passes the action
     * string on as the event name.
     */
    @JvmStatic
    fun onVodEvent(mContext: Context, action: String, mVideoDataStruct: VideoDataStruct) {
        if (mVideoDataStruct.isShortVideo) {
            SensorPlayerShortVideoLogUtils.onVodEvent(mContext, action, mVideoDataStruct)
        } else {
            when (action) {
                "play" -> onVodStartEvent(mContext, mVideoDataStruct)
                "stop" -> onVodStopEvent(mContext, mVideoDataStruct)
                "playContinue" -> onVodPlayEvent(mContext, "playContinue", mVideoDataStruct)
                "playTure" -> onVodPlayEvent(mContext, "playTure", mVideoDataStruct)
                "pause" -> onVodPauseEvent(mContext, mVideoDataStruct)
                "playCatonStart" -> onVodPlayCatonsStart(mContext, mVideoDataStruct)
                "playCatonEnd" -> onVodPlayCatonsEnd(mContext, mVideoDataStruct)
                "videoLoading" -> onVodVideoLoading(mContext, mVideoDataStruct)
                "playHeartbeat" -> onVodPlayHeartbeatEvent(mContext, mVideoDataStruct)
                "buffer" -> onVodBufferEvent(mContext, mVideoDataStruct)
                "seekTo" -> onVodSeekEvent(mContext, mVideoDataStruct)
            }
        }
    }

    @JvmStatic
    fun onLiveEvent(
        mContext: Context?,
        action: String,
        mVideoDataStruct: VideoDataStruct,
        isTencentLive: Boolean
    ) {
        // A null context ends the call, because every handler needs it to look up the sensor
        // target.
        if (mContext == null) {
            return
        }
        // Only six live actions are handled. The caton and loading actions reuse the VOD handlers,
        // so live and VOD share the isCatonStart flag.
        when (action) {
            "play" -> onLivePlayEvent(mContext, mVideoDataStruct, isTencentLive)
            "stop" -> onLiveStopEvent(mContext)
            "playTure" -> onLivePlayTureEvent(mContext, isTencentLive)
            "playCatonStart" -> onVodPlayCatonsStart(mContext, mVideoDataStruct)
            "playCatonEnd" -> onVodPlayCatonsEnd(mContext, mVideoDataStruct)
            "videoLoading" -> onVodVideoLoading(mContext, mVideoDataStruct)
            else -> {
            }
        }
    }

    private fun onVodStartEvent(mContext: Context, videoDataStruct: VideoDataStruct?) {
        try {
            // A new play clears any open caton, so the next caton start is reported even if the
            // last play never sent an end.
            isCatonStart = false
            var mPayState = ""
            var mVipFlag: String? = ""
            var mContentType1: String? = ""
            // Cleared so the fallback below can fill it when no source sets a type.
            mContentType = ""
            val sensorData = SensorDataSdk.getSensorTarget(mContext)
            // Starts the player timer before any values are put; onVodStopEvent later reads the
            // play length from this timer.
            sensorData?.playerObj?.start(false)
            val currentIndex = videoDataStruct?.currentIndex
            val tencentSubContent = videoDataStruct?.tencentSubContent

            // 本地Content
            val content = videoDataStruct?.content
            // The local sub-item at the current episode index. It is null when either the index or
            // the content is missing.
            val mSubContentLocal = if (currentIndex != null && content != null) {
                content.data?.get(currentIndex)
            } else {
                null
            }
            // 腾讯TencentContent
            val mTencentContent = videoDataStruct?.tencentContent
            // 赛马RaceContent
            val raceContent = videoDataStruct?.raceContent
            val mRaceSubContentLocal = if (currentIndex != null && raceContent != null) {
                raceContent.subData?.get(currentIndex)
            } else {
                null
            }
            // 埋堆堆
            val maiduiduContent = videoDataStruct?.maiduiduiContent
            val mMaiduiduiSubContent = videoDataStruct?.maiduiduiSubContent

            // contentType1 is taken from the first source present, in this order: tencentContent,
            // content, maiduiduiContent, raceContent. Only the tencent and maiduidui sources set
            // payState.
            if (mTencentContent != null) {
                mPayState = mTencentContent.payStatus ?: ""
                mVipFlag = mTencentContent.vipFlag
                val episodeAll = mTencentContent.episodeAll
                mContentType1 = mTencentContent.contentType
                sensorData?.putValue("contentType1", mTencentContent.contentType)
            } else if (content != null) {

                val episodeAll = content.seriesSum ?: ""
                mContentType1 = content.contentType
                sensorData?.putValue("contentType1", content.contentType)
            } else if (maiduiduContent != null) {   // 埋堆堆
                mPayState = maiduiduContent.payStatus ?: ""
                val episodeAll = maiduiduContent.episodeAll
                mContentType1 = maiduiduContent.contentType
                sensorData?.putValue("contentType1", maiduiduContent.contentType)
            }else if (raceContent != null){ // 赛马
                mContentType1 = raceContent.contentType
                sensorData?.putValue("contentType1", raceContent.contentType)
            }
            // The sub-content for reporting is chosen by priority: tencent sub, maiduidui sub,
            // race sub, then the whole content (only with no local sub-item and type "CP" or
            // "PG"), and last the local sub-item. For example, a struct holding only a "PG"
            // content with no item at currentIndex sets mSensorData to that content and
            // mContentType to "PG".
            if (videoDataStruct?.tencentSubContent != null) {
                mSensorData = videoDataStruct.tencentSubContent
                mContentType = videoDataStruct.tencentSubContent?.contentType
                mVipFlag = tencentSubContent?.vipFlag?.toString()
            } else if (videoDataStruct?.maiduiduiSubContent != null) {
                mSensorData = videoDataStruct.maiduiduiSubContent
                mContentType = videoDataStruct.maiduiduiSubContent?.contentType
                mVipFlag = ""
            }else if (videoDataStruct?.raceSubContent != null) {
                mSensorData = videoDataStruct.raceSubContent
                mContentType = videoDataStruct.raceSubContent?.contentType
                mVipFlag = videoDataStruct.raceSubContent?.vipFlag?.toString() ?: ""
            } else if (mSubContentLocal == null) {
                if (content?.contentType == "CP" ||
                    content?.contentType == "PG"
                ) {
                    mSensorData = content
                    mContentType = content?.contentType
                    mVipFlag = content?.vipFlag ?: ""
                }
            } else {
                //本地的cp
                mSensorData = mSubContentLocal
                mContentType = mSubContentLocal.contentType
                mPayState = ""
                mVipFlag = mSubContentLocal.vipFlag?.toString()
            }

            // When the chosen source gives no type, the struct's own contentType is used, so
            // getSensorId can still match.
            if (mContentType.isNullOrEmpty()) {
                if (!videoDataStruct?.contentType.isNullOrEmpty()) {
                    mContentType = videoDataStruct?.contentType
                }
            }

            // With a non-ISensorPlayer source, sensorAdapter keeps the previous play's adapter.
            if (mSensorData is ISensorPlayer) {
                sensorAdapter = SensorAdapter(mSensorData as ISensorPlayer)
            }

            // Both calls must follow the mSensorData choice. getProgramType reads it, and
            // getLbInfo sets isAlternate and the carousel fields that every put below depends on.
            getProgramType(content)
            getLbInfo(mContext, videoDataStruct, content, tencentSubContent)
            // 上传相关数据给神策
            if (sensorData != null) {
                val alterNatecpID = alterNateData?.contentID
                val alterNatecpName = alterNateData?.title
                // In carousel mode the ids come from the alternate; otherwise getSensorId("CP")
                // returns the adapter's cpId only when mContentType contains "CP", and ""
                // otherwise.
                val cpID = if (isAlternate) alterNatecpID else getSensorId("CP")
                sensorData.putValue("cpID", cpID)
                val cpName =
                    if (isAlternate) alterNatecpName else getSensorName("CP")
                sensorData.putValue("cpName", cpName)
                sensorData.putValue("programID", getSensorId("PG"))
                sensorData.putValue("programName", getSensorName("PG"))
                sensorData.playerObj?.putValue(
                    "topicID",
                    "topicName",
                    "topicPosition",
                    "masterplateid",
                    "recommendPosition",
                    "activityId",
                    "activityName"
                )


                sensorData.putValue("lbID", mLbId)
                sensorData.putValue("lbName", mLbName)
                // VOD plays carry no channel, so both channel fields are cleared.
                sensorData.putValue("channelID", "")
                sensorData.putValue("channelName", "")
                // Carousel plays report the carousel's type pair; other plays report the pair that
                // getProgramType derived.
                sensorData.putValue(
                    "firstLevelProgramType",
                    if (isAlternate) mLbTypeName else videoType
                )
                sensorData.putValue(
                    "secondLevelProgramType",
                    if (isAlternate) mLbSubType else videoClass
                )
                sensorData.putValue("playType", mPlayType)
                sensorData.putValue("tpCode", tencentSubContent?.tpCode)
                //腾讯
                Log.d(TAG, "onVodStartEvent contentType: " + mContentType1)
                // For a "TC" top-level type the tc fields come from tencentContent. Otherwise they
                // come from tencentSubContent and are null when it is absent.
                if ("TC" == mContentType1) {
                    sensorData.putValue("tcContentId", mTencentContent?.seriessubId)
                    sensorData.putValue("tcName", mTencentContent?.title)
                    sensorData.putValue("tcCode", mTencentContent?.coverId)
                } else {
                    sensorData.putValue("tcContentId", tencentSubContent?.tcContentId)
                    sensorData.putValue("tcName", tencentSubContent?.tcName)
                    sensorData.putValue("tcCode", tencentSubContent?.tcCode)
                }
                sensorData.putValue("cctvchannelID", "")
                sensorData.putValue("cctvchannelName", tencentSubContent?.channelName)
                sensorData.putValue("channelChar", tencentSubContent?.channelChar)

                sensorData.putValue("isTrial", videoDataStruct?.isTrySee)
                // With only one activity on the stack and a context other than MainActivity,
                // playSource is blanked. The YSZQ check below runs later, so its value wins.
                if (ActivityStacks.get().activityLength == 1 && mContext !is MainActivity) {
                    sensorData.putValue("playSource", "")
                }
                if ("YSZQ" == tencentSubContent?.newContentType) {
                    // 来源央视频道
                    sensorData.putValue("playSource", "我的央视频道")
                }
                // Checked in order: VipCheck on the tencent sub-content, the maiduidui
                // sub-content's own flag, then the inverse of VipCheck.isPay on the vipFlag chosen
                // above.
                val isFree: Boolean = when {
                    tencentSubContent != null -> VipCheck.isFree(tencentSubContent)
                    mMaiduiduiSubContent != null -> mMaiduiduiSubContent.isFree
                    else -> !VipCheck.isPay(mVipFlag)
                }
                sensorData.putValue("isFree", isFree)

                sensorData.putValue("playid", videoDataStruct?.playId)
                // The first matching rule wins, with "腾讯" as the default. A race content whose
                // local item is "CP" is checked before carousel mode, and carousel mode comes
                // before a plain content. For example, a carousel play that also carries content
                // reports "" rather than "未来".
                var copyRightSource = "腾讯"
                if (raceContent != null && mRaceSubContentLocal?.contentType == "CP"){
                    copyRightSource = "未来"
                }else if (isAlternate) {
                    copyRightSource = ""
                } else if (content != null) {
                    copyRightSource = "未来"
                } else if (tencentSubContent != null && tencentSubContent.cInjectId == "1") {
                    copyRightSource = "未来"
                }else if (mMaiduiduiSubContent != null){
                    copyRightSource = "埋堆堆"
                }
                else if (videoDataStruct?.raceSubContent?.cInjectId == "1") {
                    copyRightSource = "未来"
                }
                sensorData.putValue("copyRightSource", copyRightSource)
                sensorData.putValue("payState", mPayState)
                // toString() turns a null vipFlag into the text "null".
                sensorData.putValue("vipFlag", mVipFlag.toString())
                // A non-empty content vipProductId wins. Otherwise an empty or missing tencent
                // product id gives "TVB_HEAP_VIP" when a maiduidui sub-content exists and "" when
                // it does not, and a non-empty tencent id is used as is.
                val relateProduct =
                    when {
                        content?.vipProductId?.isNotEmpty() == true -> content!!.vipProductId
                        tencentSubContent?.vipProductId.isNullOrEmpty() -> {
                            if (mMaiduiduiSubContent != null) {
                                "TVB_HEAP_VIP"
                            } else {
                                ""
                            }
                        }
                        else -> {
                            tencentSubContent?.vipProductId
                        }
                    }
                sensorData.putValue("relateProduct", relateProduct)
                sensorData.putValue("contentType", mContentType)
                if (mContext is MainActivity) {
                    sensorData.putValue("recommendPosition", "")
                }

                //用于计算时长
                var playDuration = sensorAdapter?.playDuration
                sensorData.putValue("duration", playDuration)
                // Writes contentType1 back with its own current value.
                sensorData.putValue("contentType1", sensorData.getValue("contentType1"))
                // The manager's duration divided by 1000.
                sensorData.putValue("videoLength",NewTVLauncherPlayerViewManager.getInstance().duration/1000)
                sensorData.putValue("videotype", "T")
                // Action code "1" marks play; pause, fast-forward, rewind and stop use "2", "3",
                // "4" and "5" in the handlers below.
                LiveStarUploadUtils.uploadLiveStarPlayAction(mContext, sensorData, "1")
                // The EVENT_PLAY snapshot is saved after every field is set and before the push
                // log and the tracked event.
                sensorData.playerObj?.save(SensorLoggerMap.EVENT_PLAY)
                vodLogScene(sensorData)
                sensorData.playerObj?.trackEvent("play")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "onVodStartEvent = ${e.message}")
        }
    }


    /**
     * Sends the push-side play log. Carousel plays send a review log keyed by lbID. Other plays
     * send contentId (falling back to programID when cpID is empty) and a series id tried in turn
     * from programSetID, programGroupID, programThemeID and TVshowID. Missing values become the
     * text "null" through toString(), which isNull treats as empty.
     */
    private fun vodLogScene(playerObj: ISensorTarget) {

        Log.e("vodLog----0000---", "isAlternate =${isAlternate}")
        var videotype = playerObj.getValue("firstLevelProgramType").toString()
        var contentId = playerObj.getValue("cpID").toString()
        var seriesId = playerObj.findValue("programSetID").toString()
        if (isAlternate) {
            PushManagerUtils.reviewLog(
                playerObj.getValue("lbID").toString(),
                videotype,
                "0"
            )
        } else {
            if (isNull(contentId)) {
                contentId = playerObj.getValue("programID").toString()
            }
            Log.e("vodLog-------", "contentId =${contentId}")
            Log.e("vodLog-------", "seriesId =${seriesId}")
            Log.e("vodLog-------", "videoType =${videotype}")
            if (isNull(seriesId)) {
                seriesId = playerObj.getValue("programGroupID").toString()
            }
            if (isNull(seriesId)) {
                seriesId = playerObj.getValue("programThemeID").toString()
            }
            if(isNull(seriesId)){
                seriesId = playerObj.getValue("TVshowID").toString()
            }
            Log.e("vodLog----other---", "seriesId =${seriesId}")
            PushManagerUtils.vodLog(
                contentId,
                seriesId,
                videotype,
                "0"
            )
        }
    }

    /**
     * Treats null, blank and the literal "null" as empty, the last to match values produced by
     * toString() on null.
     */
    private fun isNull(str: String?): Boolean {
        return str == null || str.isBlank() || str == "null"
    }

    /**
     * Sets videoType and videoClass from mSensorData, checking the types in order. A Content
     * counts only when its type is "CP" or "PG", and its nullable fields become the text "null"
     * when missing. Any other type, or null, clears both. The outer catch logs and leaves the
     * previous values in place.
     */
    private fun getProgramType(content: Content?) {
        try {
            if (mSensorData is SubContent) {
                val subContent = mSensorData as SubContent
                videoType = subContent.typeName?.toString() ?: ""

                videoClass = subContent.subType?.toString() ?: ""
            } else if (mSensorData is TencentSubContent) {
                val tencentSubContent = mSensorData as TencentSubContent
                videoType = tencentSubContent.typeName?.toString() ?: ""
                videoClass = tencentSubContent.subType?.toString() ?: ""
            } else if (mSensorData is MaiduiduiSubContent){
                val subContent = mSensorData as MaiduiduiSubContent
                videoType = subContent.typeName?.toString() ?: ""
                videoClass = subContent.subType?.toString() ?: ""
            }else if (mSensorData is Content) {
                val sensorContent = mSensorData as Content?
                val contentType = sensorContent?.contentType
                if (contentType == "CP" || contentType == "PG") {
                    videoType = sensorContent?.videoType.toString()
                    videoClass = sensorContent?.videoClass.toString()
                    return
                }
                videoType = ""
                videoClass = ""
            } else {
                videoType = ""
                videoClass = ""
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "getProgramType  = ${e.message}")
        }
    }

    private fun onVodPlayEvent(
        mContext: Context,
        action: String,
        mVideoDataStruct: VideoDataStruct
    ) {
        val playerObj = SensorDataSdk.getSensorTarget(mContext)
        // Refreshes videoLength, since the duration may not have been known when the play event
        // was saved.
        playerObj?.playerObj?.putValue("videoLength",
            NewTVLauncherPlayerViewManager.getInstance().duration / 1000)
        // Updates the player's state for the given action before the action name is tracked as the
        // event name.
        if ("playContinue" == action) {
            val sensorData = SensorDataSdk.getSensorTarget(mContext)
            sensorData?.playerObj?.playContinue()
        } else if("playTure" == action){
            val sensorData = SensorDataSdk.getSensorTarget(mContext)
            sensorData?.playerObj?.playTure()
        }

        val sensorData = SensorDataSdk.getSensorTarget(mContext)
        sensorData?.playerObj?.trackEvent(action)
    }

    private fun onVodPlayHeartbeatEvent(mContext: Context, mVideoDataStruct: VideoDataStruct) {
        val sensorData = SensorDataSdk.getSensorTarget(mContext)
        // playHeartbeat() runs first, then the heartbeat play length is copied into "playLengths"
        // so the tracked heartbeat event carries it.
        sensorData?.playerObj?.playHeartbeat()

        val sensorData2 = SensorDataSdk.getSensorTarget(mContext)
        val playerObj = sensorData2?.playerObj
        sensorData?.playerObj?.putValue(
            "playLengths",
            playerObj?.playLengthForHeartbeat
        )
        val playerSensorData = SensorDataSdk.getSensorTarget(mContext)
        playerSensorData?.playerObj?.trackEvent("playHeartbeat")
    }

    private fun onVodPauseEvent(mContext: Context, mVideoDataStruct: VideoDataStruct) {

        var sensorTarget = SensorDataSdk.getSensorTarget(mContext)
        // The pause upload with code "2" happens before pause() and the tracked event.
        LiveStarUploadUtils.uploadLiveStarPlayAction(mContext, sensorTarget, "2")
        val sensorData = SensorDataSdk.getSensorTarget(mContext)
        sensorData?.playerObj?.pause()
        val sensorData2 = SensorDataSdk.getSensorTarget(mContext)
        sensorData2?.playerObj?.trackEvent("pause")
    }

    private fun onVodVideoLoading(mContext: Context, mVideoDataStruct: VideoDataStruct) {
        val sensorData = SensorDataSdk.getSensorTarget(mContext)
        sensorData?.playerObj?.trackEvent("videoLoading")
    }

    private fun onVodPlayCatonsStart(mContext: Context, mVideoDataStruct: VideoDataStruct) {
        // Tracks only the first start of a stall. For example, start, start, end gives one
        // "playCatonsStart" and one "playCatonEnd".
        if (!isCatonStart) {

            val sensorData = SensorDataSdk.getSensorTarget(mContext)
            sensorData?.playerObj?.trackEvent("playCatonsStart")

            isCatonStart = true
        }
    }

    private fun onVodPlayCatonsEnd(mContext: Context, mVideoDataStruct: VideoDataStruct) {
        // An end without a reported start is ignored, and a sent end re-arms the start.
        if (isCatonStart) {

            val sensorData = SensorDataSdk.getSensorTarget(mContext)
            sensorData?.playerObj?.trackEvent("playCatonEnd")

            isCatonStart = false
        }
    }

    private fun onVodSeekEvent(mContext: Context, mVideoDataStruct: VideoDataStruct) {
        try {

            val sensorData = SensorDataSdk.getSensorTarget(mContext)
            // seek() runs before SEEKTYPE and toProgressBarTime are read from the target. The seek
            // type is tracked as the event name.
            sensorData?.playerObj?.seek()
            val seekType: String = SensorDataSdk.getSensorTarget(mContext)?.findValue("SEEKTYPE").toString()
            var toProgressBarTime = SensorDataSdk.getSensorTarget(mContext)?.findValue("toProgressBarTime").toString()
            SensorDataSdk.getSensorTarget(mContext)?.playerObj?.trackEvent(seekType)
            var seekCode = ""
            // "rewind" maps to "4" and "fastForward" to "3"; any other type uploads with an empty
            // code. The bar time is passed as a string.
            when(seekType){
                "rewind" -> {
                    seekCode = "4"
                }
                "fastForward" ->{
                    seekCode = "3"
                }
            }
            LiveStarUploadUtils.uploadLiveStarPlayAction(
                mContext,
                SensorDataSdk.getSensorTarget(mContext),
                seekCode,
                toProgressBarTime
            )
        } catch (e: Exception) {
            LogUtils.e(TAG, "onVodSeekEvent = ${e.message}")
        }
    }

    private fun onVodStopEvent(mContext: Context, mVideoDataStruct: VideoDataStruct) {

        val sensorData = SensorDataSdk.getSensorTarget(mContext)
        // stop() runs before the play length without ads is read into "playLengths".
        sensorData?.playerObj?.stop()

        val sensorData2 = SensorDataSdk.getSensorTarget(mContext)
        sensorData2?.playerObj?.putValue(
            "playLengths",
            sensorData?.playerObj?.playLengthWithoutAd
        )

        // isFree is recomputed only when the last play's mSensorData was a tencent sub-content.
        if (mSensorData is TencentSubContent) {
            sensorData2?.playerObj?.putValue("isFree", VipCheck.isFree(mSensorData as TencentSubContent))
        }
        // The stop upload with code "5" carries the play length as text, "null" when there is no
        // player object, followed by the play-data upload and then the tracked "stop".
        LiveStarUploadUtils.uploadLiveStarPlayAction(
            mContext,
            SensorDataSdk.getSensorTarget(mContext),
            "5",
            (SensorDataSdk.getSensorTarget(mContext)?.playerObj?.playLengthWithoutAd).toString()
        )
        LiveStarUploadUtils.uploadLiveStarPlayData(
            mContext, SensorDataSdk.getSensorTarget(mContext))
        val collectObj = SensorDataSdk.getSensorTarget(mContext)
        collectObj?.playerObj?.trackEvent("stop")
    }

    private fun onVodBufferEvent(mContext: Context, mVideoDataStruct: VideoDataStruct) {

        // Only updates the player's buffer state; no event is tracked here.
        val sensorData = SensorDataSdk.getSensorTarget(mContext)
        sensorData?.playerObj?.buffer()
    }

    /**
     * 轮播专用
     */
    private fun getLbInfo(
        context: Context,
        videoDataStruct: VideoDataStruct?,
        content: Content?,
        tencentSubContent: TencentSubContent?
    ) {

        // Carousel mode needs both the struct's isAlternate flag and a current alternate from the
        // manager. The type pair comes from content first, then tencentSubContent, and stays ""
        // when neither exists. For example, an alternate play with only a tencent sub-content uses
        // that item's typeName and subType and forces isTrial to false. Otherwise every carousel
        // field is reset and playType becomes "点播".
        alterNateData = NewTVLauncherPlayerViewManager.getInstance().currentAlternate
        mLbTypeName = ""
        mLbSubType = ""

        if (videoDataStruct != null && videoDataStruct.isAlternate && alterNateData != null) {
            if (content != null) {
                mLbTypeName = content.videoType
                mLbSubType = content.videoClass
            } else if (tencentSubContent != null) {
                mLbTypeName = tencentSubContent.typeName
                mLbSubType = tencentSubContent.subType
            }
            isAlternate = true
            mLbId = videoDataStruct.alternateId
            mLbName = videoDataStruct.alternateTitle
            mPlayType = "轮播"
            val sensorData = SensorDataSdk.getSensorTarget(context)
            sensorData?.putValue("isTrial", false)
        } else {
            isAlternate = false
            mLbId = ""
            mLbName = ""
            mPlayType = "点播"
        }
    }

    /**
     * Returns an id only when mContentType contains the requested type, then maps it. For example,
     * with mContentType "TX-PG", getSensorId("PG") returns the adapter's programId, while with
     * "CP" it returns "". A null adapter gives null.
     */
    private fun getSensorId(contentType: String): String? {

        if (mContentType != null) {
            if (mContentType!!.contains(contentType)) {
                return when (contentType) {
                    "CP", "TX-CP" -> {
                        sensorAdapter?.cpId
                    }
                    "PG", "TV", "TX-PG", "TX-TV" -> {
                        sensorAdapter?.programId
                    }
                    else -> {
                        ""
                    }
                }
            }
        }
        return ""
    }

    /**
     * Same match rule as getSensorId. The "TV" types map to tvShowName, but onVodStartEvent only
     * asks for "CP" and "PG".
     */
    private fun getSensorName(contentType: String): String? {

        if (mContentType != null) {
            if (mContentType!!.contains(contentType)) {
                return when (contentType) {
                    "CP", "TX-CP" -> {
                        sensorAdapter?.cpName
                    }
                    "PG", "TX-PG" -> {
                        sensorAdapter?.programName
                    }
                    "TV", "TX-TV" -> {
                        sensorAdapter?.tvShowName
                    }
                    else -> {
                        ""
                    }
                }
            }
        }
        return ""
    }

    /**
     * Live counterpart of onVodStartEvent. Every program and carousel field is overwritten with
     * "", and channel fields come from substanceId and substanceName. Unlike VOD, start(false)
     * runs after the puts, and the snapshot is saved as EVENT_PLAY_TURE.
     */
    private fun onLivePlayEvent(
        mContext: Context,
        mVideoDataStruct: VideoDataStruct,
        isTencentLive: Boolean
    ) {
        try {
            isCatonStart = false
            // 上传相关数据给神策
            val sensorData = SensorDataSdk.getSensorTarget(mContext)
            sensorData?.putValue("cpID", "")
            sensorData?.putValue("cpName", "")
            sensorData?.putValue("programID", "")
            sensorData?.putValue("programName", "")
            sensorData?.putValue("programSetID", "")
            sensorData?.putValue("programSetName", "")
            sensorData?.putValue("programThemeID", "")
            sensorData?.putValue("programThemeName", "")
            sensorData?.putValue("programGroupID", "")
            sensorData?.putValue("programGroupName", "")
            sensorData?.putValue("lbID", "")
            sensorData?.putValue("lbName", "")

            sensorData?.putValue("channelID", mVideoDataStruct.substanceId)
            sensorData?.putValue("channelName", mVideoDataStruct.substanceName)
            sensorData?.putValue("firstLevelProgramType", "")
            sensorData?.putValue("tpCode", mVideoDataStruct.tpCode ?: "")
            // The tc fields follow the same "TC" split as in the VOD path, but an absent tencent
            // sub-content gives "" here instead of null.
            if (mVideoDataStruct.tencentContent?.contentType == "TC") {
                sensorData?.putValue("tcContentId", mVideoDataStruct.tencentContent?.seriessubId)
                sensorData?.putValue("tcName", mVideoDataStruct.tencentContent?.title)
                sensorData?.putValue("tcCode", mVideoDataStruct.tencentContent?.coverId)
            } else {
                sensorData?.putValue(
                    "tcContentId",
                    mVideoDataStruct.tencentSubContent?.tcContentId ?: ""
                )
                sensorData?.putValue("tcName", mVideoDataStruct.tencentSubContent?.tcName ?: "")
                sensorData?.putValue("tcCode", mVideoDataStruct.tencentSubContent?.tcCode ?: "")
            }
            sensorData?.putValue("cctvchannelID", mVideoDataStruct.tencentSubContent?.programId ?: "")
            sensorData?.putValue(
                "cctvchannelName",
                mVideoDataStruct.tencentSubContent?.channelName ?: ""
            )
            sensorData?.putValue(
                "channelChar",
                mVideoDataStruct.tencentSubContent?.channelChar ?: ""
            )
            sensorData?.putValue("secondLevelProgramType", "")
            sensorData?.putValue("playType", "直播")

            if (ActivityStacks.get().activityLength == 1 && mContext !is MainActivity) {
                sensorData?.putValue("playSource", "")
            }
            if ("YSZQ" == mVideoDataStruct.tencentSubContent?.newContentType) {
                // 来源央视频道
                sensorData?.putValue("playSource", "我的央视频道")
            }

            sensorData?.putValue("isTrial", false)
            // True only when vipFlag is null or "0". For example, "1" gives false.
            sensorData?.putValue(
                "isFree",
                !(mVideoDataStruct.vipFlag != null && "0" != mVideoDataStruct.vipFlag)
            ) // 只有全免播放为true
            sensorData?.putValue("playid", mVideoDataStruct.playId)
            sensorData?.putValue("copyRightSource", "")
            sensorData?.putValue("payState", "")
            sensorData?.putValue("vipFlag", mVideoDataStruct.content?.vipFlag ?: "")
            sensorData?.putValue("relateProduct", mVideoDataStruct.vipProductId ?: "")
            sensorData?.putValue("contentType", "")
            sensorData?.putValue("contentType1", mVideoDataStruct.contentType ?: "")
            sensorData?.putValue("videoLength", "0")
            sensorData?.putValue("videotype", "T")

            if (mContext is MainActivity) {
                sensorData?.putValue("recommendPosition", "")
            }
            sensorData?.playerObj?.start(false)
            sensorData?.playerObj?.save(SensorLoggerMap.EVENT_PLAY_TURE)
            // Live plays from the tencent source track no "play" event here; onLivePlayTureEvent
            // tracks "start" for them instead.
            if(!isTencentLive){
                sensorData?.playerObj?.trackEvent("play")
            }
            // The cast throws if channelID is not a String, and the exception goes to the catch
            // below.
            PushManagerUtils.liveLog(sensorData?.getValue("channelID") as String?, "0")
        } catch (e: Exception) {
            LogUtils.e(TAG, "onLiveStartEvent = ${e.message}")
        }
    }

    private fun onLivePlayTureEvent(mContext: Context, isTencentLive: Boolean) {
        val sensorData = SensorDataSdk.getSensorTarget(mContext)
        sensorData?.playerObj?.playTure()
        // The tencent source reports the play-true moment as "start"; all other live plays report
        // "playTure".
        if(isTencentLive){
            sensorData?.playerObj?.trackEvent("start")
        }else{
            sensorData?.playerObj?.trackEvent("playTure")
        }
    }

    private fun onLiveStopEvent(mContext: Context) {
        // Live stop records the play length without ads and tracks "stop", with none of the
        // uploads that the VOD stop makes.
        val sensorData = SensorDataSdk.getSensorTarget(mContext)
        sensorData?.playerObj?.stop()
        sensorData?.playerObj?.putValue(
            "playLengths",
            sensorData.playerObj?.playLengthWithoutAd
        )
        sensorData?.playerObj?.trackEvent("stop")
    }

}
