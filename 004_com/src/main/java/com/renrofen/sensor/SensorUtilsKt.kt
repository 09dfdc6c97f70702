/*
 * Stores and reads scene and section ids in the sensor target's data store, under keys formed by
 * joining a prefix (usually a page's blockId) directly to "scene_id" or "section_id".
 * recordSceneType takes the sceneType query value from a page's dataUrl, or from its first
 * program's dataUrl, and passes it to reportSceneForPage. That function builds a section value by
 * adding a label for the current page type, then writes both values under the page's blockId.
 * getSceneId and getSectionId read the values back with the same key scheme, so writers and
 * readers must agree on the blockId. Debug logging reads each key back after it is written.
 */
@file:JvmName("SensorUtilsKt")

package com.renrofen.sensor

import android.content.Context
import android.text.TextUtils
import com.renrofen.cms.bean.Page
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.utils.StringHelper

/**
 * Used as the base of log tags; logDataStoreValue appends "-" and its tag, giving for example
 * "SensorTop-put".
 */
const val TAG = "SensorTop"

/**
 * 保存场景ID和区域ID
 * @param prefix key前缀
 */
fun saveSceneAndSection(
    context: Context?,
    sceneId: String?,
    sectionId: String?,
    prefix: String? = ""
) {
    // If the SDK returns no target, nothing is stored and nothing is logged.
    val sensorTarget = SensorDataSdk.getSensorTarget(context)
    sensorTarget?.let {
        // Null ids are stored as "". With the default prefix "" the key is plain "scene_id", while
        // a null prefix is turned into the text "null" by string concatenation.
        it.dataStore.put(prefix + "scene_id", sceneId ?: "")
        it.dataStore.put(prefix + "section_id", sectionId ?: "")
        logDataStoreValue(it, prefix, "scene_id", sceneId)
        logDataStoreValue(it, prefix, "section_id", sectionId)
    }
}

/**
 * 保存页面区域id
 */
private fun saveSectionByPage(
    target: ISensorTarget?,
    page: Page?,
    sectionId: String?,
    tag: String? = ""
) {
    // A null page passes a null blockId, so the guard in saveSectionForBlock skips the write.
    saveSectionForBlock(target, page?.blockId, sectionId, tag)
}

/**
 * 根据blockId保存page区域ID
 * @param blockId 使用pageBlockId作为key前缀
 */
private fun saveSectionForBlock(
    target: ISensorTarget?,
    blockId: String?,
    sectionId: String?,
    tag: String?
) {
    // An empty or null blockId skips the write, so these calls never fill the bare "section_id"
    // key that saveSceneAndSection uses with no prefix. The debug log below still runs.
    if (!TextUtils.isEmpty(blockId) && target != null) {
        target.dataStore?.put(blockId + "section_id", sectionId ?: "")
    }
    logDataStoreValue(target, blockId, "section_id", tag)
}

/**
 * Returns (tag, video type) read from the "dcFlow" store. Each part defaults to "0", and detail
 * pages read their own pair of keys instead.
 */
fun getDoubleColumnTagPair(currentPage: String?, data: Any?): Pair<String, String> {
    /**
     *  根据当前页面从dcFlow存储中读取 doubleColumn_tag 的值
     */
    var doubleColumnTag = "0"
    var doubleColumnTagType = "0"
    var doubleColumnTagPair: Pair<String, String>
    // General-flow values are read first and are replaced only when the page is the detail page.
    doubleColumnTag = StorageManager.getNamedStore("dcFlow").getString("flowTag", "0")
    doubleColumnTagType = StorageManager.getNamedStore("dcFlow").getString("flowTagVideoType", "0")
    TvLogHelper.debug("TransferClass", "currentPage: $currentPage")
    if (isDetailPage(currentPage)) {
        doubleColumnTag = StorageManager.getNamedStore("dcFlow").getString("detailFlowTag", "0")
        doubleColumnTagType = StorageManager.getNamedStore("dcFlow").getString("detailFlowTagVideoType", "0")
    }
    doubleColumnTagPair = Pair(doubleColumnTag, doubleColumnTagType)
    TvLogHelper.debug(
        TAG,
        "doubleColumnTagSwitchPair" +
                " tag = $doubleColumnTag" +
                " ,type = $doubleColumnTagType" +
                " ,setCompleteView data = $data"
    )
    return doubleColumnTagPair
}


