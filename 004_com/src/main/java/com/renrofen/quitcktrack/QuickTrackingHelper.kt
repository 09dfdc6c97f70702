/*
 * Builds analytics property maps from Android Bundle extras and passes them to
 * QuickTrackingDelegate for page views, clicks and timed playback. For a page view,
 * preparePageViewEvent calls onPageStart and attaches the page's properties, and
 * trackPageViewEvent later calls onPageEnd for the same page id. A timed event starts with
 * eventTimeStart, whose returned id is then used by setTimerProperties, pause, resume and end.
 * preparePageViewEvent and trackClickEvent do nothing until QuickTrackingInitializer reports
 * initialization. User-level properties accumulate in one shared map that is refreshed from
 * StorageManager and pushed to the delegate as a whole.
 */
package com.renrofen.quitcktrack

import android.content.Context
import android.os.Bundle
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import java.util.HashMap

/**
 * 超快埋点事件帮助类
 */
object QuickTrackingHelper {

    /**
     * 首页
     */
    const val HOME_PAGE_NAME = "首页"

    /**
     * 稿件详情页
     */
    const val ARTICLE_DETAILS_PAGE_NAME = "稿件详情页"

    /**
     * 是否
     */
    const val YES_LABEL = "是"
    const val NO_LABEL = "否"

    /**
     * 首页启动事件
     */
    const val HOME_PAGE_EVENT_CODE = "home_pg"

    /**
     * 首页点击事件
     */
    const val HOME_CLICK_EVENT = "home_clk"

    /**
     * 首页进入稿件播放页事件
     */
    const val MANUSCRIPT_PLAY_EVENT = "manuscript_play"

    /**
     * 稿件详情页启动事件
     */
    const val ARTICLE_DETAILS_PAGE_EVENT = "article_details_pg"

    /**
     * 稿件详情页点击事件
     */
    const val ARTICLE_DETAILS_CLICK_EVENT = "article_details_clk"

    // 所有公共埋点字段
    const val EVENT_TYPE_KEY = "event_type"
    const val EVENT_CODE_KEY = "event_code"
    const val CURRENT_PAGE_ID_KEY = "current_page_id"
    const val CURRENT_PAGE_NAME_KEY = "current_page_name"
    const val CURRENT_CHANNEL_NAME_KEY = "current_channel_name"
    const val BUTTON_NAME_KEY = "button_name"
    const val ARTICLE_NAME_KEY = "article_name"
    const val ARTICLE_TYPE_KEY = "article_type"
    const val ARTICLE_ID_KEY = "article_id"
    const val ARTICLE_AUTHOR_KEY = "article_author"
    const val ORIGINALITY_KEY = "originality"
    const val CURRENT_CREATE_DATE_KEY = "current_create_date"

    const val SPECIAL_TOPIC_NAME_KEY = "special_topic_name" //专题名称

    // 所有公共高频字段的默认值
    const val PAGE_VIEW_TYPE = "pageview"
    const val CLICK_TYPE = "click"
    /**
     * These aliases hold the same strings as the start event codes, so a page-view event is
     * identified by "home_pg" or "article_details_pg".
     */
    const val HOME_PAGE_VIEW_EVENT = HOME_PAGE_EVENT_CODE
    const val ARTICLE_DETAILS_PAGE_VIEW_EVENT = ARTICLE_DETAILS_PAGE_EVENT

    /**
     * These two keys are the only entries updateGlobalProperties writes into globalProperties.
     */
    const val USER_ID_KEY = "_user_id"
    const val REGISTRATION_SOURCE_KEY = "registration_source"

    /**
     * Shared by updateGlobalProperties, which adds entries and then hands the whole map to the
     * delegate, and by clearGlobalProperties, which empties it; entries persist across calls until
     * cleared.
     */
    private val globalProperties = HashMap<String, Any>()

    private fun isQuickTrackInitialized(): Boolean {
        return QuickTrackingInitializer.isInitialized()
    }

    /**
     * 清除所有公共参数
     */
    @JvmStatic
    fun clearGlobalProperties(context: Context) {
        // The local copy is emptied as well as the delegate's, so a later updateGlobalProperties
        // does not re-register stale user values.
        globalProperties.clear()
        QuickTrackingDelegate.clearGlobalProperties(context)
        TvLogHelper.info(TAG, "clearGlobalProperties called")
    }

