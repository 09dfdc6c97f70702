package com.renrofen.cms.util

import android.os.Build
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.bean.ChkRequest
import com.renrofen.TimeUtils2
import com.renrofen.cms.bean.LiveChkRequest
import com.renrofen.cms.bean.LiveParam
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.FastItem
import com.renrofen.utils.LiveTimeUtil
import com.renrofen.utils.SystemUtils

/**
 * Helpers of CmsRequests: the id folders of the cms paths and the bodies / query maps of the
 * play-check and version services.
 */
object CmsUtil {

    /**
     * The cms stores content under "{left}/{right}/{id}.json": left is the first two characters of
     * the id, right the last two. An id shorter than two characters is used whole.
     */
    @JvmStatic
    fun getLeft(contentId: String?): String {
        if (contentId == null) return ""
        return if (contentId.length >= 2) contentId.substring(0, 2) else contentId
    }

    @JvmStatic
    fun getRight(contentId: String?): String {
        if (contentId == null) return ""
        return if (contentId.length >= 2) contentId.substring(contentId.length - 2) else contentId
    }

    @JvmStatic
    fun createLiveRequestBean(contentId: String?, liveUrl: String?): ChkRequest {
        val request = ChkRequest()
        request.id = contentId
        request.appKey = CmsLibary.getAppKey()
        request.channelId = CmsLibary.getChannelId()
        request.liveUrl = liveUrl
        return request
    }

    @JvmStatic
    fun createVodRequestBean(
        contentId: String?, seriesID: String?, isCarouse: Boolean, source: String?,
        siteSource: Boolean, fastFlag: Boolean
    ): ChkRequest {
        val request = ChkRequest()
        request.id = contentId
        request.appKey = CmsLibary.getAppKey()
        request.channelId = CmsLibary.getChannelId()
        // An empty series id is left out of the request.
        if (!seriesID.isNullOrEmpty()) {
            request.albumId = seriesID
        }
        request.carouselFlag = isCarouse
        request.source = source
        request.siteSource = siteSource.toString()
        request.fastFlag = fastFlag
        return request
    }

    @JvmStatic
    fun createPayLiveRequestBean(id: String?, contentType: String?, pid: String?, fastFlag: Boolean): LiveChkRequest {
        val request = LiveChkRequest()
        request.id = id
        request.appKey = CmsLibary.getAppKey()
        request.channelId = CmsLibary.getChannelId()
        request.contentType = contentType
        request.pid = pid
        request.fastFlag = fastFlag
        return request
    }

    /**
     * Query of the bradypod app service (version update), the same parameters as its plugin and
     * hotfix services.
     */
    @JvmStatic
    fun createUpParam(hardware: String?): Map<String, String> {
        return createOrientedParam(hardware ?: "", SystemUtils.getVersionCode(CmsLibary.getContext()).toString())
    }

    @JvmStatic
    fun createOrientedParam(hardware: String, versionCode: String): Map<String, String> {
        val map = HashMap<String, String>()
        map["appKey"] = CmsLibary.getAppKey()
        map["channelCode"] = CmsLibary.getChannelId()
        map["versionCode"] = versionCode
        map["apiLevel"] = Build.VERSION.SDK_INT.toString()
        map["modelCode"] = Build.MODEL ?: ""
        map["hardwareCode"] = hardware
        return map
    }

    /** checkLiveParam states: the live window is on air, has not begun yet, is over. */
    const val LIVE_ON_AIR = 0
    const val LIVE_NOT_STARTED = 1
    const val LIVE_ENDED = 2

    /**
     * Whether the live window of [param] is on air now.
     */
    @JvmStatic
    fun checkLiveP(param: LiveParam): Boolean = checkLiveParam(param, LIVE_ON_AIR)

    /**
     * Whether the live window of [param] is in [state] (LIVE_ON_AIR, LIVE_NOT_STARTED, LIVE_ENDED).
     * The window is the one LiveTimeUtil.parsePlayDates picks: the fixed date-times, or for a
     * weekly schedule the running or next occurrence. A window whose times can't be read is in
     * none of the states.
     */
    @JvmStatic
    fun checkLiveParam(param: LiveParam, state: Int): Boolean {
        val dates = LiveTimeUtil.parsePlayDates(param)
        val start = dates[0]?.time ?: return false
        val end = dates[1]?.time ?: return false
        val now = TimeUtils2.currentTimeMillis()
        return when (state) {
            LIVE_ON_AIR -> now >= start && now < end
            LIVE_NOT_STARTED -> now < start
            LIVE_ENDED -> now >= end
            else -> false
        }
    }

    /**
     * The item of a day's schedule that airs now: the last one whose start time
     * ("yyyy-MM-dd HH:mm:ss") is not after the server clock; -1 when none has started.
     */
    @JvmStatic
    fun searchCurrentIndex(list: List<RaceSubContent>): Int {
        val now = TimeUtils2.currentTimeMillis()
        var current = -1
        list.forEachIndexed { index, item ->
            val start = PlayerTimeUtils.parseTime(item.startTime, "yyyy-MM-dd HH:mm:ss")
            if (start in 1..now) {
                current = index
            }
        }
        return current
    }

    /**
     * The item of a fast channel's day playlist that airs at now: each item's start
     * ("yyyy-MM-dd HH:mm:ss") becomes its dayStartTime, and the one whose start is not after now
     * and whose start plus duration (seconds) is after it is returned; -1 when none airs now.
     */
    @JvmStatic
    fun searchCurrentIndex(list: List<FastItem>, now: Long): Int {
        var current = -1
        list.forEachIndexed { index, item ->
            val start = PlayerTimeUtils.parseTime(item.startTime, "yyyy-MM-dd HH:mm:ss")
            item.dayStartTime = start
            if (current == -1 && start in 1..now && start + (item.duration ?: 0) * 1000L > now) {
                current = index
            }
        }
        return current
    }
}