/**
 * 根据blockId获取section 区域ID
 */
fun getSectionId(
    target: ISensorTarget?,
    blockId: String?
): String? {
    // Uses the same blockId + "section_id" key that saveSectionForBlock writes. It returns null if
    // the target, the store or the entry is missing, and the cast expects the stored value to be a
    // String.
    logDataStoreValue(target, blockId, "section_id", "get")
    return target?.dataStore?.get(blockId + "section_id") as String?
}


/**
 * Same lookup as getSectionId, using the "scene_id" suffix.
 */
fun getSceneId(
    target: ISensorTarget?,
    blockId: String?
): String? {
    logDataStoreValue(target, blockId, "scene_id", "get")
    return target?.dataStore?.get(blockId + "scene_id") as String?
}


fun isH5Page(currentPage: String?): Boolean {
    // TextUtils.equals accepts null arguments, so these checks never throw on a null page name.
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_H5)
}

fun isCctvPage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_CCTV)
}

fun isDetailPage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_DETAIL)
}

fun isExitPage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_EXIT)
}

fun isMainViewPage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_MAIN_VIEW)
}

fun isMainFunctionPage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_MAIN_FUNCTION)
}

fun isMinePage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_MINE)
}

fun isPayPage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_PAY)
}

fun isPayStayPage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_PAY_STAY)
}

fun isSearchPage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_SEARCH)
}

fun isItemDetailPage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_ITEM_DETAIL)
}

fun isSpecialPage(currentPage: String?): Boolean {
    return TextUtils.equals(currentPage, Constant.ACTIVITY_PAGE_SPECIAL)
}


/**
 * 从原DataUrl地址中解析出sceneType
 */
fun parseSceneTypeFromDataUrl(page: Page?): String? {
    // A null or empty dataUrl is normalised to "" so that the fallback below can be tried.
    var url = if (TextUtils.isEmpty(page?.dataUrl)) "" else page?.dataUrl
    // 如果不能从DataUrl参数中解析出来，那么尝试从子ProgramData中获取
    if (TextUtils.isEmpty(url)) {
        // 从子ProgramData中尝试获取
        var programDataUrl = page?.programs?.getOrNull(0)?.dataUrl
        if (!TextUtils.isEmpty(programDataUrl)) {
            url = programDataUrl
        }
    }
    var sceneTypeValue: String = ""
    // Returns "" rather than null when no URL or no sceneType is found. For example, a null page
    // gives "".
    if (!TextUtils.isEmpty(url)) {
        sceneTypeValue = parseSceneTypeParam(url)
    }
    TvLogHelper.debug(TAG, "parseDataUrlForSceneType: scenedId = $sceneTypeValue ,url == $url")
    return sceneTypeValue
}

/**
 * 解析sceneType并记录到数据存储中
 * 返回sceneType
 */
fun recordSceneType(
    context: Context?,
    currentPage: String?,
    page: Page?,
    tag: String? = ""
): String? {
    // Although the type is nullable, parseSceneTypeFromDataUrl always returns a non-null string.
    val sceneTypeValue: String? = parseSceneTypeFromDataUrl(page)
    TvLogHelper.debug(TAG, "parseDataUrlForSceneType: scenedId = $sceneTypeValue")
    // An empty scene type makes reportSceneForPage return without storing anything.
    reportSceneForPage(sceneTypeValue, context, currentPage, page, tag)
    return sceneTypeValue
}


private fun parseSceneTypeParam(url: String?): String {
    // Returns the value of the "sceneType" key, or "" when the parsed parameters have no such key.
    var params = StringHelper.parseQueryParams(url)
    for (key in params.keys) {
        if (TextUtils.equals("sceneType", key)) {
            return params.getValue(key)
        }
    }
    return ""
}