    /**
     * 计时事件结束
     */
    @JvmStatic
    fun eventTimeEnd(timerID: String) {
        TvLogHelper.info(TAG, "eventTimeEnd timeID = $timerID")
        QuickTrackingDelegate.endTimer(timerID)
    }

    /**
     * 计时事件暂停
     */
    @JvmStatic
    fun eventTimePause(timerID: String) {
        TvLogHelper.info(TAG, "eventTimePause timeID = $timerID")
        QuickTrackingDelegate.pauseTimer(timerID)
    }

    /**
     * 计时事件恢复
     */
    @JvmStatic
    fun eventTimeResume(timerID: String) {
        TvLogHelper.info(TAG, "eventTimeResume timeID = $timerID")
        QuickTrackingDelegate.resumeTimer(timerID)
    }

    /**
     * 计时事件开始
     */
    @JvmStatic
    fun eventTimeStart(context: Context): String {
        TvLogHelper.info(TAG, "eventTimeStart called")
        // Every timer started here uses the manuscript play event code; the returned id is the
        // handle that setTimerProperties, eventTimePause, eventTimeResume and eventTimeEnd expect.
        return QuickTrackingDelegate.startTimer(context, MANUSCRIPT_PLAY_EVENT)
    }

    @JvmStatic
    fun getPropertyValue(type: QuickTrackProperty, params: Bundle): String {
        return when (type) {
            QuickTrackProperty.ARTICLE_ID -> {
                getArticleId(params)
            }
            QuickTrackProperty.ARTICLE_NAME -> {
                getArticleName(params)
            }
            QuickTrackProperty.ARTICLE_TYPE -> {
                getArticleTypeFromBundle(params)
            }
            QuickTrackProperty.ARTICLE_AUTHOR -> {
                // The author is the fixed library name and ignores params.
                CCTV_LIBRARY_NAME
            }
            QuickTrackProperty.CURRENT_PAGE_ID -> {
                getCurrentPageIdFromBundle(params)
            }
            QuickTrackProperty.ARTICLE_ORIGINAL -> {
                getOriginalityFromBundle(params)
            }
            QuickTrackProperty.CURRENT_PAGE_NAME -> {
                getCurrentPageNameFromBundle(params)
            }
            QuickTrackProperty.CURRENT_CREATE_DATE -> {
                getCreateDate(params)
            }
        }
    }

    /**
     * 准备启动事件发送需要的参数
     */
    @JvmStatic
    fun preparePageViewEvent(context: Context, page: QuickTrackingPage, params: Bundle) {
        try {
            if (!isQuickTrackInitialized()) {
                return
            }
            // The page is started with the delegate before the property map is built, so
            // onPageStart has already run even if building the map later throws.
            QuickTrackingDelegate.onPageStart(page.pageId)
            val properties = HashMap<String, Any?>().apply {
                when (page) {
                    QuickTrackingPage.HOME -> {
                        // A string template over a missing Bundle key gives the text "null", so an
                        // absent channel name is recorded as "null" rather than left out.
                        put(
                            CURRENT_CHANNEL_NAME_KEY,
                            "${params[CURRENT_CHANNEL_NAME_KEY]}".replace("直播", "")
                        )
                    }
                    // The article name and id come straight from the article_name and article_id
                    // extras here, while the other article fields are derived through
                    // getPropertyValue.
                    QuickTrackingPage.ARTICLE_DETAILS -> {
                        put(
                            ARTICLE_NAME_KEY,
                            "${params[ARTICLE_NAME_KEY]}".replace("直播", "")
                        )
                        put(
                            ARTICLE_ID_KEY,
                            "${params[ARTICLE_ID_KEY]}"
                        )
                        put(
                            ARTICLE_TYPE_KEY,
                            getPropertyValue(QuickTrackProperty.ARTICLE_TYPE, params)
                        )
                        put(
                            ORIGINALITY_KEY,
                            getPropertyValue(QuickTrackProperty.ARTICLE_ORIGINAL, params)
                        )
                        put(
                            CURRENT_CREATE_DATE_KEY,
                            getPropertyValue(QuickTrackProperty.CURRENT_CREATE_DATE, params)
                        )
                    }
                    else -> {
                    }
                }
                // The four common keys are added for every page; a page that matches neither
                // branch gets only these.
                put(EVENT_TYPE_KEY, page.eventTypePageView)
                put(EVENT_CODE_KEY, page.eventCodePageView)
                put(CURRENT_PAGE_ID_KEY, page.pageId)
                put(CURRENT_PAGE_NAME_KEY, page.pageName)
            }
            // The application context is passed, not the caller's context, so the delegate is not
            // handed the caller's context object.
            QuickTrackingDelegate.setPageProperty(
                context.applicationContext,
                page.eventCodePageView,
                properties
            )
            TvLogHelper.info(
                TAG, "preparePageViewEvent, page = ${page.pageName}, " +
                        "properties = $properties"
            )
        } catch (e: Exception) {
            // Any failure is only printed, so tracking errors never reach the caller.
            e.printStackTrace()
        }
    }

