/*
 * Builds and sends analytics events (contentView, itemShow and itemClick) for recommended items
 * shown in detail-page lists, using the sensor target that SensorDataSdk returns for a Context.
 * uploadContentView and uploadProgramView locate an item view inside its container, choose which
 * list items count as shown, copy each bean into an AutoValueData via fillFromBean and pass it to
 * trackContentViewExtra or trackItemShow. fillFromBean also sets each bean's upload flag to 1, and
 * resetUploadFlags sets neighbouring rows' flags back to 0, so a flag gates whether an item is
 * reported again. The shared recommendPosition and currentValue are set by earlier calls and read
 * by later ones, so setRecommendPosition should run before the upload methods, and trackItemSensor
 * uses whatever currentValue the last upload left.
 */
package com.renrofen.details

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SeriessubDetail
import com.renrofen.cms.bean.TVData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.lib.sensor.SensorDataSdk.PubData
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.sensor.getSceneId
import com.renrofen.sensor.getSectionId
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.ExitActivity
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.alternateimage.PosterSensorDataUtil

object SensorDetailSuggest {
    /**
     * Map of extra values filled by putValueEntry; a later put with the same key replaces the
     * earlier value, and null keys and values are accepted.
     */
    var valueMap: MutableMap<String?, String?> = mutableMapOf()
    /**
     * Last binding string read from the sensor target for an item view, shaped as "<page
     * key>&<name>"; upload methods overwrite it and trackItemSensor reuses it, so its value
     * depends on call order.
     */
    var currentValue: String = ""
    /**
     * List position of the recommended item; upload methods use it to pick which items count as
     * shown and to find the poster view for the alternate image index.
     */
    private var recommendPosition = 0
    const val TAG = "SensorDetailSuggest"
    private var pendingId: String? = null
    private var pendingName: String? = null

    /**
     * Splits on the first "&": for "b12&Sports" the first part is "b12" and the second "Sports";
     * for "a&b&c" they are "a" and "b&c". If there is no "&", both parts are empty, because "" is
     * passed as the missing-delimiter value.
     */
    private fun getTopicPart(source: String, firstPart: Boolean): String {
        val separator = "&"
        val part = if (firstPart) source.substringBefore(separator, "") else source.substringAfter(separator, "")
        return part
    }