fun logCurrentPage(target: ISensorTarget?) {
    // Logs only in debug builds.
    if (Libs.get().isDebug()) {
        TvLogHelper.debug(
            Constant.TAG_CURRENT_ACTIVITY,
            "currentPage = ${target?.getValue("currentPageType")}"
        )
    }
}

fun logDataStoreValue(
    target: ISensorTarget?,
    blockId: String?,
    key: String?,
    tag: String? = "put"
) {
    // Reads the entry back under blockId + key, so the log shows the stored value and not the
    // argument that was passed in.
    if (Libs.get().isDebug()) {
        TvLogHelper.debug(
            "$TAG-$tag",
            "blockId = $blockId " +
                    ",  $key = ${target?.dataStore?.get(blockId + key)}"
        )
    }
}

/**
 * 根据页面类型记录scene和section字段
 */
fun reportSceneForPage(
    sceneTypeValue: String?,
    context: Context?,
    currentPage: String?,
    page: Page?,
    tag: String? = ""
) {
    // Empty or null scene types stop here, so the `?: ""` branches below never apply.
    if (sceneTypeValue.isNullOrEmpty()) return
    // The first matching page type wins. For example, with sceneType "abc" the mine page gives
    // "mine_abc" and an unlisted page gives "content_abc".
    val sectionTypeValue = if (isMinePage(currentPage)) {
        "mine_${sceneTypeValue ?: ""}"
    } else if (isSearchPage(currentPage)) {
        "search_${sceneTypeValue ?: ""}"
    } else if (isSpecialPage(currentPage)) {
        "special_${sceneTypeValue ?: ""}"
    } else if (isDetailPage(currentPage)) {
        "detailpage_${sceneTypeValue ?: ""}"
    } else if (isItemDetailPage(currentPage)) {
        "itemdetailpage_${sceneTypeValue ?: ""}"
    } else if (isPayStayPage(currentPage)) {
        "paystay_${sceneTypeValue ?: ""}"
    } else if (isPayPage(currentPage)) {
        "pay_${sceneTypeValue ?: ""}"
    } else if (isMainFunctionPage(currentPage)) {
        "vicepanel_${sceneTypeValue ?: ""}"
    } else if (isExitPage(currentPage)) {
        "exit_${sceneTypeValue ?: ""}"
    } else if (isCctvPage(currentPage)) {
        "mycctv_${sceneTypeValue ?: ""}"
    } else if (isH5Page(currentPage)) {
        "activity_${sceneTypeValue ?: ""}"
    } else {
        "content_${sceneTypeValue ?: ""}"
    }
    // The scene keeps the raw sceneType while the section gets the prefixed value, and both are
    // stored under page.blockId.
    saveSceneByPage(
        SensorDataSdk.getSensorTarget(context),
        page,
        sceneTypeValue,
        tag
    )
    saveSectionByPage(
        SensorDataSdk.getSensorTarget(context),
        page,
        sectionTypeValue,
        tag
    )
}

/**
 * 保存page场景id
 */
private fun saveSceneByPage(
    target: ISensorTarget?,
    page: Page?,
    sceneId: String?,
    tag: String? = ""
) {
    saveSceneForBlock(target, page?.blockId, sceneId, tag)
}

/**
 * 根据blockId保存page场景id
 * @param blockId 使用pageBlockId作为key前缀
 */
private fun saveSceneForBlock(
    target: ISensorTarget?,
    blockId: String?,
    sceneId: String?,
    tag: String?
) {
    // This mirrors saveSectionForBlock: there is no write without a blockId and a target, but the
    // debug log still runs.
    if (!TextUtils.isEmpty(blockId) && target != null) {
        target.dataStore?.put(blockId + "scene_id", sceneId ?: "")
    }
    logDataStoreValue(target, blockId, "scene_id", tag)
}