    /**
     * 更新公共前置参数
     */
    @JvmStatic
    fun updateGlobalProperties(context: Context) {
        // 用户ID
        val userId = StorageManager.getInstance().getUserId().takeIf { it.isNullOrBlank().not() }
        // A blank value leaves any earlier stored entry in place; entries are removed from this
        // map only by clearGlobalProperties.
        userId?.let {
            globalProperties[USER_ID_KEY] = it
        }
        // 注册来源
        val registrationSource = StorageManager.getInstance().getRegistrationSource().takeIf { it.isNullOrBlank().not() }
        registrationSource?.let {
            globalProperties[REGISTRATION_SOURCE_KEY] = it
        }
        // The delegate is only called when at least one of the two values has been stored, now or
        // on an earlier call.
        if (globalProperties.isNotEmpty()) {
            QuickTrackingDelegate.registerGlobalProperties(context, globalProperties)
            TvLogHelper.info(TAG, "updateQtGlobalProperties called, globalProperties = $globalProperties")
        } else {
            TvLogHelper.info(TAG, "globalProperties is empty, no need call updateQtGlobalProperties")
        }
    }

    // 当前页面ID
    private fun getCurrentPageIdFromBundle(bundle: Bundle): String {
        val playSource = bundle["playSource"]
        // Bundle values are compared with ==, so only a String equal to one of the two sources
        // selects the home page; a missing or non-String value falls to article details.
        val currentPageID = if (playSource == "主panel" ||
            playSource == "推荐位播放器"
        ) {
            QuickTrackingPage.HOME.pageId
        } else {
            QuickTrackingPage.ARTICLE_DETAILS.pageId
        }
        TvLogHelper.info(TAG, "ruledArticleCurrentPageID, playSource = $playSource, " +
                "currentPageId = $currentPageID")
        return currentPageID
    }

    // 当前页面名称
    private fun getCurrentPageNameFromBundle(bundle: Bundle): String {
        val playSource = bundle["playSource"]
        val currentPageName = if (playSource == "主panel" ||
            playSource == "推荐位播放器"
        ) {
            QuickTrackingPage.HOME.pageName
        } else {
            QuickTrackingPage.ARTICLE_DETAILS.pageName
        }
        TvLogHelper.info(TAG, "ruledArticleCurrentPageName, playSource = $playSource, " +
                "currentPageName = $currentPageName")
        return currentPageName
    }

    // 稿件ID（优先级为：cpID>TVshowID>programID>ctID）
    private fun getArticleId(bundle: Bundle): String {
        val tvShowID = bundle["TVshowID"]?.toString().orEmpty()
        val cpID = bundle["cpID"]?.toString().orEmpty()
        val ctID = bundle["ctID"]?.toString().orEmpty()
        val programID = bundle["programID"]?.toString().orEmpty()
        // Priority is cpID, TVshowID, programID, then ctID; orEmpty turns missing keys into "", so
        // the check only rejects blank text. Example: cpID "  " and TVshowID "123" give "123".
        val articleID = if (cpID.isNullOrBlank().not()) {
            cpID
        } else if (tvShowID.isNullOrBlank().not()) {
            tvShowID
        } else {
            (if (programID.isNullOrBlank().not()) programID else ctID).also {
                TvLogHelper.info(
                    TAG, "ruledArticleID, articleId = $it"
                )
            }
        }
        return articleID
    }

    // 稿件名称（cpName、ctName、programName、TVshowName：优先级为：cpName>TVshowName>programName>ctName）
    private fun getArticleName(bundle: Bundle): String {
        val tvShowName = bundle["TVshowName"]?.toString().orEmpty()
        val cpName = bundle["cpName"]?.toString().orEmpty()
        val ctName = bundle["ctName"]?.toString().orEmpty()
        val programName = bundle["programName"]?.toString().orEmpty()
        val articleName = if (cpName.isNullOrBlank().not()) {
            cpName
        } else if (tvShowName.isNullOrBlank().not()) {
            tvShowName
        } else {
            (if (programName.isNullOrBlank().not()) programName else ctName).also {
                TvLogHelper.info(
                    TAG, "ruledArticleName, articleName = $it"
                )
            }
        }
        // Every occurrence of 直播 is removed from the chosen name, in all branches.
        return articleName.replace("直播", "")
    }

