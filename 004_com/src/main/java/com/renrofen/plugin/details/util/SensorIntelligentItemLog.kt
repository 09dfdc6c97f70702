/*
 * Builds analytics event properties for item shows and clicks, player clicks and focus, and a
 * cashier button, and sends them through the ISensorTarget that SensorDataSdk returns for the
 * given context; when no target comes back, nothing is sent. Bean data is turned into fields
 * either in per-type branches or through buildIntelligentItem, then copied into a JSONObject
 * passed to trackEvent. The sensor target's key-value store acts as shared state between calls:
 * cacheCurrentSubstance writes curr_* keys one second later, and trackPlayerClick and
 * trackPlayerFocus read them back into original_* fields. Several senders also putValue item and
 * recommendation fields onto the target, where later calls read them. Show events pass through
 * only when Constant.itemViewSwitch equals "1", and some click paths give a second payload to
 * SensorDataSdk.setNextSensorData.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.renrofen.MainThreadPoster
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SeriessubDetail
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.TxProgramCollectionContent
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.sensor.getSceneId
import com.renrofen.sensor.getSectionId
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.SubNavActivity

/**
 * Holds no mutable fields of its own; anything carried from one call to the next lives on the
 * sensor target, so calls on different screens share only what their targets share.
 */
object SensorIntelligentItemLog {

    /**
     * Tag used by the TvLogHelper.error call in sendItemEventFull.
     */
    const val LOG_TAG = "SensorIntelligentItemLog"

    // the search screen, matched by class name as PageClickTracker matches the member centre
    private const val SEARCH_ACTIVITY = "com.renrofen.cboxtv.plugin.search.SearchActivity"

    /**
     * Sends an itemClick event through trackShortItemEvent when the data is a ShortData; a type
     * the when does not match, including null, sends nothing. Unlike reportItemShow, it has no
     * itemViewSwitch gate.
     */
    @JvmStatic
    fun reportItemClick(context: Context, data: Any?, moduleSort: String?, page: Page?) {
        when (data) {
            is Program -> {
            }

            is ShortData -> {
                trackShortItemEvent(context, data, "itemClick", moduleSort, page)
            }
        }
    }

    @JvmStatic
    fun reportItemShow(context: Context, data: Any?, moduleSort: String?, page: Page?) {
        // TextUtils.equals returns false for null against "1", so a null switch turns show
        // reporting off just as any other value does.
        if (!TextUtils.equals(Constant.itemViewSwitch, "1")) return
        when (data) {
            is Program -> {
            }
            is ShortData -> {
                trackShortItemEvent(context, data, "itemShow", moduleSort, page)
            }
        }
    }

    /**
     * Builds one flat property object from panel state stored on the target plus the ShortData's
     * recommendation fields, then fills the original_* and topic keys in one of two ways depending
     * on whether the context is a SpecialActivity. No target for the context means no event.
     */
    private fun trackShortItemEvent(
        context: Context?,
        data: ShortData,
        eventName: String,
        moduleSort: String?,
        page: Page?
    ) {
        val target = SensorDataSdk.getSensorTarget(context)
        if (target != null) {
            val jsonObject = JSONObject()
            // These flags and panel values come from whatever other callers stored on the target;
            // the given defaults (false or "") apply when a key is absent.
            val isItemFlow = target.getValue("isItemFlow", false)
            val isItemTheme = target.getValue("isItemTheme", false)
            val panelType = target.getValue("panelType", "")
            val panelSort = target.getValue("panelSort", "")
            val panelPageType = target.getValue("panelPageType", "")

            data.seriessubDetails?.getOrNull(0)?.contentId
            data.seriessubDetails?.getOrNull(0)?.title
            data.seriessubDetails?.getOrNull(0)?.contentType

            jsonObject.put("isItemFlow", isItemFlow)
            jsonObject.put("isItemTheme", isItemTheme)
            // org.json drops a key when put gets a null value, so a null contentId, title, expId
            // and similar field leaves that key out of the event rather than sending null.
            jsonObject.put("substanceid", data.contentId)
            jsonObject.put("substancename", data.title)
            jsonObject.put("substancecode", "")
            jsonObject.put("contentType", data.contentType)
            jsonObject.put("firstLevelProgramType", "")
            jsonObject.put("secondLevelProgramType", "")

            // Both section_id and scene_id come from the target's current topicID; a missing
            // topicID is passed to getSectionId and getSceneId as "".
            val sectionTopicId: Any? = target.getValue("topicID")
            jsonObject.put("section_id", getSectionId(target, (sectionTopicId ?: "") as String))
            val sceneTopicId: Any? = target.getValue("topicID")
            jsonObject.put("scene_id", getSceneId(target, (sceneTopicId ?: "") as String))
            jsonObject.put("exp_id", data.expId)
            jsonObject.put("strategy_id", data.strategyId)
            jsonObject.put("retrieve_id", data.retrieveId)
            jsonObject.put("log_id", data.logId)
            jsonObject.put("panelType", panelType)
            jsonObject.put("panelSort", panelSort)
            jsonObject.put("panelPageType", panelPageType)
            jsonObject.put("module_sort", moduleSort)
            // Coalescing weight to "" keeps the weight key in the event even when the bean has no
            // weight, since a null value would remove it.
            jsonObject.put("weight", data.weight ?: "")

            // On the special-topic screen the original_* fields name the special subject found on
            // the target, the topic comes from the Page block (absent when page is null), and
            // topicPosition falls back to "0".
            if (context is SpecialActivity) {
                jsonObject.put("original_substanceid", target.findValue("specialSubjectID", ""))
                jsonObject.put("original_substancename", target.findValue("specialSubjectName", ""))
                jsonObject.put("topicID", page?.blockId)
                jsonObject.put("topicName", page?.blockTitle)
                jsonObject.put("topicPosition", target.findValue("topicPosition", "0"))
                target.trackEvent(eventName, jsonObject)
            } else {
                // On other screens the original_* fields join the first- and second-level panel
                // values with a comma, for example IDs "12" and "" give "12,", and names "Home"
                // and "Movies" give "Home,Movies".
                val firstLevelPanelID = target.findValue("firstLevelPanelID", "")
                val secondLevelPanelID = target.findValue("secondLevelPanelID", "")
                val firstLevelPanelName = target.findValue("firstLevelPanelName", "")
                val secondLevelPanelName = target.findValue("secondLevelPanelName", "")

                jsonObject.put("original_substanceid", "$firstLevelPanelID,$secondLevelPanelID")
                jsonObject.put("original_substancename", "$firstLevelPanelName,$secondLevelPanelName")
                target.trackEvent(eventName, jsonObject)
            }
        }
    }

