/*
 * Reports clicks and page views on detail, list, suggestion and special-topic screens to the
 * sensor target that SensorDataSdk returns for a Context. Each upload method first writes shared
 * fields such as ClickType, contentType and the original_* keys onto that target with putValue. It
 * then builds a JSONObject of per-event fields, usually through buildTopicObject, and sends it
 * with trackEvent. Many of the methods then fill a reflectively created tracker object and pass it
 * the same JSONObject. Some methods use findValue to read back values that a different call put on
 * the target, so a call made with a null Content depends on what earlier calls stored. The
 * converter functions reshape Maiduidui, Tencent, Program and SubContent beans into the Content or
 * SubContent inputs that the upload methods take.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveUrls
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.host.utils.LiveStarUploadUtils
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.quitcktrack.QuickTrackingHelper
import com.renrofen.quitcktrack.QuickTrackingPage
import org.json.JSONException
import org.json.JSONObject

object SensorDetailViewLog {
    /**
     * Log tag used for the entry traces and for the exception messages that every upload method
     * logs in its outer catch.
     */
    const val TAG = "HeadViewSensorLog"

    /**
     * 上报详情页触发的行为
     */
    @JvmStatic
    @JvmOverloads
    fun uploadHeadViewButtonClick(
        context: Context?,
        content: Content?,
        buttonName: String?,
        clickType: String?,
        topicName: String?,
        program: Program?,
        substanceSource: String?,
        tacticMsg: String? = "",
        dataMsg: String? = "",
        recommendPosition: String? = "",
        scene: String? = "",
        topicPosition: String? = "",
    ) {
        // Sends one head-view button click as buttonClick, or as specialSubjectclick when the
        // context is a SpecialActivity, and then repeats it through ContentViewTracker2.
        // @JvmOverloads gives Java callers overloads that leave out the trailing parameters, which
        // default to "". The whole body sits in one try, so any exception, including a
        // JSONException from a put, skips every later step and is only logged under TAG.
        try {
            // Logged at error level on every call. buttonName is used only in this trace and in no
            // reported field.
            TvLogHelper.error(TAG, "upLoadHeadViewButtonClick: buttonName = $buttonName\n  content = $content")
            // The target can be null, and every use of it goes through ?.. With a null target all
            // puts and both trackEvent calls are skipped and findValue reads give null, but the
            // tracker branch still runs when context is non-null.
            val sensor = SensorDataSdk.getSensorTarget(context)
            // original_substanceType always comes from content, null content giving "". This
            // differs from the original_* payload fields below, which fall back to stored values
            // when content is null.
            sensor?.putValue("original_substanceType", content?.contentType ?: "")
            sensor?.putValue("contentType", program?.contentType ?: "")
            sensor?.putValue("actiontype", program?.l_actionType ?: "")
            sensor?.putValue("ClickType", clickType)
            // The value stored on the target is "" only for a UserCenterActivity context and "1"
            // for every other context, including a SpecialActivity.
            sensor?.putValue("detailpageType",
                if (context is UserCenterActivity) {
                    ""
                } else {
                    "1"
                }
            )
            // topicID and recommendPosition start empty here. The recommendPosition key is
            // replaced by the parameter a few lines below, and topicPosition may be null.
            val topicInfo = buildTopicObject(topicId = "",
                topicName = topicName, recommendPosition = "",
                topicPosition = topicPosition, null)
            // Uses substanceid when it is non-empty, contentId when substanceid is empty or null,
            // and "" when both are null. For example, substanceid "" with contentId "c9" gives
            // "c9", and substanceid "s1" gives "s1" whatever contentId holds.
            val substanceId = program?.substanceid?.run {
                ifEmpty { program.contentId ?: "" }
            } ?: program?.contentId ?: ""
            // TextUtils.isEmpty treats null and "" alike. When no id was found above and the
            // program has a non-empty l_actionUri, that URI is reported as substanceid. Otherwise
            // the derived id, possibly "", is sent.
            if (TextUtils.isEmpty(substanceId) && !TextUtils.isEmpty(program?.l_actionUri)) {
                topicInfo.put("substanceid", program?.l_actionUri)
            } else {
                topicInfo.put("substanceid", substanceId)
            }
            topicInfo.put("substancename", program?.substancename ?: "")
            topicInfo.put("scene", scene ?: "")
            topicInfo.put("recommendPosition", recommendPosition ?: "")
            // substanceSource is passed through unchanged, so a null value reaches the payload as
            // given rather than as "".
            topicInfo.put("substanceSource", substanceSource)
            // The level types come from the Program getter methods, and a null result becomes "".
            topicInfo.put("firstLevelProgramType", program?.getFirstLevelProgramType() ?: "")
            topicInfo.put("secondLevelProgramType", program?.getSecondLevelProgramType() ?: "")
            // Each original_* payload field takes the passed Content's value when content is
            // non-null, with a null field sent as "". When content is null, the value is read back
            // from the target with a "" fallback. That value is whatever a previous call stored,
            // for example the series id that uploadTencentListButtonClick or
            // uploadDetailItemButtonClickFull puts under original_substanceid.
            topicInfo.put("original_substanceid",
                if (content != null) content.contentID ?: ""
                else sensor?.findValue("original_substanceid",""))
            topicInfo.put("original_substancename", if (content != null) content.title ?: "" else sensor?.findValue("original_substancename", ""))
            topicInfo.put("original_firstLevelProgramType", if (content != null) content.videoType ?: "" else sensor?.findValue("original_firstLevelProgramType", ""))
            topicInfo.put("original_secondLevelProgramType", if (content != null) content.videoClass ?: "" else sensor?.findValue("original_secondLevelProgramType", ""))
            // Within this object only uploadHeadViewClickWithType puts original_contentType on the
            // target, so with a null content this field depends on that call having run.
            topicInfo.put("original_contentType", if (content != null) content.contentType ?: "" else sensor?.findValue("original_contentType", ""))
            // Chosen in the same branch as the event name. A SpecialActivity sends
            // specialSubjectclick with detailPageType "". A UserCenterActivity sends buttonClick
            // with "". Any other context sends buttonClick with "1".
            val detailPageType : String
            if (context is SpecialActivity) {
                sensor?.trackEvent("specialSubjectclick", topicInfo)
                detailPageType =""
            } else {
                detailPageType = if (context is UserCenterActivity) {
                    ""
                } else {
                    "1"
                }
                sensor?.trackEvent("buttonClick", topicInfo)
            }
            // These two keys are put after the sensor trackEvent call and before the tracker call.
            // They are therefore added to topicInfo only after that object was handed to the
            // sensor.
            topicInfo.put("tacticMsg", tacticMsg)
            topicInfo.put("dataMsg", dataMsg)
            // The tracker needs a non-null context. With a null context only an error line is
            // logged, and the sensor event above has already been sent.
            if (context != null) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor. Instantiation
                    // and tracking failures are caught by this inner try, so they never undo or
                    // block the sensor event that was already sent.
                    val tracker = ContentViewTracker2::class.java.newInstance()
                    tracker.clickType = clickType
                    tracker.contentType = program?.contentType ?: ""
                    tracker.actionType = program?.l_actionType ?: ""
                    tracker.detailPageType = detailPageType
                    // No method in this object puts rePageName or pageType. Both are read from the
                    // target with "" as the fallback argument, and both become null when the
                    // target itself is null.
                    tracker.rePageName = sensor?.findValue("rePageName", "")
                    tracker.pageType = sensor?.findValue("pageType","")
                    tracker.firstLevelProgramType = program?.getFirstLevelProgramType() ?: ""
                    tracker.secondLevelProgramType = program?.getSecondLevelProgramType() ?: ""
                    // The tracker's original id and name come from the target's stored values, not
                    // from content. With a non-null content they can therefore differ from the
                    // original_* fields in topicInfo.
                    tracker.originalSubstanceId = sensor?.findValue("original_substanceid", "")
                    tracker.originalSubstanceName = sensor?.findValue("original_substancename", "")
                    tracker.substanceSource = substanceSource
                    tracker.recommendTitle = program?.title ?: ""
                    TvLogHelper.debug(ContentViewTracker2::class.java.simpleName, "track: $tracker")
                    // Passes the same topicInfo object that went to the sensor, which now also
                    // holds tacticMsg and dataMsg.
                    tracker.trackEvent(context, topicInfo)
                } catch (e: Exception) {
                    TvLogHelper.errorWithThrowable("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.error(ContentViewTracker2::class.java.simpleName, "track: context is null...")
            }
        } catch (e: Exception) {
            // Only the message is logged, with no stack trace. A null message appears as "null"
            // after the method name.
            TvLogHelper.error(TAG, "upLoadHeadViewButtonClick" + e.message)
        }
    }

    /**
     * 上报腾讯列表项被点击
     */
    @JvmStatic
    fun uploadTencentListButtonClick(
        context: Context?,
        series: TencentContent?,
        detail: TencentContent?,
        listType: String?,
        index: Int
    ) {
        // Reports a click on item index of a Tencent episode or tidbit list. buildSubStance
        // resolves the item. Series-level fields go onto the target under original_* keys and
        // item-level fields under the plain keys. buttonClick is then sent, and PageClickTracker
        // repeats it with elementCode detail_episode_ep.
        try {

            // Built before the target is fetched. Because buildSubStance looks items up with
            // getOrNull, an out-of-range index does not throw and only produces empty item fields.
            val subStance = buildSubStance(detail, listType, series, index)

            val sensor = SensorDataSdk.getSensorTarget(context)
            sensor?.putValue("original_substanceid", series?.seriessubId ?: "")
            sensor?.putValue("original_substancename", series?.title ?: "")
            sensor?.putValue("original_substanceType", series?.contentType ?: "")
            sensor?.putValue("original_firstLevelProgramType", series?.typeName ?: "")
            sensor?.putValue("original_secondLevelProgramType", series?.subType ?: "")
            // ClickType is fixed to "内容" for every list item click.
            sensor?.putValue("ClickType","内容")
            sensor?.putValue("firstLevelProgramType", subStance.substanceTypeName)
            sensor?.putValue("secondLevelProgramType", subStance.substanceSubType)
            sensor?.putValue("contentType",subStance.substanceType)
            sensor?.putValue("detailpageType", "1")
            // cpID and cpName repeat the item's id and name under separate keys.
            sensor?.putValue("cpID",subStance.substanceId)
            sensor?.putValue("cpName", subStance.substanceName)
            // payState is the series status, or "8" when the series or its payStatus is null.
            // cpPayState is the item status string. That string is "0" when the item was not found
            // by index, and "" when the item came from detail, because that SubStance branch
            // leaves the status at its default.
            sensor?.putValue("payState", series?.payStatus ?: "8")
            sensor?.putValue("cpPayState", subStance.subStancePayStatus)
            // dylplayable is put only when the item pay status is exactly "12". It is "1" when the
            // series dylList contains the item vid. Otherwise it is "0", including when series or
            // dylList is null, because the safe call gives null and null == true is false. For any
            // other status this call does not put the key at all.
            if (subStance.subStancePayStatus == "12" ) {
                sensor?.putValue("dylplayable",
                if (series?.dylList?.contains(subStance.vid) == true) {
                    "1"
                } else {
                    "0"
                })
            }
            // recommendPosition is 1-based: index 0 gives "1" and index 4 gives "5". topicPosition
            // is always "0" for this list.
            val topicInfo = buildTopicObject(topicId = "",
                topicName = listType, recommendPosition = "${index+1}",
                topicPosition = "0", null)
            topicInfo.put("substanceid", subStance.substanceId)
            topicInfo.put("substancename", subStance.substanceName)
            // This is the item title when the item was found by index. It is "" when the item came
            // from detail, since that branch leaves title at its default.
            topicInfo.put("recommendTitle", subStance.title)
            topicInfo.put("substanceSource", "CMS")
            sensor?.trackEvent("buttonClick", topicInfo)
            if (context != null) {
                try {
                    // The tracker repeats the item and series fields that were put on the target.
                    // actionType is empty and the current page type is fixed to "详情页".
                    val tracker = PageClickTracker::class.java.newInstance()
                    tracker.contentType = subStance.substanceType
                    tracker.actionType = ""
                    tracker.currentPageType = "详情页"
                    tracker.detailPageType = "1"
                    tracker.recommendPosition = "${index + 1}"
                    tracker.firstLevelProgramType = subStance.substanceTypeName
                    tracker.secondLevelProgramType = subStance.substanceSubType
                    tracker.originalSubstanceId = series?.seriessubId ?: ""
                    tracker.originalSubstanceName = series?.title ?: ""
                    tracker.originalContentType = series?.contentType ?: ""
                    tracker.originalFirstLevelProgramType = series?.typeName ?: ""
                    tracker.originalSecondLevelProgramType = series?.subType ?: ""
                    // Of the upload methods shown, only this one sets elementCode. The Maiduidui
                    // list click leaves it unset.
                    tracker.elementCode = "detail_episode_ep"
                    TvLogHelper.debug(PageClickTracker::class.java.simpleName, "track: $tracker")
                    tracker.trackEvent(context, topicInfo)
                } catch (e: Exception) {
                    TvLogHelper.errorWithThrowable("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.error(PageClickTracker::class.java.simpleName, "track: context is null...")
            }
        } catch (e: Exception) {
            // The same log text is used by the Maiduidui list method, so the message alone does
            // not tell the two apart.
            TvLogHelper.error(TAG, "upLoadListButtonClick" + e.message)
        }
    }

    /**
     * 上报 Maiduidui 剧集列表被点击
     */
    @JvmStatic
    fun uploadMaiduiduiListButtonClick(
        context: Context?,
        series: MaiduiduiContent?,
        listType: String?,
        index: Int
    ) {
        // Follows the same flow as the Tencent list click, but for a Maiduidui series. The item is
        // always subData[index], and no payment, cp, dylplayable, recommendTitle or elementCode
        // fields are sent.
        try {

            // getOrNull returns null for a negative or too large index and for a null subData.
            // Asking for index 10 of a 3-item list therefore still reports the click, with every
            // item field "".
            val detail = series?.subData?.getOrNull(index)
            // Only the first five constructor arguments are given, so title, pay status and vid
            // stay at their "" defaults.
            val subStance = SubStance(
                detail?.programId ?: "",
                detail?.title ?: "",
                detail?.contentType ?: "",
                detail?.subType ?: "",
                detail?.typeName ?: ""
            )

            val sensor = SensorDataSdk.getSensorTarget(context)
            sensor?.putValue("original_substanceid", series?.seriessubId ?: "")
            sensor?.putValue("original_substancename", series?.title ?: "")
            sensor?.putValue("original_substanceType", series?.contentType ?: "")
            sensor?.putValue("original_firstLevelProgramType", series?.typeName ?: "")
            sensor?.putValue("original_secondLevelProgramType", series?.subType ?: "")
            sensor?.putValue("ClickType","内容")
            sensor?.putValue("firstLevelProgramType", subStance.substanceTypeName)
            sensor?.putValue("secondLevelProgramType", subStance.substanceSubType)
            sensor?.putValue("contentType",subStance.substanceType)
            sensor?.putValue("detailpageType", "1")
            // Same 1-based position as the Tencent list, with topicPosition fixed to "0".
            val topicInfo = buildTopicObject(topicId = "",
                topicName = listType, recommendPosition = "${index+1}",
                topicPosition = "0", null)
            topicInfo.put("substanceid", subStance.substanceId)
            topicInfo.put("substancename", subStance.substanceName)
            topicInfo.put("substanceSource", "CMS")
            sensor?.trackEvent("buttonClick", topicInfo)
            if (context != null) {
                try {
                    val tracker = PageClickTracker::class.java.newInstance()
                    tracker.contentType = subStance.substanceType
                    tracker.actionType = ""
                    tracker.currentPageType = "详情页"
                    tracker.detailPageType = "1"
                    tracker.recommendPosition = "${index + 1}"
                    tracker.firstLevelProgramType = subStance.substanceTypeName
                    tracker.secondLevelProgramType = subStance.substanceSubType
                    tracker.originalSubstanceId = series?.seriessubId ?: ""
                    tracker.originalSubstanceName = series?.title ?: ""
                    tracker.originalContentType = series?.contentType ?: ""
                    tracker.originalFirstLevelProgramType = series?.typeName ?: ""
                    tracker.originalSecondLevelProgramType = series?.subType ?: ""
                    TvLogHelper.debug(PageClickTracker::class.java.simpleName, "track: $tracker")
                    tracker.trackEvent(context, topicInfo)
                } catch (e: Exception) {
                    TvLogHelper.errorWithThrowable("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.error(PageClickTracker::class.java.simpleName, "track: context is null...")
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "upLoadListButtonClick" + e.message)
        }
    }

    /**
     * 简介中的内容被点击
     */
    @JvmStatic
    fun uploadSuggestButtonClick(
        context: Context?,
        topicId: String?,
        topicName: String?,
        recommendPosition: String?,
        originalSubstanceId: String?,
        originalSubstanceName: String?,
        originalSubstanceType: String?,
        substanceId: String?,
        substanceName: String?,
        contentType: String?,
        actionType: String?,
        detailPageType: String?,
        firstLevelProgramType: String?,
        secondLevelProgramType: String?,
        topicPosition: String?,
        tabTitle: String? = ""
    ) {
        // Reports a click on an item in the introduction area using only caller-supplied values.
        // Nothing is read back from the target. The function has no @JvmOverloads, so tabTitle can
        // be left out only by Kotlin callers.
        try {
            val sensor = SensorDataSdk.getSensorTarget(context)
            // Sets the five topic keys to "" on the target before the event. The real topic values
            // for this click travel in datainfo instead.
            sensor?.setPubValue(
                SensorDataSdk.PubData("topicID", ""),
                SensorDataSdk.PubData("topicName", ""),
                SensorDataSdk.PubData("recommendPosition", ""),
                SensorDataSdk.PubData("masterplateid", ""),
                SensorDataSdk.PubData("topicPosition", "")
            )
            sensor?.putValue("original_substanceid", originalSubstanceId)
            sensor?.putValue("original_substancename", originalSubstanceName)
            sensor?.putValue("original_substanceType", originalSubstanceType)
            // Gives "简介" only when topicName equals "简介". Any other topicName, including null,
            // gives "内容".
            sensor?.putValue("ClickType", if ("简介" != topicName) {
                "内容"
            } else "简介")
            sensor?.putValue("firstLevelProgramType", firstLevelProgramType)
            sensor?.putValue("secondLevelProgramType", secondLevelProgramType)
            sensor?.putValue("contentType", contentType)
            sensor?.putValue("actiontype", actionType)
            sensor?.putValue("detailpageType", detailPageType)
            // A JSONException from any of these puts is caught and printed. The event is still
            // sent with whatever keys were added before the failure, and masterplateid is always
            // "".
            val datainfo = JSONObject()
            try {
                datainfo.put("substanceid", substanceId)
                datainfo.put("substancename", substanceName)
                datainfo.put("substanceSource", "CMS")

                datainfo.put("topicID", topicId)
                datainfo.put("topicName", topicName)
                datainfo.put("recommendPosition", recommendPosition)
                datainfo.put("masterplateid", "")
                datainfo.put("topicPosition", topicPosition)

                datainfo.put("tabTitle", tabTitle)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sensor?.trackEvent("buttonClick", datainfo)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "upLoadSuggestButtonClick" + e.message)
        }
    }

    /**
     * A paged form of uploadSuggestButtonClick with the same flow. It also stores the original
     * first- and second-level program types, and it tells button clicks apart from content clicks
     * by substanceName.
     */
    @JvmStatic
    fun uploadSuggestPagedButtonClick(
        context: Context?,
        topicId: String?,
        topicName: String?,
        recommendPosition: String?,
        originalSubstanceId: String?,
        originalSubstanceName: String?,
        originalSubstanceType: String?,
        substanceId: String?,
        substanceName: String?,
        contentType: String?,
        actionType: String?,
        detailPageType: String?,
        firstLevelProgramType: String?,
        secondLevelProgramType: String?,
        topicPosition: String?,
        tabTitle: String? = "",
        originalFirstLevelProgramType : String? = "",
        originalSecondLevelProgramType : String? = "",
    ) {
        try {
            val longClip = "简介"
            val sensor = SensorDataSdk.getSensorTarget(context)
            sensor?.setPubValue(
                SensorDataSdk.PubData("topicID", ""),
                SensorDataSdk.PubData("topicName", ""),
                SensorDataSdk.PubData("recommendPosition", ""),
                SensorDataSdk.PubData("masterplateid", ""),
                SensorDataSdk.PubData("topicPosition", "")
            )
            sensor?.putValue("original_substanceid", originalSubstanceId)
            sensor?.putValue("original_substancename", originalSubstanceName)
            sensor?.putValue("original_substanceType", originalSubstanceType)
            sensor?.putValue("original_firstLevelProgramType", originalFirstLevelProgramType)
            sensor?.putValue("original_secondLevelProgramType", originalSecondLevelProgramType)
            // ClickType is "简介" when topicName is "简介". Otherwise it is "按钮" when substanceName is
            // exactly "更多" or "换一批", and "内容" in every other case. For example, topicName "推荐"
            // with substanceName "换一批" gives "按钮", while topicName "简介" with substanceName "更多"
            // still gives "简介".
            sensor?.putValue("ClickType", if (longClip != topicName) {
                if ((TextUtils.equals(substanceName, "更多") || TextUtils.equals(substanceName, "换一批"))) {
                    "按钮"
                } else {
                    "内容"
                }
            } else longClip)
            sensor?.putValue("firstLevelProgramType", firstLevelProgramType)
            sensor?.putValue("secondLevelProgramType", secondLevelProgramType)
            sensor?.putValue("contentType", contentType)
            sensor?.putValue("actiontype", actionType)
            sensor?.putValue("detailpageType", detailPageType)
            val datainfo = JSONObject()
            try {
                datainfo.put("substanceid", substanceId)
                datainfo.put("substancename", substanceName)
                datainfo.put("substanceSource", "CMS")

                datainfo.put("topicID", topicId)
                datainfo.put("topicName", topicName)
                datainfo.put("recommendPosition", recommendPosition)
                datainfo.put("masterplateid", "")
                datainfo.put("topicPosition", topicPosition)

                datainfo.put("tabTitle", tabTitle)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            sensor?.trackEvent("buttonClick", datainfo)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "upLoadSuggestButtonClick" + e.message)
        }
    }

    /**
     * 上报详情页触发的行为（带二维码信息）
     * 这是带qrCodeUrl的版本，使用PageClickTracker上报
     */
    @JvmStatic
    @JvmOverloads
    fun uploadHeadViewButtonClickWithQrCode(
        context: Context?,
        content: Content?,
        buttonName: String?,
        clickType: String?,
        topicName: String?,
        program: Program?,
        substanceSource: String?,
        recommendPosition: String? = "",
        scene: String? = "",
        topicPosition: String? = "",
    ) {
        // Works like uploadHeadViewButtonClick with four differences. There is no l_actionUri
        // fallback for substanceid. tacticMsg and dataMsg come from the program rather than from
        // parameters. A LinkAddress derived from program.qrCodeUrl is added. PageClickTracker
        // repeats the event instead of ContentViewTracker2.
        try {
            TvLogHelper.error(TAG, "upLoadHeadViewButtonClick: buttonName = $buttonName\n  content = $content")
            val sensor = SensorDataSdk.getSensorTarget(context)
            sensor?.putValue("original_substanceType", content?.contentType ?: "")
            sensor?.putValue("contentType", program?.contentType ?: "")
            sensor?.putValue("actiontype", program?.l_actionType ?: "")
            sensor?.putValue("ClickType", clickType)
            sensor?.putValue("detailpageType",
                if (context is UserCenterActivity) {
                    ""
                } else {
                    "1"
                }
            )
            val topicInfo = buildTopicObject(topicId = "",
                topicName = topicName, recommendPosition = "",
                topicPosition = topicPosition, null)
            // Same rule as the other head-view methods: non-empty substanceid, else contentId,
            // else "". An empty result is sent as is.
            val substanceId = program?.substanceid?.run {
                ifEmpty { program.contentId ?: "" }
            } ?: program?.contentId ?: ""
            topicInfo.put("substanceid", substanceId)
            topicInfo.put("substancename", program?.substancename ?: "")
            // buttonName is always sent as "" whatever value was passed. original_substanceid is
            // replaced by the put a few lines below.
            topicInfo.put("buttonName", "")
            topicInfo.put("original_substanceid", "")
            topicInfo.put("scene", scene ?: "")
            topicInfo.put("recommendPosition", recommendPosition ?: "")
            topicInfo.put("substanceSource", substanceSource)
            topicInfo.put("firstLevelProgramType", program?.getFirstLevelProgramType() ?: "")
            topicInfo.put("secondLevelProgramType", program?.getSecondLevelProgramType() ?: "")
            topicInfo.put("original_substanceid",
                if (content != null) content.contentID ?: ""
                else sensor?.findValue("original_substanceid",""))
            topicInfo.put("original_substancename", if (content != null) content.title ?: "" else sensor?.findValue("original_substancename", ""))
            topicInfo.put("original_firstLevelProgramType", if (content != null) content.videoType ?: "" else sensor?.findValue("original_firstLevelProgramType", ""))
            topicInfo.put("original_secondLevelProgramType", if (content != null) content.videoClass ?: "" else sensor?.findValue("original_secondLevelProgramType", ""))
            topicInfo.put("original_contentType", if (content != null) content.contentType ?: "" else sensor?.findValue("original_contentType", ""))
            val detailPageType: String
            if (context is SpecialActivity) {
                sensor?.trackEvent("specialSubjectclick", topicInfo)
                detailPageType = ""
            } else {
                detailPageType = if (context is UserCenterActivity) {
                    ""
                } else {
                    "1"
                }
                sensor?.trackEvent("buttonClick", topicInfo)
            }
            // Both values fall back to "" when the program or the field is null. They are put
            // after the sensor trackEvent and before the tracker call.
            val tacticMsgValue = program?.tacticMsg ?: ""
            topicInfo.put("tacticMsg", tacticMsgValue)
            val dataMsgValue = program?.reportData ?: ""
            topicInfo.put("dataMsg", dataMsgValue)

            // 由qrCodeUrl得到LinkAddress字段
            topicInfo.put("LinkAddress", QrTextUtil.extractExtInfo(program?.qrCodeUrl) )

            // As in the other head-view methods, a tracker failure is caught on its own and cannot
            // cancel the sensor event sent above.
            if (context != null) {
                try {
                    val tracker = PageClickTracker::class.java.newInstance()
                    tracker.clickType = clickType
                    tracker.contentType = program?.contentType ?: ""
                    tracker.actionType = program?.l_actionType ?: ""
                    tracker.detailPageType = detailPageType
                    tracker.rePageName = sensor?.findValue("rePageName", "")
                    tracker.pageType = sensor?.findValue("pageType", "")
                    tracker.firstLevelProgramType = program?.getFirstLevelProgramType() ?: ""
                    tracker.secondLevelProgramType = program?.getSecondLevelProgramType() ?: ""
                    tracker.originalSubstanceId = sensor?.findValue("original_substanceid", "")
                    tracker.originalSubstanceName = sensor?.findValue("original_substancename", "")
                    tracker.substanceSource = substanceSource
                    tracker.recommendTitle = program?.title ?: ""
                    TvLogHelper.debug(PageClickTracker::class.java.simpleName, "track: $tracker")
                    tracker.trackEvent(context, topicInfo)
                } catch (e: Exception) {
                    TvLogHelper.errorWithThrowable("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.error(PageClickTracker::class.java.simpleName, "track: context is null...")
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "upLoadHeadViewButtonClick" + e.message)
        }
    }

    /**
     * Maps a head-view label to an action code and passes it to LiveStarUploadUtils together with
     * the same target. "开通VIP" maps to "8", "收藏" to "6", "全屏" to "9", and "付费", "购买" and "检票观看"
     * all map to "7". Any other label, or null, gives "10". Within this object it is called only
     * from uploadHeadViewClickWithType.
     */
    private fun uploadPlayAction(context: Context?, sensor: ISensorTarget?, buttonName: String?) {
        val action = when (buttonName) {
            "开通VIP" -> "8"
            "收藏" -> "6"
            "付费" -> "7"
            "购买" -> "7"
            "检票观看" -> "7"
            "全屏" -> "9"
            else -> "10"
        }
        LiveStarUploadUtils.uploadLiveStarPlayAction(context, sensor, action)
    }

    /**
     * Entry point with an empty recommendPosition. It chains through
     * uploadSpecialSubjectClickWithId to uploadSpecialSubjectClickWithExtras.
     */
    @JvmStatic
    fun uploadSpecialSubjectClick(context: Context?, content: Any?) {
        uploadSpecialSubjectClickWithId(context,content, "")
    }

    /**
     * Passes null extras, so only the Program or LiveUrls fields reach the payload.
     */
    @JvmStatic
    fun uploadSpecialSubjectClickWithId(context: Context?, content: Any?, recommendPosition: String?) {
        uploadSpecialSubjectClickWithExtras(context, content, recommendPosition, null)
    }

    @JvmStatic
    fun uploadSpecialSubjectClickWithExtras(context: Context?, content: Any?, recommendPosition: String?, extras: JSONObject? = null) {
        // Sends specialSubjectclick for a Program or a LiveUrls item. For a Program it also stores
        // four fields on the target, merges extras into the payload and repeats the event through
        // SpecialClickSensorEvent. For LiveUrls it stores fixed values and sends only the sensor
        // event. Any other type, including null, still sends specialSubjectclick, but with an
        // empty payload and no puts.
        try {
            val sensor = SensorDataSdk.getSensorTarget(context)
            val datainfo = JSONObject()
            if (content is Program) {
                sensor?.putValue("contentType", content.contentType)
                sensor?.putValue("actiontype", content.l_actionType)
                // "页面地址" is used only when l_actionType is exactly "OPEN_ACTIVITY". Every other
                // value, including null, gives "内容".
                sensor?.putValue("ClickType",if (content.l_actionType == "OPEN_ACTIVITY") "页面地址" else "内容")
                // The tabTitle stored here is reset to "" through dataStore at the end of the
                // sensor step in uploadDetailItemButtonClickFull.
                sensor?.putValue("tabTitle", content.getTabTitle())
                // The elvis operator replaces only null, so an empty substanceid is sent as ""
                // instead of falling back to contentId. The head-view methods use ifEmpty for this
                // instead.
                datainfo.put("substanceid", content.substanceid
                    ?: content.contentId)
                datainfo.put("substancename", content.substancename
                    ?: content.title)
                
                // 处理额外参数
                if (extras != null) {
                    // Keys are copied after substanceid and substancename, so an extras key with
                    // the same name overrides them. Each key has its own try, so one failing value
                    // skips only that key.
                    val it = extras.keys()
                    while (it.hasNext()) {
                        try {
                            val key = it.next()
                            datainfo.put(key, extras.get(key))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Unlike the other methods, a null context skips the tracker without logging
                // anything.
                if (context != null) {
                    try {
                        val tracker = SpecialClickSensorEvent::class.java.newInstance()
                        TvLogHelper.error("PageClick.", "uploadSpecialSubjectclick: $content")
                        tracker.contentType = content.contentType
                        tracker.actionType = content.l_actionType
                        tracker.currentPageType = "专题页"
                        tracker.detailPageType = ""
                        tracker.pageType = ""
                        tracker.recommendPosition = recommendPosition
                        tracker.firstLevelProgramType = content.videoType
                        tracker.secondLevelProgramType = content.videoClass
                        // Falls back to the plain title when recommendTitle is null or empty.
                        tracker.recommendTitle = if (TextUtils.isEmpty(content.recommendTitle)) content.title else content.recommendTitle
                        tracker.resultIdStorey = content.resultIdStorey
                        TvLogHelper.debug(SpecialClickSensorEvent::class.java.simpleName, "track: $tracker")
                        tracker.trackEvent(context, datainfo)
                    } catch (e: Exception) {
                        TvLogHelper.errorWithThrowable("TClass.java", "track: ", e)
                    }
                }
            } else if (content is LiveUrls) {
                // A live stream gets fixed contentType and ClickType values, and its liveId and
                // name become the payload. No tracker is used.
                sensor?.putValue("contentType", "直播流")
                sensor?.putValue("ClickType", "内容")
                datainfo.put("substanceid",(content).liveId)
                datainfo.put("substancename",(content).name)
            }
            // Sent for every content type. For a Program it goes after the tracker call.
            sensor?.trackEvent("specialSubjectclick", datainfo)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "uploadSpecialSubjectclick" + e.message)
        }
    }

    /**
     * 直接传入关键字段上报专题点击事件
     */
    @JvmStatic
    fun uploadSpecialSubjectClickSimple(
        context: Context?,
        clickType: String?,
        contentType: String?,
        actionType: String?,
        substanceid: String?,
        substancename: String?
    ) {
        // Stores the three values on the target exactly as passed and sends a specialSubjectclick
        // carrying only id and name. No topic fields and no tracker are involved.
        try {
            val sensor = SensorDataSdk.getSensorTarget(context)
            sensor?.putValue("ClickType", clickType)
            sensor?.putValue("contentType", contentType)
            sensor?.putValue("actiontype", actionType)
            val datainfo = JSONObject()
            datainfo.put("substanceid", substanceid)
            datainfo.put("substancename", substancename)

            sensor?.trackEvent("specialSubjectclick", datainfo)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "uploadSpecialSubjectclick" + e.message)
        }
    }

    /**
     * Requires a non-null bean. The series id becomes contentID, typeName becomes videoType and
     * subType becomes videoClass, the same mapping that tencentContentToContent uses.
     */
    @JvmStatic
    fun maiduiduiToContent(maiduiduiContent: MaiduiduiContent): Content {
        val content = Content()
        content.contentID = maiduiduiContent.seriessubId
        content.title = maiduiduiContent.title
        content.contentType = maiduiduiContent.contentType
        content.videoType = maiduiduiContent.typeName
        content.videoClass = maiduiduiContent.subType
        return content
    }

    /**
     * A null det still returns an object, with every mapped field explicitly set to null.
     * videoType goes to typeName and videoClass to subType, the reverse of subContentToContent, so
     * a Program passed through both functions keeps its level types. l_actionType becomes
     * actionType, which uploadDetailItemButtonClickFull reports as actiontype.
     */
    @JvmStatic
    fun programToSubContent(det: Program?): SubContent {
        val content = SubContent()
        content.contentID = det?.substanceid
        content.title = det?.substancename
        content.contentType = det?.contentType
        content.typeName = det?.videoType
        content.subType = det?.videoClass
        content.actionType =det?.l_actionType
        return content
    }

    /**
     * 将通用的[subContent]类型转为统计所必须的[Content]对象
     */
    @JvmStatic
    fun subContentToContent(subContent: SubContent?): Content {
        // A null input returns a new Content with none of these fields set. actionType and
        // programId are not carried over.
        val content = Content()
        if (subContent != null) {
            content.contentID = subContent.contentID
            content.title = subContent.title
            content.contentType = subContent.contentType
            content.videoType = subContent.typeName
            content.videoClass = subContent.subType
        }
        return content
    }

    /**
     * 将通用的 [tencentContent] 转为统计所必须的 [Content]
     */
    @JvmStatic
    fun tencentContentToContent(tencentContent: TencentContent?): Content {
        // Uses the series-level seriessubId as contentID, whereas the TencentSubContent converters
        // below use the episode-level programId.
        val content = Content()
        if (tencentContent != null) {
            content.contentID = tencentContent.seriessubId
            content.title = tencentContent.title
            content.contentType = tencentContent.contentType
            content.videoType = tencentContent.typeName
            content.videoClass = tencentContent.subType
        }
        return content
    }

    /**
     * 将通用的 [tencentSubContent] 转为统计所必须的 [Content]
     */
    @JvmStatic
    fun tencentSubContentToContent(tencentSubContent: TencentSubContent?): Content {
        // programId becomes contentID, so the Content identifies one episode rather than the
        // series.
        val content = Content()
        if (tencentSubContent != null) {
            content.contentID = tencentSubContent.programId
            content.title = tencentSubContent.title
            content.contentType = tencentSubContent.contentType
            content.videoType = tencentSubContent.typeName
            content.videoClass = tencentSubContent.subType
        }
        return content
    }

    /**
     * 将通用的 [tencentSubContent] 转为统计所必须的 [SubContent]
     */
    @JvmStatic
    fun tencentSubContentToSubContent(tencentSubContent: TencentSubContent?): SubContent {
        // programId is stored in contentID, and SubContent.programId is left unset.
        // uploadDetailItemButtonClickFull therefore reports contentID for such items, which
        // already holds the programId.
        val subContent = SubContent()
        if (tencentSubContent != null) {
            subContent.contentID = tencentSubContent.programId
            subContent.title = tencentSubContent.title
            subContent.contentType = tencentSubContent.contentType
            subContent.typeName = tencentSubContent.typeName
            subContent.subType = tencentSubContent.subType
        }
        return subContent
    }

    /**
     * Resolves the clicked Tencent item. With a non-null detail, its own fields are used and the
     * name is currentTopic, or title when currentTopic is null, while title, pay status and vid
     * keep their "" defaults. With a null detail, the item is taken by index from series.tidbits
     * when listType is exactly "花絮", and from series.subData otherwise. A missing item gives empty
     * strings and pay status "0". For example, detail null, listType "花絮" and index 2 picks
     * tidbits[2].
     */
    private fun buildSubStance(detail: TencentContent?, listType: String?, series: TencentContent?, index: Int): SubStance {
        return if (detail == null) {
            val tencentSubContent = if (TextUtils.equals("花絮", listType)) {
                series?.tidbits?.getOrNull(index)
            } else {
                series?.subData?.getOrNull(index)
            }
            SubStance(
                tencentSubContent?.programId ?: "",
                tencentSubContent?.title ?: "",
                tencentSubContent?.contentType ?: "",
                tencentSubContent?.subType ?: "",
                tencentSubContent?.typeName ?: "",
                tencentSubContent?.title ?: "",
                tencentSubContent?.payStatus?.toString() ?: "0",
                tencentSubContent?.vid ?: ""
            )
        } else {
            SubStance(
                detail.seriessubId ?: "",
                detail.currentTopic ?: (detail.title ?: ""),
                detail.contentType ?: "",
                detail.subType ?: "",
                detail.typeName ?: ""
            )
        }
    }

    @Keep
    data class SubStance(
        val substanceId: String? = "",
        val substanceName: String? = "",
        val substanceType: String? = "",
        val substanceSubType: String? = "",
        val substanceTypeName: String? = "",
        val title: String? = "",
        val subStancePayStatus: String? = "",
        val vid: String? = "",
    )

    /**
     * 构建包含topic信息的JSONObject，并合并额外参数
     */
    private fun buildTopicObject(
        topicId: String?,
        topicName: String?,
        recommendPosition: String?,
        topicPosition: String?,
        extra: JSONObject?
    ): JSONObject {
        /**
         * Every topic payload starts with topicID, topicName, recommendPosition and topicPosition,
         * and then each key of extra is copied over them, so extra wins on a name clash. Android's
         * JSONObject.put removes a name when the value is null, so a null topicName or
         * topicPosition leaves that key out. A JSONException is caught and printed, and the partly
         * filled object is still returned, so callers always get a non-null object.
         */
        val datasource = JSONObject()
        try {
            datasource.put("topicID", topicId)
            datasource.put("topicName", topicName)
            datasource.put("recommendPosition", recommendPosition)
            datasource.put("topicPosition", topicPosition)
            extra?.let {
                val keys = it.keys()
                keys?.let { key ->
                    while (key.hasNext()) {
                        val keyString = key.next()
                        datasource.put(keyString, it.get(keyString))
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return datasource

    }
    /**
     * Shortest entry point: tcCode, tcContentId and topicPosition are all passed as "".
     */
    @JvmStatic
    fun uploadDetailItemButtonClick(
        context: Context?,
        content: Content?,
        subContent: SubContent?,
        recommendPosition: String?,
        topicName: String?
    ) {
        uploadDetailItemButtonClickWithPositions(context, content, subContent, recommendPosition, topicName, "", "", "")
    }

    /**
     * Same as the shortest entry point, but the caller supplies topicPosition, while tcCode and
     * tcContentId stay "".
     */
    @JvmStatic
    fun uploadDetailItemButtonClickWithPosition(
        context: Context?,
        content: Content?,
        subContent: SubContent?,
        recommendPosition: String?,
        topicName: String?,
        topicPosition: String?
    ) {
        uploadDetailItemButtonClickWithPositions(context, content, subContent, recommendPosition, topicName, "", "", topicPosition)
    }

    /**
     * Adds null extras and forwards to uploadDetailItemButtonClickFull. topicPosition has no
     * default here, so callers must always supply it.
     */
    @JvmStatic
    fun uploadDetailItemButtonClickWithPositions(
        context: Context?,
        content: Content?,
        subContent: SubContent?,
        recommendPosition: String?,
        topicName: String?,
        tcCode: String? = "",
        tcContentId: String? = "",
        topicPosition: String?
    ) {
        uploadDetailItemButtonClickFull(context, content, subContent, recommendPosition, topicName, tcCode, tcContentId, topicPosition, null)
    }

    @JvmStatic
    fun uploadDetailItemButtonClickFull(
        context: Context?,
        content: Content?,
        subContent: SubContent?,
        recommendPosition: String?,
        topicName: String?,
        tcCode: String? = "",
        tcContentId: String? = "",
        topicPosition: String? = "",
        extras: JSONObject? = null
    ) {
        // Reports a click on a related item of a detail page. The host Content goes onto the
        // target under original_* keys and the clicked SubContent under the plain keys. Topic
        // values and extras go into the payload, and PageClickTracker repeats the event with the
        // tcCode and tcContentId fields.
        try {
            val sensor = SensorDataSdk.getSensorTarget(context)
            // Sets the five topic keys on the target to "" before the event, because the real
            // topic values travel in topicInfo.
            sensor?.setPubValue(
                SensorDataSdk.PubData("topicID", ""),
                SensorDataSdk.PubData("topicName", ""),
                SensorDataSdk.PubData("recommendPosition", ""),
                SensorDataSdk.PubData("masterplateid", ""),
                SensorDataSdk.PubData("topicPosition", "")
            )
            sensor?.putValue("original_substanceid", content?.contentID ?: "")
            sensor?.putValue("original_substancename", content?.title ?: "")
            sensor?.putValue("original_substanceType", content?.contentType ?: "")
            sensor?.putValue("original_firstLevelProgramType", content?.videoType ?: "")
            sensor?.putValue("original_secondLevelProgramType", content?.videoClass ?: "")
            // ClickType and detailpageType are fixed to "内容" and "1" for every item click.
            sensor?.putValue("ClickType","内容")
            sensor?.putValue("firstLevelProgramType", subContent?.typeName ?: "")
            sensor?.putValue("secondLevelProgramType", subContent?.subType ?: "")
            sensor?.putValue("actiontype", subContent?.actionType ?: "")
            sensor?.putValue("detailpageType", "1")
            sensor?.putValue("contentType", subContent?.contentType ?: "")
            // Extras are merged last and override the four topic keys. A null topicPosition is
            // sent as "".
            val topicInfo = buildTopicObject(topicId = "",
                topicName = topicName, recommendPosition = recommendPosition,
                topicPosition = topicPosition ?: "", extras)
            // Reports programId when contentType starts with "TX", a case-sensitive check, and
            // programId is non-empty. Otherwise it reports contentID. For example, "TXmovie" with
            // programId "p1" gives "p1", while "TXmovie" with an empty programId, or any other
            // contentType, gives contentID.
            topicInfo.put("substanceid", if (subContent?.contentType?.startsWith("TX") == true && !TextUtils.isEmpty(subContent?.programId)) subContent?.programId else subContent?.contentID)
            topicInfo.put("substancename", subContent?.title ?: "")
            topicInfo.put("substanceSource", "CMS")
            sensor?.trackEvent("buttonClick", topicInfo)
            // The stored tabTitle is reset to "" after the sensor event.
            // uploadSpecialSubjectClickWithExtras is the method in this object that sets it.
            sensor?.dataStore?.put("tabTitle", "")
            if (context != null) {
                try {
                    val tracker = PageClickTracker::class.java.newInstance()
                    TvLogHelper.error("PageClick.", "upLoadDetailItemButtonClick: $subContent")
                    tracker.contentType = subContent?.contentType
                    tracker.actionType = subContent?.actionType
                    tracker.currentPageType = "详情页"
                    tracker.detailPageType = "1"
                    tracker.recommendPosition = recommendPosition
                    // Uses typeName first, then videoType, then "". The second-level type follows
                    // the same order with subType and videoClass.
                    tracker.firstLevelProgramType = subContent?.typeName ?: subContent?.videoType ?: ""
                    tracker.secondLevelProgramType = subContent?.subType ?: subContent?.videoClass ?: ""
                    tracker.originalSubstanceId = content?.contentID ?: ""
                    tracker.originalSubstanceName = content?.title ?: ""
                    tracker.originalContentType = content?.contentType ?: ""
                    // tcCode and tcContentId are given only to the tracker and never appear in the
                    // sensor payload. A null value becomes "".
                    tracker.tcCode = tcCode ?: ""
                    tracker.tcContentId = tcContentId ?: ""
                    tracker.originalFirstLevelProgramType = content?.videoType ?: ""
                    tracker.originalSecondLevelProgramType = content?.videoClass ?: ""
                    TvLogHelper.debug(PageClickTracker::class.java.simpleName, "track: $tracker")
                    tracker.trackEvent(context, topicInfo)
                } catch (e: Exception) {
                    TvLogHelper.errorWithThrowable("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.error(PageClickTracker::class.java.simpleName, "track: context is null...")
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "upLoadDetailItemButtonClick" + e.message)
        }
    }

    @JvmStatic
    fun uploadDetailPageView(
        context: Context?,
        articleId: String?,
        articleName: String?,
        contentType: String?,
        firstLevelProgramType: String?,
        secondLevelProgramType: String?,
        topicPosition: String?,
        detailPageType: String?,
        originality: String? = "",
        articleType: String? = ""
    ) {
        // This trace runs outside the try. Inside it, the substance fields are stored on the
        // target, and detailpageView is sent with the fixed event code article_details_pg and
        // event type pageview.
        TvLogHelper.debug(TAG, "upLoadDetailPageView = $TAG")
        try {
            val sensor = SensorDataSdk.getSensorTarget(context)
            sensor?.putValue("substanceid", articleId ?: "")
            sensor?.putValue("substancename",articleName ?: "")
            sensor?.putValue("contentType", contentType ?: "")
            sensor?.putValue("firstLevelProgramType", firstLevelProgramType ?: "")
            sensor?.putValue("secondLevelProgramType", secondLevelProgramType ?: "")
            sensor?.putValue("detailpageType", detailPageType ?: "")
            val multiTracker = JSONObject()
            multiTracker.put("event_code", "article_details_pg")
            multiTracker.put("event_type", "pageview")
            multiTracker.put("article_name", articleName)
            // article_type and originality are mapped through QuickTrackingHelper. originality
            // also depends on contentType.
            multiTracker.put("article_type", QuickTrackingHelper.getArticleType(articleType))
            multiTracker.put("article_id", articleId)
            multiTracker.put("originality", QuickTrackingHelper.getOriginality(originality, contentType))
            multiTracker.put("current_page_name", QuickTrackingPage.ARTICLE_DETAILS.pageName)
            multiTracker.put("current_page_id", QuickTrackingPage.ARTICLE_DETAILS.pageId)
            // current_create_date is always sent as "".
            multiTracker.put("current_create_date", "")
            sensor?.trackEvent("detailpageView", multiTracker)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "upLoadDetailPageView" + e.message)
        }
    }

    @JvmStatic
    fun uploadHeadViewClick(
        context: Context?,
        content: Content?,
        substanceName: String?,
        clickType: String?
    ) {
        // Uses detailPageType "1". uploadHeadViewClickWithType is called directly when the caller
        // needs a different value.
        uploadHeadViewClickWithType(context, content, substanceName, clickType, "1")
    }

    @JvmStatic
    fun uploadHeadViewClickWithType(
        context: Context?,
        content: Content?,
        substanceName: String?,
        clickType: String?,
        detailPageType: String?
    ) {
        // Reports a click on a head-view label, with every item field taken from content. It sends
        // buttonClick with only substancename set, and then sends the play action code for the
        // same label.
        try {
            val longClip = "简介"
            TvLogHelper.error(TAG, "upLoadHeadViewButtonClick: buttonName = $substanceName\n  content = $content")
            val sensor = SensorDataSdk.getSensorTarget(context)
            sensor?.putValue("original_substanceid", content?.contentID ?: "")
            sensor?.putValue("original_substancename", content?.title ?: "")
            sensor?.putValue("original_contentType", content?.contentType ?: "")
            sensor?.putValue("original_substanceType", content?.contentType ?: "")
            sensor?.putValue("original_firstLevelProgramType", content?.videoType ?: "")
            sensor?.putValue("original_secondLevelProgramType", content?.videoClass ?: "")
            // ClickType is "简介" when substanceName is exactly "简介". Otherwise the passed clickType
            // is used.
            sensor?.putValue("ClickType", if (!TextUtils.equals(longClip,substanceName)) clickType else longClip)//点击类型
            // The level types and actiontype are cleared to "". contentType is taken from
            // content.l_contentType, not from content.contentType.
            sensor?.putValue("firstLevelProgramType", "")
            sensor?.putValue("secondLevelProgramType", "")
            sensor?.putValue("contentType", content?.l_contentType ?: "")
            sensor?.putValue("actiontype", "")
            sensor?.putValue("detailpageType", detailPageType)
            val topicInfo = buildTopicObject(topicId = "",
                topicName = "", recommendPosition = "",
                topicPosition = "", null)
            // The payload names the clicked label through substancename, with an empty substanceid
            // and empty topic fields.
            topicInfo.put("substanceid", "")
            topicInfo.put("substancename", substanceName)
            topicInfo.put("substanceSource", "CMS")
            sensor?.trackEvent("buttonClick", topicInfo)
            // Runs after buttonClick and still runs when the target is null, in which case null is
            // passed on as the sensor.
            uploadPlayAction(context, sensor, substanceName)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "upLoadHeadViewButtonClick" + e.message)
        }
    }

    /**
     * 上报详情页触发的行为（带上报信息）
     */
    @JvmStatic
    @JvmOverloads
    fun uploadHeadViewButtonClickWithReport(
        context: Context?,
        content: Content?,
        buttonName: String?,
        clickType: String?,
        topicName: String?,
        program: Program?,
        substanceSource: String?,
        recommendPosition: String? = "",
        scene: String? = "",
        topicPosition: String? = "",
    ) {
        // Same flow as uploadHeadViewButtonClick, with three differences. tacticMsg and dataMsg
        // come from the program and are put before both events. There is no l_actionUri fallback
        // for substanceid. PageClickTracker repeats the event instead of ContentViewTracker2.
        try {
            TvLogHelper.error(TAG, "upLoadHeadViewButtonClick: buttonName = $buttonName\n  content = $content")
            val sensor = SensorDataSdk.getSensorTarget(context)
            sensor?.putValue("original_substanceType", content?.contentType ?: "")
            sensor?.putValue("contentType", program?.contentType ?: "")
            sensor?.putValue("actiontype", program?.l_actionType ?: "")
            sensor?.putValue("ClickType", clickType)

            sensor?.putValue("detailpageType",
                if (context is UserCenterActivity) {
                    ""
                } else {
                    "1"
                }
            )
            val topicInfo = buildTopicObject(topicId = "",
                topicName = topicName, recommendPosition = "",
                topicPosition = topicPosition, null)
            // Because these two keys are put before trackEvent, the sensor event and the tracker
            // both receive them. A null program or field gives "".
            val tacticMsgValue1 = program?.tacticMsg ?: ""
            topicInfo.put("tacticMsg", tacticMsgValue1)
            val dataMsgValue1 = program?.reportData ?: ""
            topicInfo.put("dataMsg", dataMsgValue1)
            val substanceId = program?.substanceid?.run {
                ifEmpty { program.contentId ?: "" }
            } ?: program?.contentId ?: ""
            topicInfo.put("substanceid", substanceId)
            topicInfo.put("substancename", program?.substancename ?: "")
            topicInfo.put("scene", scene ?: "")
            topicInfo.put("recommendPosition", recommendPosition ?: "")
            topicInfo.put("substanceSource", substanceSource)
            topicInfo.put("firstLevelProgramType", program?.getFirstLevelProgramType() ?: "")
            topicInfo.put("secondLevelProgramType", program?.getSecondLevelProgramType() ?: "")
            topicInfo.put("original_substanceid",
                if (content != null) content.contentID ?: ""
                else sensor?.findValue("original_substanceid",""))
            topicInfo.put("original_substancename", if (content != null) content.title ?: "" else sensor?.findValue("original_substancename", ""))
            topicInfo.put("original_firstLevelProgramType", if (content != null) content.videoType ?: "" else sensor?.findValue("original_firstLevelProgramType", ""))
            topicInfo.put("original_secondLevelProgramType", if (content != null) content.videoClass ?: "" else sensor?.findValue("original_secondLevelProgramType", ""))
            topicInfo.put("original_contentType", if (content != null) content.contentType ?: "" else sensor?.findValue("original_contentType", ""))
            // Same rule as the other head-view methods: SpecialActivity sends specialSubjectclick
            // with "", UserCenterActivity sends buttonClick with "", and every other context sends
            // buttonClick with "1".
            val detailPageType: String
            if (context is SpecialActivity) {
                sensor?.trackEvent("specialSubjectclick", topicInfo)
                detailPageType = ""
            } else {
                detailPageType = if (context is UserCenterActivity) {
                    ""
                } else {
                    "1"
                }
                sensor?.trackEvent("buttonClick", topicInfo)
            }

            if (context != null) {
                try {
                    val tracker = PageClickTracker::class.java.newInstance()
                    tracker.clickType = clickType
                    tracker.contentType = program?.contentType ?: ""
                    tracker.actionType = program?.l_actionType ?: ""
                    tracker.detailPageType = detailPageType
                    tracker.rePageName = sensor?.findValue("rePageName", "")
                    tracker.pageType = sensor?.findValue("pageType", "")
                    tracker.firstLevelProgramType = program?.getFirstLevelProgramType() ?: ""
                    tracker.secondLevelProgramType = program?.getSecondLevelProgramType() ?: ""
                    // As in the other head-view methods, the tracker's original id and name come
                    // from the target's stored values rather than from content.
                    tracker.originalSubstanceId = sensor?.findValue("original_substanceid", "")
                    tracker.originalSubstanceName = sensor?.findValue("original_substancename", "")
                    tracker.substanceSource = substanceSource
                    tracker.recommendTitle = program?.title ?: ""
                    TvLogHelper.debug(PageClickTracker::class.java.simpleName, "track: $tracker")
                    tracker.trackEvent(context, topicInfo)
                } catch (e: Exception) {
                    TvLogHelper.errorWithThrowable("TClass.java", "track: ", e)
                }
            } else {
                TvLogHelper.error(PageClickTracker::class.java.simpleName, "track: context is null...")
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "upLoadHeadViewButtonClick" + e.message)
        }
    }

}