    // 稿件类型
    private fun getArticleTypeFromBundle(bundle: Bundle): String {
        val firstLevelProgramType = bundle["firstLevelProgramType"]
        // Only these two first-level program types count as news; anything else, including a
        // missing key, gives "其他".
        val articleType = if (firstLevelProgramType == "资讯" ||
            firstLevelProgramType == "新闻"
        ) {
            "新闻稿件"
        } else {
            "其他"
        }
        TvLogHelper.info(TAG, "ruledArticleType, firstLevelProgramType = " +
                "$firstLevelProgramType, articleType = $articleType")
        return articleType
    }

    @JvmStatic
    fun getArticleType(firstLevelProgramType: String?): String {
        // Same rule as getArticleTypeFromBundle, taking the value directly instead of from a
        // Bundle.
        val articleType = if (firstLevelProgramType == "资讯" ||
            firstLevelProgramType == "新闻"
        ) {
            "新闻稿件"
        } else {
            "其他"
        }
        TvLogHelper.info(TAG, "ruledArticleType, firstLevelProgramType = " +
                "$firstLevelProgramType, articleType = $articleType")
        return articleType
    }

    // 稿件创建日期
    private fun getCreateDate(bundle: Bundle): String {
        // A value that is not a String, or is absent, becomes "", so the result is never null.
        return "${bundle["current_create_date"] as? String ?: ""}".also {
            TvLogHelper.info(TAG, "current_create_date is $it")
        }
    }

    // 是否原创：contentType为TX-PS/TX-CP且c_inject_id不为1时为否，其他时为是
    private fun getOriginalityFromBundle(bundle: Bundle): String {
        val cInjectId = bundle["c_inject_id"]
        val contentType = bundle["contentType"]
        // Only TX-PS or TX-CP content can be non-original, and only when c_inject_id is not the
        // String "1". Example: contentType "TX-CP" with c_inject_id "0" gives NO_LABEL; any other
        // contentType gives YES_LABEL.
        val isOriginal =
            if ((contentType == "TX-PS" || contentType == "TX-CP") && cInjectId != "1") {
                NO_LABEL
            } else {
                YES_LABEL
            }
        TvLogHelper.info(
            TAG, "ruledOriginal contentType = $contentType, cInjectId = $cInjectId" +
                    ", original = $isOriginal"
        )
        return isOriginal
    }