    /**
     * Copies the fields a report needs from a known bean type into value and sets that bean's
     * upload flag to 1, which the upload methods later check so the same item is not reported
     * twice. Any other type clears the identifying fields instead. The same value object is
     * returned for chaining.
     */
    private fun <T> fillFromBean(value: AutoValueData, dataBean: T): AutoValueData {
        when (dataBean) {
            is Row ->{
                value.id = dataBean?.contentId
                value.title = dataBean?.title
                value.contentType = dataBean?.contentType
                value.firstLevelProgramType = dataBean?.videoType
                value.secondLevelProgramType = dataBean?.videoClass
                value.exp_id = dataBean?.expId?:""
                value.strategy_id = dataBean?.strategyId?:""
                value.retrieve_id = dataBean?.retrieveId?:""
                value.log_id = dataBean?.logId?:""
                // Row exposes its flag through setUpload rather than a property.
                dataBean?.setUpload(1)
            }
            is Program ->{
                value.id = dataBean?.substanceid
                value.title = dataBean?.substancename
                value.contentType = dataBean?.contentType
                value.actionType = dataBean?.l_actionType
                value.firstLevelProgramType = dataBean?.firstLevelProgramType
                value.secondLevelProgramType = dataBean?.secondLevelProgramType
                value.exp_id = dataBean?.exp_id?:""
                value.strategy_id = dataBean?.strategy_id?:""
                value.retrieve_id = dataBean?.retrieve_id?:""
                value.log_id = dataBean?.log_id?:""
                value.resultIdStorey = dataBean?.resultIdStorey?:""
                value.tacticMsg = dataBean?.tacticMsg?:""
                value.dataMsg = dataBean?.reportData?:""
                dataBean?.upload = 1
                // Also marks the sub-program at currentSubProgramIndex as reported; an index past
                // the end is skipped by getOrNull.
                dataBean?.subPrograms?.getOrNull(value.currentSubProgramIndex)?.upload = 1
                value.recommendTitle = dataBean?.title
            }
            is AutoSuggest.DataBean ->{
                value.id = dataBean?.contentId
                value.title = dataBean?.title
                value.contentType = dataBean?.contentType
                dataBean?.isUpload = 1
            }
            is SeriessubDetail ->{
                value.id = dataBean?.contentId
                value.title = dataBean?.title
                value.contentType = dataBean?.contentType
                dataBean?.upload = 1
            }
            is AutoThemeSuggest.DataBean ->{
                value.id = dataBean?.contentId
                value.title = dataBean?.title
                value.contentType = dataBean?.contentType
                dataBean?.isUpload = 1
                value.exp_id = dataBean?.expId?:""
                value.strategy_id = dataBean?.strategyId?:""
                value.retrieve_id = dataBean?.retrieve_id?:""
                value.log_id = dataBean?.logId?:""
            }
            is SensorAutoData.DataBean ->{
                value.id = dataBean?.contentId
                value.title = dataBean?.title
                value.contentType = dataBean?.contentType
                dataBean?.isUpload = 1
                value.exp_id = dataBean?.exp_id?:""
                value.strategy_id = dataBean?.strategy_id?:""
                value.retrieve_id = dataBean?.retrieve_id?:""
                value.log_id = dataBean?.log_id?:""
                value.weight = dataBean?.weight
            }
            is TVData ->{
                value.id = dataBean?.contentId
                value.title = dataBean?.tcName
                value.contentType = dataBean?.contentType
                dataBean?.isUpload = 1
                value.exp_id = dataBean?.exp_id?:""
                value.strategy_id = dataBean?.strategy_id?:""
                value.retrieve_id = dataBean?.retrieve_id?:""
                value.log_id = dataBean?.log_id?:""
                // TVData is the only type whose missing weight becomes "0" instead of null.
                value.weight = dataBean?.weight?:"0"
                value.tcCode = dataBean?.tcCode
            }
            is MatchBean.Match ->{
                value.id = dataBean?.contentId
                value.title = dataBean?.title
                value.contentType = dataBean?.contentType
                value.actionType = dataBean?.l_actionType
                dataBean?.upload = 1
            }
            else ->{
                value.id = ""
                value.title = ""
                value.contentType = ""
                value.firstLevelProgramType = ""
                value.secondLevelProgramType = ""
                value.index = ""
                value.topicId = ""
                value.topicName = ""
                value.topicPosition = ""
            }
        }
        return value
    }

    /**
     * Carries one item's report fields. Only triple and currentSubProgramIndex are constructor
     * properties, so data-class equality and copy cover just those two; all other fields are set
     * afterwards, mostly by fillFromBean.
     */
    @Keep
    data class AutoValueData(
        var triple: Triple<String, String, String>,
        var currentSubProgramIndex:Int = 0) {
        /**
         * Reads back the first element of triple, the 1-based item position as text.
         */
        var index: String? = ""
            get() = triple.first
        var tcCode: String? = ""
        var id: String? = ""
        var title: String? = ""
        var contentType: String? = ""
        var actionType: String? = ""
        var firstLevelProgramType: String? = ""
        var secondLevelProgramType: String? = ""
        var topicId: String? = ""
            get() {
                // Derived from the part of triple.third before the first "&", e.g. "b12&Sports"
                // gives "b12".
                return triple.third?.let { getTopicPart(it, true) }
            }
        var topicName: String? = ""
            get() {
                // Derived from the part of triple.third after the first "&", e.g. "b12&Sports"
                // gives "Sports".
                return triple.third?.let { getTopicPart(it, false) }
            }
        var topicPosition: String? = ""
            get() = triple.second

        var section_id: String? = ""
        var scene_id: String? = ""
        var exp_id: String? = ""
        var strategy_id: String? = ""
        var retrieve_id: String? = ""
        var log_id: String? = ""
        var weight: String? = ""
        var masterplateid: String? = ""
        var resultIdStorey: String? = ""
        var tacticMsg: String? = ""
        var dataMsg: String? = ""
        var recommendTitle: String? = ""
        var scene: String? = ""

        /**
         * Delegates to the shared fillFromBean, which also marks dataBean as reported.
         */
        fun <T> convertValueData(dataBean: T) = fillFromBean(this, dataBean)
    }

    fun putValueEntry(key: String?, value: String?) {
        valueMap[key] = value
    }

    fun setRecommendPosition(position: Int) {
        this.recommendPosition = position
        TvLogHelper.debug(TAG, "recommendPosition: $recommendPosition")
    }