    /**
     * Turns any supported bean into an IntelligentItem so the item senders can read one shape.
     * Most fields coalesce null to "", and fields a type does not map keep the "" default. For a
     * TencentSubContent with a non-empty tcCode, the TC fields win, contentType becomes "TC" and
     * both program types are blank; otherwise programId, title, tpCode, typeName and subType are
     * used. AutoThemeSuggest, AutoSuggest and Row items get weight "0". Null data, an unlisted
     * type or any exception while reading fields yields the all-default item.
     */
    private fun buildIntelligentItem(data: Any?): IntelligentItem {
        return try {
            when (data) {
                // A null bean gives an item whose fields are all "", so callers can dereference it
                // without null checks.
                null -> IntelligentItem()
                is SubContent -> IntelligentItem(
                    contentId = data.contentID ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.exp_id ?: "",
                    strategyId = data.strategy_id ?: "",
                    retrieveId = data.retrieve_id ?: "",
                    logId = data.log_id ?: "",
                    weight = data.weight ?: "",
                    shortProgramSetID = data.relatedPositives
                )
                is Program -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.exp_id ?: "",
                    strategyId = data.strategy_id ?: "",
                    retrieveId = data.retrieve_id ?: "",
                    logId = data.log_id ?: "",
                    weight = data.weight ?: "",
                    substanceid = data.substanceid ?: "",
                    firstLevelProgramType = data.firstLevelProgramType ?: "",
                    secondLevelProgramType = data.secondLevelProgramType ?: "",
                    layoutCode = data.layoutCode ?: ""
                )
                is SensorAutoData.DataBean -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.exp_id ?: "",
                    strategyId = data.strategy_id ?: "",
                    retrieveId = data.retrieve_id ?: "",
                    logId = data.log_id ?: "",
                    weight = data.weight
                )
                is UserCenterPageBean.Bean -> {
                    // This bean's title and content type come from _title_name and _contenttype
                    // rather than title and contentType.
                    IntelligentItem(
                        contentId = data.contentId ?: "",
                        title = data._title_name ?: "",
                        contentType = data._contenttype ?: "",
                        expId = data.exp_id ?: "",
                        strategyId = data.strategy_id ?: "",
                        retrieveId = data.retrieve_id ?: "",
                        logId = data.log_id ?: "",
                        weight = data.weight ?: ""
                    )
                }
                is TencentSubContent -> IntelligentItem(
                    contentId = data.tcContentId ?: (data.programId ?: ""),
                    title = data.title ?: "",
                    contentType = if (!TextUtils.isEmpty(data.tcCode)) "TC" else (data.contentType ?: ""),
                    expId = data.exp_id ?: "",
                    strategyId = data.strategy_id ?: "",
                    retrieveId = data.retrieve_id ?: "",
                    logId = data.log_id ?: "",
                    weight = data.weight ?: "",
                    substanceid = if (!TextUtils.isEmpty(data.tcCode)) data.tcContentId ?: "" else data.programId ?: "",
                    substancename = if (!TextUtils.isEmpty(data.tcCode)) data.tcName ?: "" else data.title ?: "",
                    substancecode = if (!TextUtils.isEmpty(data.tcCode)) data.tcCode ?: "" else data.tpCode ?: "",
                    firstLevelProgramType = if (!TextUtils.isEmpty(data.tcCode)) "" else data.typeName ?: "",
                    secondLevelProgramType = if (!TextUtils.isEmpty(data.tcCode)) "" else data.subType ?: ""
                )
                is AutoThemeSuggest.DataBean -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.expId ?: "",
                    strategyId = data.strategyId ?: "",
                    retrieveId = data.retrieve_id,
                    logId = data.logId ?: "",
                    weight = "0"
                )
                is AutoSuggest.DataBean -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.expId ?: "",
                    strategyId = data.strategyId ?: "",
                    retrieveId = "",
                    logId = data.logId ?: "",
                    weight = "0"
                )
                is Row -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.expId ?: "",
                    strategyId = data.strategyId ?: "",
                    retrieveId = data.retrieveId ?: "",
                    logId = data.logId ?: "",
                    weight = "0"
                )
                else -> IntelligentItem()
            }
        } catch (e: Exception) {
            // Any exception thrown while reading the bean is swallowed here, so a bad bean
            // produces an event with blank fields instead of breaking the caller's click or show
            // handling.
            IntelligentItem()
        }
    }

    @Keep
    data class IntelligentItem(
        val contentId: String? = "",
        val title: String? = "",
        val contentType: String? = "",
        val expId: String? = "",
        val strategyId: String? = "",
        val retrieveId: String? = "",
        val logId: String? = "",
        val weight: String? = "",
        val substanceid: String? = "",
        val substancename: String? = "",
        val substancecode: String? = "",
        val firstLevelProgramType: String? = "",
        val secondLevelProgramType: String? = "",
        val layoutCode: String? = "",
        val shortProgramSetID: String? = "",
        val shortProgramSetName: String? = "",
        val shortProgramSetType: String? = ""
    )

    /**
     * Returns an object holding the three topic keys. A JSONException is caught and printed, so
     * the caller still gets the object with whatever keys were set before the failure. Callers
     * pass "", which keeps all three keys present.
     */
    private fun createTopicObject(topicId: String?, topicName: String?, topicPosition: String?): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("topicID", topicId)
            jsonObject.put("topicName", topicName)
            jsonObject.put("topicPosition", topicPosition)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun trackCashierRetainClick(context: Context, buttonName: String, eventName: String) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            val jsonObject = JSONObject()
            jsonObject.put("substancename", buttonName)
            // Fixed page-type literal that every call of this method sends as currentPageType.
            jsonObject.put("currentPageType", "收银台挽留页")
            jsonObject.put("buttonName", buttonName)
            jsonObject.put("contentType", "")
            jsonObject.put("firstLevelProgramType", "")
            jsonObject.put("secondLevelProgramType", "")
            jsonObject.put("isItemTheme", false)
            jsonObject.put("original_substanceid", "")
            jsonObject.put("original_substancename", "")
            sensorTarget.trackEvent(eventName, jsonObject)
        }
    }

    /**
     * Click report with no panel data and no extra properties; goes through
     * reportPlayerClickWithExtra.
     */
    @JvmStatic
    fun reportPlayerClick(context: Context?, playData: Any?, playTag: String?, clickType: String) {
        reportPlayerClickWithExtra(context, playData, playTag, clickType, null)
    }

    /**
     * Passes datas on as panelData, with null properties so a fresh JSONObject is used, and null
     * times so the RaceContent sub-item lookup is skipped.
     */
    @JvmStatic
    fun reportPlayerClickWithExtra(context: Context?, playData: Any?, playTag: String?, clickType: String, datas: Any?) {
        trackPlayerClick(context, playData, playTag, clickType, datas, null, null)
    }

    /**
     * Fills the original_* fields first, then picks one branch by the runtime type of playData and
     * sends a playerClick event from it. Kotlin checks the is-tests in order, so a type that is a
     * subtype of one listed earlier takes the earlier branch. A playData that matches nothing
     * sends no event, though the original_* keys have already been written into properties. Every
     * branch also needs a non-null target.
     */
    @JvmStatic
    fun trackPlayerClick(
        context: Context?, playData: Any?, playTag: String?, clickType: String,
        panelData: Any?, properties: JSONObject?, times: Int? = null
    ) {
        // When the caller passes properties, that same object is filled and sent, so the caller's
        // object is changed, and any keys it already holds with the same names are overwritten.
        val jsonObject = properties ?: JSONObject()
        val target = SensorDataSdk.getSensorTarget(context)
        if (target != null) {
            // The curr_* keys are the ones putCurrentSubstance writes, including the single-r
            // "cur_substancename", so the reader and the writer must keep the same spellings.
            val replayId = target.getValue("curr_substanceid", "")
            val replayName = target.getValue("cur_substancename", "")
            val replayType = target.getValue("curr_substanceType", "")
            val replayProgramTypeFirst = target.getValue("curr_firstLevelProgramType", "")
            val replayProgramTypeSecond = target.getValue("curr_secondLevelProgramType", "")
            // A current value wins when non-empty, else the stored original_* value is used: with
            // curr_substanceid "" and original_substanceid "A1" the event gets "A1"; with
            // curr_substanceid "B2" it gets "B2".
            jsonObject.put("original_substanceid", if (replayId.isNullOrEmpty()) target.getValue("original_substanceid", "") else replayId)
            jsonObject.put("original_substancename", if (replayName.isNullOrEmpty()) target.getValue("original_substancename", "") else replayName)
            jsonObject.put("original_substanceType", if (replayType.isNullOrEmpty()) target.getValue("original_substanceType", "") else replayType)
            jsonObject.put("original_firstLevelProgramType", if (replayProgramTypeFirst.isNullOrEmpty()) target.getValue("original_firstLevelProgramType", "") else replayProgramTypeFirst)
            jsonObject.put("original_secondLevelProgramType", if (replayProgramTypeSecond.isNullOrEmpty()) target.getValue("original_secondLevelProgramType", "") else replayProgramTypeSecond)
        }

        // Container-level data sends no item id or type of its own; only playTag goes out as
        // substancename.
        if (playData is MaiduiduiContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                target.trackEvent("playerClick", jsonObject)
            }
        } else if (playData is TencentContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                target.trackEvent("playerClick", jsonObject)
            }
        } else if (playData is TxProgramCollectionContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                target.trackEvent("playerClick", jsonObject)
            }
        } else if (playData is Content) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                target.trackEvent("playerClick", jsonObject)
            }
        } else if (playData is RaceContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                // When times is a non-negative index, the chosen sub-item's fields replace the
                // original_* values set above. An index outside subData throws, which is caught
                // and printed, and the event is still sent with the fields already put.
                if (times != null && times >= 0) {
                    try {
                        val raceContent = playData
                        val raceSubContent = raceContent.subData[times]
                        if (raceSubContent != null) {
                            val isTX = raceContent.lbId
                            jsonObject.put("original_substanceid", raceContent.contentId)
                            jsonObject.put("original_substancename", raceContent.title)
                            // The type becomes "TX-LB" whenever lbId is non-empty; for example
                            // lbId "" with a sub-item contentType "CP" sends "CP".
                            jsonObject.put("original_substanceType", if (isTX.isNullOrEmpty()) raceSubContent.contentType else "TX-LB")
                            jsonObject.put("original_firstLevelProgramType", raceSubContent.firstLevelProgramType)
                            jsonObject.put("original_secondLevelProgramType", raceSubContent.secondLevelProgramType)
                            // Putting null removes any payState or dylplayable key the caller's
                            // properties already held.
                            jsonObject.put("payState", null)
                            jsonObject.put("cpPayState", raceSubContent.payStatus)
                            jsonObject.put("dylplayable", null)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                target.trackEvent("playerClick", jsonObject)
            }
        } else if (playData is TencentSubContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                // With an empty or null playTag the item's own id, title and type are sent; with a
                // playTag, it becomes the name and the id and type go blank. For example, playTag
                // null and programId "P9" send substanceid "P9".
                jsonObject.put("substanceid", if (TextUtils.isEmpty(playTag)) playData.programId else "")
                jsonObject.put("substancename", if (TextUtils.isEmpty(playTag)) playData.title else playTag)
                jsonObject.put("contentType", if (TextUtils.isEmpty(playTag)) playData.contentType else "")
                jsonObject.put("cpPayState", playData.payStatus)
                // Only a TencentContent panel adds payState and dylplayable: "1" when the item is
                // isDyl and its vid is in the panel's dylList, "0" when isDyl but the list is null
                // or lacks the vid, and "" when the item is not isDyl. Other panel data leaves
                // both keys unset.
                if (panelData is TencentContent) {
                    jsonObject.put("payState", panelData.payStatus)
                    if (playData.isDyl) {
                        val dylList = panelData.dylList
                        if (dylList != null && dylList.contains(playData.vid)) {
                            jsonObject.put("dylplayable", "1")
                        } else {
                            jsonObject.put("dylplayable", "0")
                        }
                    } else {
                        jsonObject.put("dylplayable", "")
                    }
                }
                target.trackEvent("playerClick", jsonObject)
            }
        } else if (playData is MaiduiduiSubContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", if (TextUtils.isEmpty(playTag)) playData.programId else "")
                jsonObject.put("substancename", if (TextUtils.isEmpty(playTag)) playData.title else playTag)
                jsonObject.put("contentType", if (TextUtils.isEmpty(playTag)) playData.contentType else "")
                target.trackEvent("playerClick", jsonObject)
            }
        } else if (playData is Program) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                // Only Program sends a real actiontype, and it identifies the item by substanceid
                // and substancename rather than contentId and title.
                jsonObject.put("actiontype", playData.l_actionType)
                jsonObject.put("substanceid", if (TextUtils.isEmpty(playTag)) playData.substanceid else "")
                jsonObject.put("substancename", if (TextUtils.isEmpty(playTag)) playData.substancename else playTag)
                jsonObject.put("contentType", if (TextUtils.isEmpty(playTag)) playData.contentType else "")
                target.trackEvent("playerClick", jsonObject)
            }
        } else if (playData is SeriessubDetail) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", if (TextUtils.isEmpty(playTag)) playData.contentId else "")
                jsonObject.put("substancename", if (TextUtils.isEmpty(playTag)) playData.title else playTag)
                jsonObject.put("contentType", if (TextUtils.isEmpty(playTag)) playData.contentType else "")
                target.trackEvent("playerClick", jsonObject)
            }
        } else if (playData is ShortData) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", if (TextUtils.isEmpty(playTag)) playData.contentId else "")
                jsonObject.put("substancename", if (TextUtils.isEmpty(playTag)) playData.title else playTag)
                jsonObject.put("contentType", if (TextUtils.isEmpty(playTag)) playData.contentType else "")
                target.trackEvent("playerClick", jsonObject)
            }
        } else if (playData == "直播") {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                target.trackEvent("playerClick", jsonObject)
            }
        }
    }

    /**
     * Same flow as trackPlayerClick but sends playerFocus. It has no separate
     * TxProgramCollectionContent branch and no sub-item index for RaceContent, and panelData comes
     * last with a null default.
     */
    @JvmStatic
    fun trackPlayerFocus(
        context: Context?, playData: Any?, playTag: String?,
        clickType: String, properties: JSONObject?, panelData: Any? = null
    ) {
        // As in trackPlayerClick, a caller-supplied properties object is filled in place and sent.
        val jsonObject = properties ?: JSONObject()
        val target = SensorDataSdk.getSensorTarget(context)
        if (target != null) {
            val replayId = target.getValue("curr_substanceid", "")
            val replayName = target.getValue("cur_substancename", "")
            val replayType = target.getValue("curr_substanceType", "")
            val replayProgramTypeFirst = target.getValue("curr_firstLevelProgramType", "")
            val replayProgramTypeSecond = target.getValue("curr_secondLevelProgramType", "")
            // Same rule as the click path: a non-empty curr_* value is preferred, otherwise the
            // stored original_* value is used.
            jsonObject.put("original_substanceid", if (replayId.isNullOrEmpty()) target.getValue("original_substanceid", "") else replayId)
            jsonObject.put("original_substancename", if (replayName.isNullOrEmpty()) target.getValue("original_substancename", "") else replayName)
            jsonObject.put("original_substanceType", if (replayType.isNullOrEmpty()) target.getValue("original_substanceType", "") else replayType)
            jsonObject.put("original_firstLevelProgramType", if (replayProgramTypeFirst.isNullOrEmpty()) target.getValue("original_firstLevelProgramType", "") else replayProgramTypeFirst)
            jsonObject.put("original_secondLevelProgramType", if (replayProgramTypeSecond.isNullOrEmpty()) target.getValue("original_secondLevelProgramType", "") else replayProgramTypeSecond)
        }
        if (playData is MaiduiduiContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                target.trackEvent("playerFocus", jsonObject)
            }
        } else if (playData is TencentContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                target.trackEvent("playerFocus", jsonObject)
            }
        } else if (playData is Content) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                target.trackEvent("playerFocus", jsonObject)
            }
        } else if (playData is RaceContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                target.trackEvent("playerFocus", jsonObject)
            }
        } else if (playData is TencentSubContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", if (TextUtils.isEmpty(playTag)) playData.programId else "")
                jsonObject.put("substancename", if (TextUtils.isEmpty(playTag)) playData.title else playTag)
                jsonObject.put("contentType", if (TextUtils.isEmpty(playTag)) playData.contentType else "")
                jsonObject.put("cpPayState", playData.payStatus)
                // Same dylplayable rule as in trackPlayerClick: "1" when the vid is listed, "0"
                // when it is not or the list is null, "" for non-isDyl items, and nothing when the
                // panel is not a TencentContent.
                if (panelData is TencentContent) {
                    jsonObject.put("payState", panelData.payStatus)
                    if (playData.isDyl) {
                        val dylList = panelData.dylList
                        if (dylList != null && dylList.contains(playData.vid)) {
                            jsonObject.put("dylplayable", "1")
                        } else {
                            jsonObject.put("dylplayable", "0")
                        }
                    } else {
                        jsonObject.put("dylplayable", "")
                    }
                }
                target.trackEvent("playerFocus", jsonObject)
            }
        } else if (playData is MaiduiduiSubContent) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", if (TextUtils.isEmpty(playTag)) playData.programId else "")
                jsonObject.put("substancename", if (TextUtils.isEmpty(playTag)) playData.title else playTag)
                jsonObject.put("contentType", if (TextUtils.isEmpty(playTag)) playData.contentType else "")
                target.trackEvent("playerFocus", jsonObject)
            }
        } else if (playData is Program) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", playData.l_actionType)
                jsonObject.put("substanceid", if (TextUtils.isEmpty(playTag)) playData.substanceid else "")
                jsonObject.put("substancename", if (TextUtils.isEmpty(playTag)) playData.substancename else playTag)
                jsonObject.put("contentType", if (TextUtils.isEmpty(playTag)) playData.contentType else "")
                target.trackEvent("playerFocus", jsonObject)
            }
        } else if (playData is SeriessubDetail) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", if (TextUtils.isEmpty(playTag)) playData.contentId else "")
                jsonObject.put("substancename", if (TextUtils.isEmpty(playTag)) playData.title else playTag)
                jsonObject.put("contentType", if (TextUtils.isEmpty(playTag)) playData.contentType else "")
                target.trackEvent("playerFocus", jsonObject)
            }
        } else if (playData is ShortData) {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", if (TextUtils.isEmpty(playTag)) playData.contentId else "")
                jsonObject.put("substancename", if (TextUtils.isEmpty(playTag)) playData.title else playTag)
                jsonObject.put("contentType", if (TextUtils.isEmpty(playTag)) playData.contentType else "")
                target.trackEvent("playerFocus", jsonObject)
            }
        } else if (playData == "直播") {
            if (target != null) {
                jsonObject.put("ClickType", clickType)
                jsonObject.put("actiontype", "")
                jsonObject.put("substanceid", "")
                jsonObject.put("substancename", playTag)
                jsonObject.put("contentType", "")
                target.trackEvent("playerFocus", jsonObject)
            }
        }
    }

    /**
     * Records the playing item as the current substance on the sensor target, read later by
     * trackPlayerClick and trackPlayerFocus. It runs only for MainActivity, SpecialActivity or
     * SubNavActivity contexts unless hasForcePlay is true; any other context returns at once.
     */
    @JvmStatic
    fun cacheCurrentSubstance(activity: Context?, data: Any?, hasForcePlay: Boolean = false) {
        if (activity !is MainActivity && activity !is SpecialActivity && activity !is SubNavActivity && !hasForcePlay) {
            return
        }
        // The name, type and program types start as null and are coalesced to "" below; the id is
        // coalesced later in putCurrentSubstance.
        var substanceId: String? = ""
        var substanceName: String? = null
        var contentType: String? = null
        var firstLevelProgramType: String? = null
        var seconedLevelProgramType: String? = null
        // Types without a branch return at once, so the curr_* keys on the target keep their
        // previous values.
        when (data) {
            is ShortData -> {
                // For ShortData the program types come from typeName and subType.
                substanceId = data.contentId
                substanceName = data.title
                contentType = data.contentType
                firstLevelProgramType = data.typeName
                seconedLevelProgramType = data.subType
            }
            is Program -> {
                // For Program the substance fields, not contentId and title, identify the item.
                substanceId = data.substanceid
                substanceName = data.substancename
                contentType = data.contentType
                firstLevelProgramType = data.firstLevelProgramType
                seconedLevelProgramType = data.secondLevelProgramType
            }
            is TencentSubContent -> {
                substanceId = data.programId
                substanceName = data.title
                contentType = data.contentType
                firstLevelProgramType = data.firstLevelProgramType
                seconedLevelProgramType = data.secondLevelProgramType
            }
            is MaiduiduiSubContent -> {
                substanceId = data.programId
                substanceName = data.title
                contentType = data.contentType
                firstLevelProgramType = data.firstLevelProgramType
                seconedLevelProgramType = data.secondLevelProgramType
            }
            is SeriessubDetail -> {
                // SeriessubDetail carries no program types, so both are stored as "".
                substanceId = data.contentId
                substanceName = data.title
                contentType = data.contentType
                firstLevelProgramType = ""
                seconedLevelProgramType = ""
            }
            is LiveInfo -> {
                // A live channel is stored by its channel id and name.
                substanceId = data.lvChannelId
                substanceName = data.lvChannelName
                contentType = data.contentType
                firstLevelProgramType = ""
                seconedLevelProgramType = ""
            }
            else -> return
        }

        // The target is looked up now and captured by the delayed lambda, so the write lands on
        // this object whatever getSensorTarget would return a second later.
        val target = SensorDataSdk.getSensorTarget(activity)
        // These vals fix the values that the delayed lambda writes.
        val finalSubstanceId = substanceId
        val finalSubstanceName = substanceName ?: ""
        val finalContentType = contentType ?: ""
        val finalFirstLevelProgramType = firstLevelProgramType ?: ""
        val finalSeconedLevelProgramType = seconedLevelProgramType ?: ""
        // The curr_* keys change only after 1000 ms, so a player click or focus tracked inside
        // that second still reads the previous current item or falls back to original_*.
        MainThreadPoster.getInstance().postDelayed({
            putCurrentSubstance(target, finalSubstanceId, finalSubstanceName, finalContentType, finalFirstLevelProgramType, finalSeconedLevelProgramType)
        }, 1000L)
    }

    /**
     * A null target is ignored. Nulls are stored as "", which the readers' isNullOrEmpty check
     * treats the same as missing, so they fall back to original_*.
     */
    private fun putCurrentSubstance(
        target: ISensorTarget?, replayId: String?, replayName: String?,
        replayType: String?, replayProgramTypeFirst: String?, replayProgramTypeSecond: String?
    ) {
        target?.putValue("curr_substanceid", replayId ?: "")
        target?.putValue("cur_substancename", replayName ?: "")
        target?.putValue("curr_substanceType", replayType ?: "")
        target?.putValue("curr_firstLevelProgramType", replayProgramTypeFirst ?: "")
        target?.putValue("curr_secondLevelProgramType", replayProgramTypeSecond ?: "")
    }

    /**
     * Public entry point for a Tencent item click; the work is done in sendTencentClick.
     */
    @JvmStatic
    fun trackTencentItemClick(context: Context, data: TencentSubContent, buttonName: String) {
        sendTencentClick(context, data, buttonName)
    }

    /**
     * Writes the item's fields onto the target with putValue, then sends itemClick with topic and
     * panel keys blank and fixed section and scene ids. The whole body is inside try, so an
     * exception is printed and the event is skipped if it happens before trackEvent.
     */
    private fun sendTencentClick(context: Context?, data: TencentSubContent, buttonName: String) {
        try {
            val topicJson = createTopicObject("", "", "")
            topicJson.put("firstLevelPanelID", "")
            topicJson.put("firstLevelPanelName", "")
            topicJson.put("secondLevelPanelID", "")
            topicJson.put("secondLevelPanelName", "")

            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            if (sensorTarget != null) {
                // openId and the original_* keys are cleared on the target, so a later
                // trackPlayerClick or trackPlayerFocus that falls back to original_* reads "".
                sensorTarget.putValue("openId", "")
                // Same tcCode rule as in buildIntelligentItem: a non-empty tcCode selects the TC
                // id, name and code and blanks the program types.
                sensorTarget.putValue("substanceid",
                    if (!TextUtils.isEmpty(data.tcCode)) data.tcContentId ?: "" else data.programId ?: "")
                sensorTarget.putValue("contentType",
                    if (!TextUtils.isEmpty(data.tcCode)) "TC" else data.contentType ?: "")
                sensorTarget.putValue("substancename",
                    if (!TextUtils.isEmpty(data.tcCode)) data.tcName ?: "" else data.title ?: "")
                sensorTarget.putValue("firstLevelProgramType",
                    if (!TextUtils.isEmpty(data.tcCode)) "" else data.typeName ?: "")
                sensorTarget.putValue("secondLevelProgramType",
                    if (!TextUtils.isEmpty(data.tcCode)) "" else data.subType ?: "")
                sensorTarget.putValue("substancecode",
                    if (!TextUtils.isEmpty(data.tcCode)) data.tcCode ?: "" else data.tpCode ?: "")
                sensorTarget.putValue("original_substanceid", "")
                sensorTarget.putValue("original_contentType", "")
                sensorTarget.putValue("original_substancename", "")
                sensorTarget.putValue("original_firstLevelProgramType", "")
                // module_sort is stored 1-based: an item at index 0 is reported as 1.
                sensorTarget.putValue("module_sort", data.index + 1)
                sensorTarget.putValue("buttonName", buttonName)

                val isItemFlow = sensorTarget.getValue("isItemFlow", false)
                val isItemTheme = sensorTarget.getValue("isItemTheme", false)
                topicJson.put("isItemFlow", isItemFlow)
                topicJson.put("isItemTheme", isItemTheme)
                topicJson.put("log_id", data.log_id)
                // Section and scene are fixed literals here rather than derived from the target's
                // topicID.
                topicJson.put("section_id", "mycctv_personal_recommend")
                topicJson.put("scene_id", "personal_recommend")
                topicJson.put("exp_id", data.exp_id)
                topicJson.put("strategy_id", data.strategy_id)
                topicJson.put("retrieve_id", data.retrieve_id)
                // A missing weight becomes "" so the key stays in the event.
                topicJson.put("weight", data.weight ?: "")

                sensorTarget.trackEvent("itemClick", topicJson)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Show event for an item in a panel, gated by itemViewSwitch. The topic keys and all four
     * panel keys are sent blank, and the panel arguments only have null turned into "" before they
     * are handed to sendItemEvent.
     */
    @JvmStatic
    fun trackItemShowWithPanel(context: Context, data: Any?, firstLevelPanelID: String?, firstLevelPanelName: String?, secondLevelPanelID: String?, secondLevelPanelName: String?) {
        if (!TextUtils.equals("1", Constant.itemViewSwitch)) return

        val topicJson = createTopicObject("", "", "")
        topicJson.put("firstLevelPanelID", "")
        topicJson.put("firstLevelPanelName", "")
        topicJson.put("secondLevelPanelID", "")
        topicJson.put("secondLevelPanelName", "")

        sendItemEvent(context, firstLevelPanelID ?: "", firstLevelPanelName ?: "", secondLevelPanelID ?: "",
            secondLevelPanelName ?: "", buildIntelligentItem(data), "itemShow", topicJson)
    }

    /**
     * Stores the item's substance fields on the target with putValue and puts the recommendation
     * fields into topicJson before sending. Because it reads the substance-style fields, items
     * from beans that map only contentId and title store "" as substanceid and substancename.
     */
    private fun sendItemEvent(context: Context?, firstLevelPanelID: String, firstLevelPanelName: String, secondLevelPanelID: String, secondLevelPanelName: String, item: IntelligentItem?, eventName: String, topicJson: JSONObject?) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            sensorTarget.putValue("substanceid", item?.substanceid)
            sensorTarget.putValue("substancename", item?.substancename)
            sensorTarget.putValue("contentType", item?.contentType)
            sensorTarget.putValue("firstLevelProgramType", item?.firstLevelProgramType)
            sensorTarget.putValue("secondLevelProgramType", item?.secondLevelProgramType)
            // module_sort is taken from the second-level panel name.
            sensorTarget.putValue("module_sort", secondLevelPanelName)
            sensorTarget.putValue("substancecode", item?.substancecode ?: "")

            val isItemFlow = sensorTarget.getValue("isItemFlow", false)
            val isItemTheme = sensorTarget.getValue("isItemTheme", false)

            topicJson?.put("log_id", item?.logId)
            topicJson?.put("isItemFlow", isItemFlow)
            topicJson?.put("isItemTheme", isItemTheme)
            if (topicJson != null) {
                // Section and scene follow the target's current topicID, with a missing topicID
                // passed as "".
                val sectionTopicId: Any? = sensorTarget.getValue("topicID")
                topicJson.put("section_id", getSectionId(sensorTarget, (sectionTopicId ?: "") as String))
            }
            if (topicJson != null) {
                val sceneTopicId: Any? = sensorTarget.getValue("topicID")
                topicJson.put("scene_id", getSceneId(sensorTarget, (sceneTopicId ?: "") as String))
            }
            topicJson?.put("exp_id", item?.expId)
            topicJson?.put("strategy_id", item?.strategyId)
            topicJson?.put("retrieve_id", item?.retrieveId)
            topicJson?.put("weight", item?.weight ?: "")

            sensorTarget.trackEvent(eventName, topicJson)
        }
    }

    /**
     * Lighter item sender: stores contentId and title as the substance on the target, blanks both
     * program types and stores the second-level panel ID as module_sort. The event itself carries
     * only log, section, scene, experiment, strategy, retrieve and weight keys.
     */
    private fun sendItemEventSimple(context: Context?, firstLevelPanelID: String, firstLevelPanelName: String, secondLevelPanelID: String, item: IntelligentItem?, eventName: String) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            sensorTarget.putValue("substanceid", item?.contentId)
            sensorTarget.putValue("substancename", item?.title)
            sensorTarget.putValue("contentType", item?.contentType)
            sensorTarget.putValue("firstLevelProgramType", "")
            sensorTarget.putValue("secondLevelProgramType", "")
            // module_sort here holds the panel ID, while sendItemEvent uses the panel name.
            sensorTarget.putValue("module_sort", secondLevelPanelID)

            val topicJson = JSONObject()
            topicJson.put("log_id", item?.logId)
            val sectionTopicId: Any? = sensorTarget.getValue("topicID")
            // Section and scene come from the target's current topicID, as in the other item
            // senders.
            topicJson.put("section_id", getSectionId(sensorTarget, (sectionTopicId ?: "") as String))
            val sceneTopicId: Any? = sensorTarget.getValue("topicID")
            topicJson.put("scene_id", getSceneId(sensorTarget, (sceneTopicId ?: "") as String))
            topicJson.put("exp_id", item?.expId)
            topicJson.put("strategy_id", item?.strategyId)
            topicJson.put("retrieve_id", item?.retrieveId)
            topicJson.put("weight", item?.weight ?: "")

            sensorTarget.trackEvent(eventName, topicJson)
        }
    }

    /**
     * Click variant of the simple sender; unlike trackItemShow it is not gated by itemViewSwitch.
     */
    @JvmStatic
    fun trackItemClick(context: Context, data: Any?, firstLevelPanelID: String?, firstLevelPanelName: String?, secondLevelPanelID: String?) {
        sendItemEventSimple(context, firstLevelPanelID ?: "", firstLevelPanelName ?: "", secondLevelPanelID ?: "", buildIntelligentItem(data), "itemClick")
    }

    /**
     * Show variant, sent only when itemViewSwitch equals "1".
     */
    @JvmStatic
    fun trackItemShow(context: Context, data: Any?, firstLevelPanelID: String?, firstLevelPanelName: String?, secondLevelPanelID: String?) {
        if (!TextUtils.equals(Constant.itemViewSwitch, "1")) return
        sendItemEventSimple(context, firstLevelPanelID ?: "", firstLevelPanelName ?: "", secondLevelPanelID ?: "", buildIntelligentItem(data), "itemShow")
    }

    /**
     * Click through sendItemEventFull, which also prepares setNextSensorData and may change the
     * target's topic for double_222 items.
     */
    @JvmStatic
    fun trackClickEvent(context: Context?, data: Any?, positionSort: String?) {
        sendItemEventFull(context, positionSort ?: "", buildIntelligentItem(data), "itemClick")
    }

    /**
     * Gated show through sendItemEventFull; no setNextSensorData payload is built for shows.
     */
    @JvmStatic
    fun trackShowEvent(context: Context?, data: Any?, positionSort: String?) {
        if (!TextUtils.equals("1", Constant.itemViewSwitch)) return
        sendItemEventFull(context, positionSort ?: "", buildIntelligentItem(data), "itemShow")
    }

    /**
     * Gated show through sendItemEventWithPage, with a null positionSort sent as "".
     */
    @JvmStatic
    fun trackItemShowWithPage(context: Context, data: Any?, positionSort: String?, page: Page?) {
        if (!TextUtils.equals(Constant.itemViewSwitch, "1")) return

        sendItemEventWithPage(context,  positionSort?:"", buildIntelligentItem(data), "itemShow", page)
    }

    /**
     * Sends itemClick with the substance fields in the event but stores the recommendation ids on
     * the target with putValue, where later events and getSectionId and getSceneId calls on this
     * target can read them. The buttonName argument becomes module_sort.
     */
    @JvmStatic
    fun trackItemClickWithButton(context: Context?, data: Any?, buttonName: String?) {
        val item = buildIntelligentItem(data)
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            val topicJson = JSONObject()
            // ?: falls back only on null, and buildIntelligentItem coalesces most fields to "", so
            // an empty contentId stays "" and substanceid is used only when contentId is null.
            topicJson.put("substanceid", item.contentId ?: item.substanceid)
            topicJson.put("substancename", item.title ?: item.substancename)
            // buttonName carries the item title only when it is exactly "更多" or "换一批"; any other
            // title sends "".
            topicJson.put("buttonName", if (TextUtils.equals(item.title, "更多") || TextUtils.equals(item.title, "换一批")) item.title else "")
            topicJson.put("contentType", item.contentType)
            topicJson.put("firstLevelProgramType", item.firstLevelProgramType)
            topicJson.put("secondLevelProgramType", item.secondLevelProgramType)
            topicJson.put("module_sort", buttonName ?: "")
            topicJson.put("substancecode", item.substancecode ?: "")
            // Theme fields are copied from the target only while isItemTheme is true; otherwise
            // they are sent as "".
            topicJson.put("themeId", if (sensorTarget.getValue("isItemTheme", false)) sensorTarget.getValue("themeId", "") else "")
            topicJson.put("themeName", if (sensorTarget.getValue("isItemTheme", false)) sensorTarget.getValue("themeName", "") else "")
            topicJson.put("thBlockCode", if (sensorTarget.getValue("isItemTheme", false)) sensorTarget.getValue("thBlockCode", "") else "")

            val isItemFlow = sensorTarget.getValue("isItemFlow", false)
            val isItemTheme = sensorTarget.getValue("isItemTheme", false)
            topicJson.put("isItemFlow", isItemFlow)
            topicJson.put("isItemTheme", isItemTheme)
            topicJson.put("original_substanceid", sensorTarget.getValue("original_substanceid"))
            topicJson.put("original_substancename", sensorTarget.getValue("original_substancename"))
            topicJson.put("original_contentType", sensorTarget.getValue("original_contentType"))

            // These values are written to the target rather than into this event, so they stay
            // there for whatever reads the target next.
            sensorTarget.putValue("log_id", item.logId)
            val sectionTopicId: Any? = sensorTarget.getValue("topicID")
            sensorTarget.putValue("section_id", getSectionId(sensorTarget, (sectionTopicId ?: "") as String))
            val sceneTopicId: Any? = sensorTarget.getValue("topicID")
            sensorTarget.putValue("scene_id", getSceneId(sensorTarget, (sceneTopicId ?: "") as String))
            sensorTarget.putValue("exp_id", item.expId)
            sensorTarget.putValue("strategy_id", item.strategyId)
            sensorTarget.putValue("retrieve_id", item.retrieveId)
            sensorTarget.putValue("weight", item.weight ?: "")

            sensorTarget.trackEvent("itemClick", topicJson)
        }
    }

    /**
     * Most complete item sender. It fills topicJson with the substance, recommendation, theme,
     * flow and original_* keys. For itemClick it also builds a separate payload for
     * SensorDataSdk.setNextSensorData. For double_222 items it sets the target's topic keys to
     * fixed values, and on the search screen it blanks the panel keys before sending.
     */
    private fun sendItemEventFull(context: Context?, positionSort: String, item: IntelligentItem?, eventName: String) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            val topicJson = JSONObject()
            // The same null-only fallback as in trackItemClickWithButton: a "" contentId is kept
            // as it is.
            topicJson.put("substanceid", item?.contentId ?: item?.substanceid)
            topicJson.put("substancename", item?.title ?: item?.substancename)
            topicJson.put("buttonName", if (TextUtils.equals(item?.title, "更多") || TextUtils.equals(item?.title, "换一批")) item?.title else "")
            topicJson.put("contentType", item?.contentType)
            topicJson.put("firstLevelProgramType", item?.firstLevelProgramType)
            topicJson.put("secondLevelProgramType", item?.secondLevelProgramType)
            val sectionTopicId: Any? = sensorTarget.getValue("topicID")
            topicJson.put("section_id", getSectionId(sensorTarget, (sectionTopicId ?: "") as String))
            val sceneTopicId: Any? = sensorTarget.getValue("topicID")
            topicJson.put("scene_id", getSceneId(sensorTarget, (sceneTopicId ?: "") as String))
            topicJson.put("exp_id", item?.expId)
            topicJson.put("strategy_id", item?.strategyId)
            topicJson.put("retrieve_id", item?.retrieveId)
            topicJson.put("module_sort", positionSort)
            topicJson.put("weight", item?.weight ?: "")
            topicJson.put("substancecode", item?.substancecode ?: "")
            // Theme id, name and block code are sent only while the target's isItemTheme is true.
            topicJson.put("themeId", if (sensorTarget.getValue("isItemTheme", false)) sensorTarget.getValue("themeId", "") else "")
            topicJson.put("themeName", if (sensorTarget.getValue("isItemTheme", false)) sensorTarget.getValue("themeName", "") else "")
            topicJson.put("thBlockCode", if (sensorTarget.getValue("isItemTheme", false)) sensorTarget.getValue("thBlockCode", "") else "")

            val isItemFlow = sensorTarget.getValue("isItemFlow", false)
            val isItemTheme = sensorTarget.getValue("isItemTheme", false)
            topicJson.put("isItemFlow", isItemFlow)
            topicJson.put("isItemTheme", isItemTheme)

            topicJson.put("log_id", item?.logId)
            topicJson.put("exp_id", item?.expId)
            topicJson.put("strategy_id", item?.strategyId)
            topicJson.put("original_substanceid", sensorTarget.getValue("original_substanceid"))
            topicJson.put("original_substancename", sensorTarget.getValue("original_substancename"))
            topicJson.put("original_contentType", sensorTarget.getValue("original_contentType"))

            // The next-data payload is built only for clicks and carries log, section, scene,
            // experiment, strategy, retrieve, weight and recommendPosition set from positionSort.
            val jsonObject = JSONObject()
            if (TextUtils.equals(eventName, "itemClick")) {
                // Only items built from a Program carry a layoutCode, so only they can enter this
                // branch.
                if (item?.layoutCode == "double_222") {
                    jsonObject.put("topicID", "-10000")
                    jsonObject.put("topicName", "双列流")
                    jsonObject.put("topicPosition", "-10000")
                    jsonObject.put("masterplateid", "")
                    jsonObject.put("section_id", getSectionId(sensorTarget, "-10000"))
                    jsonObject.put("scene_id", getSceneId(sensorTarget, "-10000"))
                }
                jsonObject.put("log_id", item?.logId)
                jsonObject.put("recommendPosition", positionSort)
                val nextSectionTopicId: Any? = sensorTarget.getValue("topicID")
                jsonObject.put("section_id", getSectionId(sensorTarget, (nextSectionTopicId ?: "") as String))
                val nextSceneTopicId: Any? = sensorTarget.getValue("topicID")
                jsonObject.put("scene_id", getSceneId(sensorTarget, (nextSceneTopicId ?: "") as String))
                jsonObject.put("exp_id", item?.expId)
                jsonObject.put("strategy_id", item?.strategyId)
                jsonObject.put("retrieve_id", item?.retrieveId)
                jsonObject.put("weight", item?.weight ?: "")
                SensorDataSdk.setNextSensorData(jsonObject)
            }

            // For double_222 items the target's topicID becomes "-10000" for shows and clicks
            // alike, so later events that call getSectionId and getSceneId with the target's
            // topicID pass "-10000".
            if (item?.layoutCode == "double_222") {
                sensorTarget.putValue("topicID", "-10000")
                sensorTarget.putValue("topicName", "双列流")
                sensorTarget.putValue("topicPosition", "-10000")
                sensorTarget.putValue("masterplateid", "")
                sensorTarget.putValue("section_id", getSectionId(sensorTarget, "-10000"))
                sensorTarget.putValue("scene_id", getSceneId(sensorTarget, "-10000"))
            }

            // The screen is matched by class name, so the search class is not referenced here; a
            // null current activity does not match and keeps the panel keys.
            if (ActivityStacks.get().currentActivity?.javaClass?.name == SEARCH_ACTIVITY){
                topicJson.put("firstLevelPanelID", "")
                topicJson.put("firstLevelPanelName", "")
                topicJson.put("secondLevelPanelID", "")
                topicJson.put("secondLevelPanelName", "")
            }

            // Every call is logged at error level with the position, whether or not the event
            // carries useful data.
            TvLogHelper.error(LOG_TAG, "index = $positionSort")
            sensorTarget.trackEvent(eventName, topicJson)
        }
    }

    /**
     * Same event shape as sendItemEventFull, without buttonName, the double_222 topic override,
     * the search-screen panel blanking or the log line.
     */
    private fun sendItemEventWithPage(context: Context, positionSort: String, item: IntelligentItem?, eventName: String, page: Page?) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            val topicJson = JSONObject()
            topicJson.put("substanceid", item?.contentId ?: item?.substanceid)
            topicJson.put("substancename", item?.title ?: item?.substancename)
            topicJson.put("contentType", item?.contentType)
            topicJson.put("firstLevelProgramType", item?.firstLevelProgramType)
            topicJson.put("secondLevelProgramType", item?.secondLevelProgramType)
            val sectionTopicId: Any? = sensorTarget.getValue("topicID")
            topicJson.put("section_id", getSectionId(sensorTarget, (sectionTopicId ?: "") as String))
            val sceneTopicId: Any? = sensorTarget.getValue("topicID")
            topicJson.put("scene_id", getSceneId(sensorTarget, (sceneTopicId ?: "") as String))
            topicJson.put("exp_id", item?.expId)
            topicJson.put("strategy_id", item?.strategyId)
            topicJson.put("retrieve_id", item?.retrieveId)
            topicJson.put("module_sort", positionSort)
            topicJson.put("weight", item?.weight ?: "")
            topicJson.put("substancecode", item?.substancecode ?: "")
            val isItemFlow = sensorTarget.getValue("isItemFlow", false)
            val isItemTheme = sensorTarget.getValue("isItemTheme", false)
            topicJson.put("isItemFlow", isItemFlow)
            topicJson.put("isItemTheme", isItemTheme)

            // Theme fields use the isItemTheme value read just above, so they agree with the
            // isItemTheme key in the same event.
            topicJson.put("themeId", if (isItemTheme) sensorTarget.getValue("themeId", "") else "")
            topicJson.put("themeName", if (isItemTheme) sensorTarget.getValue("themeName", "") else "")
            topicJson.put("thBlockCode", if (isItemTheme) sensorTarget.getValue("thBlockCode", "") else "")

            topicJson.put("log_id", item?.logId)
            topicJson.put("exp_id", item?.expId)
            topicJson.put("strategy_id", item?.strategyId)

            // Same next-data payload as in sendItemEventFull, without recommendPosition, built
            // only when the event name is itemClick.
            if (TextUtils.equals(eventName, "itemClick")) {
                val jsonObject = JSONObject()
                jsonObject.put("log_id", item?.logId)
                val nextSectionTopicId: Any? = sensorTarget.getValue("topicID")
                jsonObject.put("section_id", getSectionId(sensorTarget, (nextSectionTopicId ?: "") as String))
                val nextSceneTopicId: Any? = sensorTarget.getValue("topicID")
                jsonObject.put("scene_id", getSceneId(sensorTarget, (nextSceneTopicId ?: "") as String))
                jsonObject.put("exp_id", item?.expId)
                jsonObject.put("strategy_id", item?.strategyId)
                jsonObject.put("retrieve_id", item?.retrieveId)
                jsonObject.put("weight", item?.weight ?: "")
                SensorDataSdk.setNextSensorData(jsonObject)
            }

            // Sent under whatever event name the caller chose.
            sensorTarget.trackEvent(eventName, topicJson)
        }
    }

    private fun handleProgramEvent(context: Context, program: Program, moduleSort: String?) {}
}