    /**
     * 设置计时事件结束时上传的属性
     */
    @JvmStatic
    fun setTimerProperties(timerID: String, params: Bundle) {
        try {
            // All article and page fields are derived from the Bundle through getPropertyValue, so
            // the id and name follow the cpID/TVshowID priority rules rather than the article_id
            // and article_name extras.
            val properties = HashMap<String, Any?>().apply {
                put(
                    ORIGINALITY_KEY,
                    getPropertyValue(QuickTrackProperty.ARTICLE_ORIGINAL, params)
                )
                put(ARTICLE_NAME_KEY, getPropertyValue(QuickTrackProperty.ARTICLE_NAME, params))
                put(ARTICLE_ID_KEY, getPropertyValue(QuickTrackProperty.ARTICLE_ID, params))
                put(
                    ARTICLE_AUTHOR_KEY,
                    getPropertyValue(QuickTrackProperty.ARTICLE_AUTHOR, params)
                )
                put(ARTICLE_TYPE_KEY, getPropertyValue(QuickTrackProperty.ARTICLE_TYPE, params))
                put(
                    CURRENT_PAGE_NAME_KEY,
                    getPropertyValue(QuickTrackProperty.CURRENT_PAGE_NAME, params)
                )
                put(CURRENT_PAGE_ID_KEY, getPropertyValue(QuickTrackProperty.CURRENT_PAGE_ID, params))
                put(
                    CURRENT_CREATE_DATE_KEY,
                    getPropertyValue(QuickTrackProperty.CURRENT_CREATE_DATE, params)
                )
            }
            // The timer id must come from eventTimeStart for these properties to attach to the
            // running timer.
            QuickTrackingDelegate.setTimerProperties(timerID, properties)
            TvLogHelper.info(
                TAG,
                "setTimerProperties timerID = $timerID, properties = $properties"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 点击事件埋点
     */
    @JvmStatic
    fun trackClickEvent(context: Context?, page: QuickTrackingPage, params: Bundle) {
        try {
            if (!isQuickTrackInitialized()) {
                return
            }
            val properties = HashMap<String, Any?>().apply {
                put(
                    ARTICLE_TYPE_KEY,
                    getPropertyValue(QuickTrackProperty.ARTICLE_TYPE, params)
                )
                // As in the page-view path, name and id are read directly from the extras, so a
                // missing key is recorded as the text "null".
                put(
                    ARTICLE_NAME_KEY,
                    ("${params[ARTICLE_NAME_KEY]}").replace("直播", "")
                )
                put(
                    ARTICLE_ID_KEY,
                    "${params[ARTICLE_ID_KEY]}"
                )
                put(
                    ORIGINALITY_KEY,
                    getPropertyValue(QuickTrackProperty.ARTICLE_ORIGINAL, params)
                )
                put(EVENT_TYPE_KEY, page.eventTypeClick)
                put(EVENT_CODE_KEY, page.eventCodeClick)
                put(CURRENT_PAGE_ID_KEY, page.pageId)
                put(CURRENT_PAGE_NAME_KEY, page.pageName)
                // The episode-select button name is added only on the article details page,
                // matched by its page name.
                if (page.pageName == ARTICLE_DETAILS_PAGE_NAME) {
                    put(BUTTON_NAME_KEY, SELECT_EPISODE_LABEL)
                }
                put(
                    CURRENT_CREATE_DATE_KEY,
                    getPropertyValue(QuickTrackProperty.CURRENT_CREATE_DATE, params)
                )
            }
            // The context may be null here; it is passed to the delegate unchanged.
            QuickTrackingDelegate.onEvent(context, page.eventCodeClick, properties, page.pageId)
            TvLogHelper.info(
                TAG, "trackClickEvent done, " +
                        "page = ${page.pageName}, properties = $properties"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 埋点事件溯源接口
     */
    @JvmStatic
    fun trackPageViewEvent(page: QuickTrackingPage) {
        TvLogHelper.info(TAG, "trackPageViewEvent, page = ${page.pageId}")
        // Ends the page that preparePageViewEvent started with onPageStart for the same page id.
        QuickTrackingDelegate.onPageEnd(page.pageId)
    }

    /**
     * Same rule as getCurrentPageIdFromBundle, taking the play source directly.
     */
    fun getCurrentPageIdFromPlaySource(playSource: String?): String {
        val currentPageID = if (playSource == "主panel" ||
            playSource == "推荐位播放器"
        ) {
            QuickTrackingPage.HOME.pageId
        } else {
            QuickTrackingPage.ARTICLE_DETAILS.pageId
        }
        TvLogHelper.info(
            TAG, "ruledArticleCurrentPageID, playSource = $playSource, " +
                    "currentPageId = $currentPageID"
        )
        return currentPageID
    }

    /**
     * Same rule as getCurrentPageNameFromBundle, taking the play source directly.
     */
    fun getCurrentPageNameFromPlaySource(playSource: String?): String {
        val currentPageName = if (playSource == "主panel" ||
            playSource == "推荐位播放器"
        ) {
            QuickTrackingPage.HOME.pageName
        } else {
            QuickTrackingPage.ARTICLE_DETAILS.pageName
        }
        TvLogHelper.info(
            TAG, "ruledArticleCurrentPageName, playSource = $playSource, " +
                    "currentPageName = $currentPageName"
        )
        return currentPageName
    }

    /**
     * Same rule as getOriginalityFromBundle, taking both values directly.
     */
    fun getOriginality(cInjectId: String?, contentType: String?): String {
        val isOriginal =
            if ((contentType == "TX-PS" || contentType == "TX-CP") && cInjectId != "1") {
                NO_LABEL
            } else {
                YES_LABEL
            }
        TvLogHelper.info(
            TAG, "ruledOriginal, contentType = $contentType, cInjectId = $cInjectId" +
                    ", original = $isOriginal"
        )
        return isOriginal
    }

    private const val TAG = "QuickTrackingHelper"

    /**
     * Used as the fixed article author value for timer properties.
     */
    const val CCTV_LIBRARY_NAME = "央视频节目库"
    const val SELECT_EPISODE_LABEL = "选集"
}