    /**
     * Only a StandardPosterView at recommendPosition can supply an image index; every other case,
     * including no list or no sub-program support, yields 0.
     */
    private fun getAlternateImageIndex(supportSensorData : Boolean, listView: SuggestListView?): Int {
        if (supportSensorData) {
            // Looks up the view at recommendPosition, not at the item being reported.
            val view = listView?.layoutManager?.findViewByPosition(recommendPosition)
            if (view is StandardPosterView) {
                return view.getCurrentAlternateImageIndex()
            }
        }
        return 0
    }

    /**
     * Reports every item in the clicked or shown container row that counts as visible and is not
     * yet flagged as reported. It first clears the flags of the rows just before and after so they
     * can be reported again later, then loads the Page bound to this row and walks the row's data
     * list. Program, Row and AutoSuggest beans go to trackContentViewExtra; theme, sensor and TV
     * beans go to trackItemShow. Other bean types in the list are not reported here.
     */
    fun uploadContentView(itemState: ItemState?, s: String?, listView: SuggestListView?) {
        val parent = itemState?.container
        val child = itemState?.itemView
        val map = itemState?.extras
        var suppleLayoutIndex: Int
        if (null == parent) {
            // Without a container, the row counts as position 0.
            suppleLayoutIndex = 0
        } else {
            val index = parent.indexOfChild(child)
            suppleLayoutIndex = index
            if (index > 0) {
                val left = parent.getChildAt(index - 1)
                // The neighbour's data list is stored in extras under that child view's id.
                resetUploadFlags(map?.get(left?.id))

            }
            if (null != map && map.size>0) {
                if (index < parent.childCount) {
                    // getChildAt returns null past the last child, so right?.id is then null and
                    // the map lookup finds nothing.
                    val right = parent.getChildAt(index + 1)
                    resetUploadFlags(map[right?.id])

                }
            }
        }
        val tag = child?.tag
        val sen = SensorDataSdk.getSensorTarget(parent?.getContext())
        val id = child?.id
        // The sensor target keeps a binding string per view id; when present it becomes
        // currentValue and its part before "&" is the key of the row's Page.
        val bindValue = sen?.getValue(id.toString())
        var page : Page?  = null
        if(sen!=null && bindValue is String){
            currentValue = bindValue
            page = sen.getValue(getTopicPart(currentValue,true)) as Page
        }
        var layoutCode = ""
        // layoutCode is only filled for pages whose isAI value is "7"; it is passed to
        // trackItemShow as thBlockCode.
        if(TextUtils.equals(page?.isAI,"7") && null!= page ){
            layoutCode = page?.layoutCode?:""
        }
        val themeName : String? = itemState?.theme?.themeName
        val themeId : String? = itemState?.theme?.themeId
        // viewType is used as a count of leading items: positions below it are treated as visible
        // together, while a recommendPosition at or past it selects a single item.
        val viewType = if (tag is String) {
            LayoutMapper.getLayoutType(tag).apply {
                TvLogHelper.debug("SuggestListView", "uploadContentView: layoutIndex = $this")
            }
        } else 0


        // When the page's aiStyle is "2", every item in the list passes the visibility check
        // below.
        val isAi = TextUtils.equals(page?.aiStyle,"2")
        TvLogHelper.debug("abcContentView", "uploadContentView: SensorDetailSuggest cvId1 = ${Constant.contentViewSwitch}")
        val data = map?.get(child?.id)

        if (data is List<*>) {
            data.forEachIndexed { position, o ->
                var pos = position

                // Example: viewType 4 and recommendPosition 6 give pos 6 only for the
                // sixth-indexed item, so its index is "7"; every other position keeps its own
                // value.
                if (recommendPosition >= viewType && recommendPosition == position) {
                    pos = recommendPosition
                }
                var uploadPos = suppleLayoutIndex
                val index = (pos+ 1).toString()
                // Container position as text: 0-based for the two named activity contexts, 1-based
                // elsewhere, so container index 2 gives "2" or "3".
                var topicPos =
                    if (null != parent && parent.getContext().javaClass.name == "com.renrofen.user.v2.MemberCenterActivity") {
                        uploadPos.toString()
                    } else if (null != parent && parent.getContext() is ExitActivity) {
                        uploadPos.toString()
                    } else {
                        (uploadPos + 1).toString()
                    }
                // Triple of item position, container position and the binding string;
                // AutoValueData derives index, topicPosition, topicId and topicName from it.
                val triple = Triple(index, topicPos, currentValue)

                when {
                    // Example with viewType 4: if recommendPosition is 2, positions 0 to 3 are
                    // reported; if it is 6, only position 6 is.
                    isAi || (position < viewType && recommendPosition < viewType) || (recommendPosition >= viewType && recommendPosition == position) -> {
                        // this layout is never reported, stop the whole upload
                        if (tag == "double_222") {
                            return
                        }
                        // Sub-program support decides whether the flag check and extra data use
                        // the poster's current alternate image.
                        val supportSensorData = PosterSensorDataUtil.supportSubProgram(page,o)
                        val imageIndex =
                            getAlternateImageIndex(supportSensorData, listView)
                        // A Program counts as reported according to PosterSensorDataUtil, per
                        // image index when sub-programs are supported; the other two types are
                        // checked by their own flag being 0.
                        if (((o is Program) && !PosterSensorDataUtil.isUpload(o, imageIndex, supportSensorData))
                            || (o is Row && 0 == o.isUpload())
                            || (o is AutoSuggest.DataBean && 0 == o.isUpload)
                        ) {
                            val extraData = JSONObject()

                            // Programs in a tabbed group add the tab title stored in the sensor
                            // data store under their groupId.
                            val groupId = (o as? Program)?.groupId
                            if ((o is Program) && !TextUtils.isEmpty(groupId)) {
                                val tabTitle =
                                    sen?.dataStore?.get(groupId)
                                if (tabTitle is String) {
                                    try {
                                        extraData.put("tabTitle", tabTitle)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            val tmp = fillFromBean(AutoValueData(
                                triple = triple,
                                currentSubProgramIndex = imageIndex), o).apply {
                                topicId = page?.blockId
                                topicName = page?.blockTitle
                                topicPosition = (uploadPos + 1).toString()
                                // masterplateid carries the page's layout code into the
                                // contentView event.
                                masterplateid = page?.layoutCode
                            }


                            // The last argument adds fields for the current alternate image; its
                            // keys are merged after the other fields and can overwrite them.
                            trackContentViewExtra(parent?.context, tmp, s,
                                extraData, PosterSensorDataUtil.getUpdateContentViewSensorExtraData(
                                    o as Any?, imageIndex, supportSensorData)
                            )

                        } else if ((o is AutoThemeSuggest.DataBean && 0 == o.isUpload) ||
                            (o is SensorAutoData.DataBean && 0 == o.isUpload) ||
                            (o is TVData && 0 == o.isUpload)
                        ) {
                            // These beans get their positions only from the triple and are
                            // reported as itemShow, with the page's theme and layout code.
                            val tmp = fillFromBean(AutoValueData(triple), o)
                            trackItemShow(
                                parent?.context,
                                tmp,
                                false,
                                page,
                                themeId,
                                themeName,
                                layoutCode,
                                s
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports one Program for a given sub-program (alternate image) index, and only when the row's
     * bound Page matches the caller's page by blockId, supports sub-programs and the program at
     * that index is not yet flagged as reported. Its position comes from where the bean sits in
     * the row's data list.
     */
    fun uploadProgramView(itemState: ItemState?, supplement: String?, data: Any?, currentSubProgramIndex:Int, page: Page?) {
        if(data !is Program){
            return
        }
        val parent = itemState?.container
        val child = itemState?.itemView
        val map = itemState?.extras
        // A missing container or an item view not found in it gives an index used as is, 0 or -1,
        // for the container position below.
        val index = parent?.indexOfChild(child) ?: 0
        val tag = child?.tag
        val sen = SensorDataSdk.getSensorTarget(parent?.getContext())
        val id = child?.id
        val bindValue = sen?.getValue(id.toString())
        var targetPage : Page? = null
        if(sen!=null && bindValue is String){
            currentValue = bindValue
            targetPage = sen.getValue(getTopicPart(currentValue,true)) as Page
        }

        val supportSensorData = PosterSensorDataUtil.supportSubProgram(targetPage,data)
        // Stops when sub-programs are not supported or the caller's page is a different block than
        // the one bound to this row.
        if(!supportSensorData||page?.blockId!=targetPage?.blockId){
            return
        }

        if(PosterSensorDataUtil.isUpload(data, currentSubProgramIndex, supportSensorData)){
            return
        }

        val viewType = if (tag is String) {
            LayoutMapper.getLayoutType(tag).apply {
                TvLogHelper.debug("SuggestListView", "uploadContentView: layoutIndex = $this")
            }
        } else 0
        val audoList = map?.get(child?.id)
        if (audoList is List<*>) {
            // indexOf compares with equals; a bean not in the list gives -1, which becomes
            // position "0".
            val indexOf = audoList.indexOf(data)
            val position = if(recommendPosition >= viewType && recommendPosition == indexOf){
                recommendPosition
            } else {
                indexOf
            }

            val pos = (position + 1).toString()
            // Same 0-based or 1-based choice as in uploadContentView, based on the context's
            // class.
            val topicPos =
                if (null != parent && parent.getContext().javaClass.name == "com.renrofen.user.v2.MemberCenterActivity") {
                    index.toString()
                } else if (null != parent && parent.getContext() is ExitActivity) {
                    index.toString()
                } else {
                    (index + 1).toString()
                }
            val valueData = AutoValueData(Triple(pos, topicPos, currentValue), currentSubProgramIndex)
            val extraData = JSONObject()


            val
                    groupId = (data as? Program)?.groupId
            if (!TextUtils.isEmpty(groupId)) {
                val tabTitle =
                    sen?.dataStore?.get(groupId)
                if (tabTitle is String) {
                    try {
                        extraData.put("tabTitle", tabTitle)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            // fillFromBean marks the Program and its sub-program at currentSubProgramIndex as
            // reported, so a second call for the same image returns at the isUpload check.
            val valuePrg = fillFromBean(valueData, data)
            valuePrg.topicId = targetPage?.blockId
            valuePrg.topicName = targetPage?.blockTitle
            valuePrg.topicPosition = (index + 1).toString()
            valuePrg.masterplateid = targetPage?.layoutCode

            trackContentViewExtra(parent?.context, valuePrg, supplement,
                extraData, PosterSensorDataUtil.getUpdateContentViewSensorExtraData(
                    data as Any?, currentSubProgramIndex, supportSensorData))
        }
    }


    /**
     * Sends a contentView event with no extra fields; Java callers can use it thanks to JvmStatic.
     */
    @JvmStatic
    fun trackContentView(
        context: Context?,
        value: AutoValueData?,
        supplement: String? = ""
    ) {
        trackContentViewExtra(context,value,supplement,null)
    }
    /**
     * Sends a contentView event only when Constant.contentViewSwitch is "1". Fields are written in
     * this order, each step able to overwrite earlier keys: the base fields from value, then every
     * key of extra, then blank original fields for the "paystay_" supplement, then every key of
     * extraData, and finally blank topic fields when the context is a SpecialActivity. Any
     * exception is logged and the event is dropped.
     */
    @JvmStatic
    fun trackContentViewExtra(
        context: Context?,
        value: AutoValueData?,
        supplement: String? = "",
        extra: JSONObject? = null,
        extraData:JSONObject? = null
    ) {
        val cvId = Constant.contentViewSwitch
        if (!TextUtils.equals("1", cvId)) {
            return
        }
        try {
            //绑定主题id名称 recommendPosition
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            // Public values set on the sensor target, in addition to the event body below.
            sensorTarget?.setPubValue(
                PubData("topicID", value?.topicId),
                PubData("topicName", value?.topicName),
                PubData("recommendPosition", value?.index),
                PubData("topicPosition", value?.topicPosition)
            )
            var type = value?.contentType
            // Items with action type ONE_CLICK_REZ are reported with content type CATEGORY_TREE
            // instead of their own.
            if (value?.actionType == "ONE_CLICK_REZ") {
                type = "CATEGORY_TREE"
            }
            sensorTarget?.putValue("firstLevelProgramType", value?.firstLevelProgramType)
            sensorTarget?.putValue("secondLevelProgramType", value?.secondLevelProgramType)
            sensorTarget?.putValue(
                "original_substanceid",
                sensorTarget.getValue("original_substanceid", ""))
            sensorTarget?.putValue(
                "original_substancename",
                sensorTarget.getValue("original_substancename", "")
            )

            val json =JSONObject().apply {
                put("substanceid", value?.id ?: "")
                put("substancename", value?.title ?: "")
                put("contentType", type ?: "")
                put("topicID", value?.topicId ?: "")
                put("topicName", value?.topicName ?: "")
                put("topicPosition", value?.topicPosition ?: "")
                put("recommendPosition", value?.index)
                // Both position keys carry the same value, the item position from the triple.
                put("subRecommendPosition", value?.index)
                put("resultIdStorey", value?.resultIdStorey ?: "")
                put("tacticMsg", value?.tacticMsg ?: "")
                put("dataMsg", value?.dataMsg ?: "")
                put("actiontype", value?.actionType ?: "")
                put("recommendTitle", value?.recommendTitle ?: "")
                put("scene", value?.scene ?: "")
                put("buttonName", "")

            }

            extra?.run {
                val keys = this.keys()
                while (keys.hasNext()){
                    val key = keys.next()
                    json.put(key,this.get(key))
                }
            }

            if("paystay_" == supplement){
                json.put("original_substanceid", "")
                json.put("original_substancename", "")
            }

            extraData?.run {
                val keys = keys()
                while (keys.hasNext()){
                    // Each key is copied in its own try, so one failing key does not stop the rest
                    // from being merged.
                    try {
                        val key = keys.next()
                        val object1 = extraData.get(key)
                        json.put(key,object1)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                }
            }

            // SpecialActivity pages always report blank topic fields, whatever earlier steps set.
            if (context is SpecialActivity){
                json.run {
                    put("topicID","")
                    put("topicName","")
                    put("topicPosition","")
                }
            }
            sensorTarget?.trackEvent(
                "contentView",
                json)
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "putAutoValue: ${e.message}")
        }
    }
    /**
     * Sends itemShow, or itemClick when click is true. Shows are dropped unless
     * Constant.itemViewSwitch is "1", but clicks are always sent. topicId and topicName fall back
     * to the page's blockId and blockTitle when empty, and that block id is also used to look up
     * section_id and scene_id. Any exception is logged and nothing more is sent.
     */
    @JvmStatic
    fun trackItemShow(
        context: Context?,
        value: AutoValueData?,
        click: Boolean = false,
        page: Page? = null,
        themeId:String?,
        themeName:String?,
        thBlockCode:String?,
        supplement:String? =""
    ) {
        if (!click && !TextUtils.equals(Constant.itemViewSwitch, "1")) {
            return
        }
        try {
            val blockId = if (TextUtils.isEmpty(value?.topicId)) {
                page?.blockId ?: ""
            } else {
                value?.topicId
            }

            val blockTitle = if (TextUtils.isEmpty(value?.topicName)) {
                page?.blockTitle ?: ""
            } else {
                value?.topicName
            }
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            if (sensorTarget != null) {
                sensorTarget.putValue(
                    "contentType",
                    value?.contentType
                )
                sensorTarget.putValue(
                    "firstLevelProgramType",
                    value?.firstLevelProgramType ?: ""
                )
                sensorTarget.putValue(
                    "secondLevelProgramType",
                    value?.secondLevelProgramType ?: ""
                )
                sensorTarget.putValue("module_sort", value?.index)
                sensorTarget.putValue("weight", value?.weight)
                sensorTarget.putValue("substancecode", value?.tcCode ?: "")
                // The cast assumes the stored isItemFlow value is a Boolean; a failed cast lands
                // in the catch below.
                val isItemFlow = sensorTarget.getValue("isItemFlow",false) as Boolean
                val json = JSONObject().apply {
                    put("substanceid", value?.id ?: "")
                    put("substancename", value?.title ?: "")
                    put("substancecode", value?.tcCode ?: "")
                    put("topicID", blockId)
                    put("topicName", blockTitle)
                    // Missing positions default to "0" for topicPosition and "1" for
                    // recommendPosition, here and in the click public values.
                    put("topicPosition", value?.topicPosition ?: "0")
                    put("recommendPosition", value?.index ?: "1")
                    put("isItemFlow", isItemFlow)
                    // isItemTheme is true only when the page's isAI value is "7".
                    put("isItemTheme", page?.isAI == "7")
                    put("themeId", themeId?:"")
                    put("themeName", themeName?:"")
                    put("thBlockCode", thBlockCode?:"")
                    put("log_id", if (!value?.log_id.isNullOrEmpty()) value?.log_id else "")
                    put("section_id", getSectionId(sensorTarget,blockId))
                    put("scene_id", getSceneId(sensorTarget,blockId))
                    put("exp_id", if (!value?.exp_id.isNullOrEmpty()) value?.exp_id else "")
                    put("strategy_id", if (!value?.strategy_id.isNullOrEmpty()) value?.strategy_id else "")
                    put("retrieve_id", if (!value?.retrieve_id.isNullOrEmpty()) value?.retrieve_id else "")

                    if("paystay_" == supplement){
                        put("original_substanceid", "")
                        put("original_substancename", "")
                    }
                }

                if (click) {
                    //点击上报 - log_id + section_id + scene_id + exp_id + strategy_id+ retrieve_id
                    sensorTarget.setNextSensorParam(JSONObject().apply {
                        if (TextUtils.equals(value?.title, "更多")){
                            put("scene_id", getSceneId(sensorTarget,blockId))
                        } else {
                            put("log_id", if (value?.log_id.isNullOrEmpty()) {
                                ""
                            } else {
                                value?.log_id
                            })
                            put("scene_id", getSceneId(sensorTarget,blockId))
                            put("section_id", getSectionId(sensorTarget,blockId))
                            put("exp_id", if (!value?.exp_id.isNullOrEmpty()) value?.exp_id else "")
                            put("strategy_id", if (!value?.strategy_id.isNullOrEmpty()) value?.strategy_id else "")
                            put("retrieve_id", if (!value?.retrieve_id.isNullOrEmpty()) value?.retrieve_id else "")
                            put("weight", value?.weight)
                        }
                    })
                    val logId = if (value?.log_id.isNullOrEmpty()) {
                        ""
                    } else {
                        value?.log_id
                    }

                    // Click-only public values, including masterplateid, which the show path does
                    // not set.
                    sensorTarget.setPubValue(PubData("log_id", logId))
                    sensorTarget.setPubValue(PubData("topicID", blockId))
                    sensorTarget.setPubValue(
                        PubData(
                            "topicName", blockTitle
                        )
                    )
                    sensorTarget.setPubValue(
                        PubData(
                            "topicPosition", value?.topicPosition ?: "0"
                        )
                    )
                    sensorTarget.setPubValue(
                        PubData(
                            "recommendPosition", value?.index ?: "1"
                        )
                    )
                    sensorTarget.setPubValue(
                        PubData(
                            "masterplateid", value?.masterplateid ?: ""
                        )
                    )
                    // The "paystay_" supplement also sets a fixed playSource public value for
                    // clicks.
                    if("paystay_" == supplement){
                        sensorTarget.setPubValue(PubData("playSource", "其它"))
                    }
                    sensorTarget.trackEvent(
                        "itemClick",
                        json)
                } else {
                    sensorTarget.trackEvent(
                        "itemShow",
                        json)
                }
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "putItemShowValue: ${e.message}")
        }
    }

    /**
     * Reports show or click for the three bean types that carry their own flags; other data is
     * ignored. juHeIndex becomes the item position and index the topic position as given, with no
     * +1, while currentValue comes from the last upload call.
     */
    @JvmStatic
    fun trackItemSensor(
        context: Context?,
        data: Any?,
        juHeIndex: String,
        index: Int,
        click: Boolean,
        page: Page?,
        themeId:String?,
        themeName:String?,
        thBlockCode:String?,
        supplement:String? = ""
    ) {
        if (
        data is SensorAutoData.DataBean ||
            data is TVData ||
                data is AutoThemeSuggest.DataBean
        ) {
            // fillFromBean flags the bean as reported here even though trackItemShow may drop the
            // event when its switch is off.
            val value = fillFromBean(AutoValueData(Triple(juHeIndex, index.toString(), currentValue)), data)
            value.masterplateid = page?.layoutCode ?: ""
            trackItemShow(context, value, click, page, themeId, themeName, thBlockCode,supplement)
        }
    }

    /**
     * Sets the upload flag of each known bean type in a list back to 0, so those items pass the
     * not-yet-reported checks again; a non-list argument does nothing. SeriessubDetail and
     * MatchBean.Match flags are left as they are.
     */
    private fun resetUploadFlags(array: Any?) {
        if (array is List<*>) {
            array.forEachIndexed { index, any ->
                if(any is Program){
                    // Program flags, including any per-sub-program ones, are cleared through
                    // PosterSensorDataUtil.
                    PosterSensorDataUtil.resetUpload(any)
                }else if(any is Row){
                    any.setUpload(0)
               } else if(any is AutoSuggest.DataBean){
                    any.isUpload = 0
                } else if(any is AutoThemeSuggest.DataBean){
                    any.isUpload = 0
                } else if(any is SensorAutoData.DataBean){
                    any.isUpload = 0
                } else if(any is TVData){
                    any.isUpload = 0
                }
            }
        }
    }

}
