/*
 * Holds the playback definitions offered for one video and decides which one is current. setData
 * takes a KttvNetVideoInfo, reverses its definition list in place, may put an "auto" entry at the
 * head, indexes entries by display name, resolves the current definition and notifies observers.
 * Resolution prefers the code saved in the config store, then the focused default from
 * PlayerSettingUtil, and steps down DEFINITION_ORDER when neither is offered, reporting a
 * downgrade through the listener. Track-type data is read through the same lookups from the tracks
 * list.
 */
package com.renrofen.plugin.player.player

import android.text.TextUtils
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.player.player.util.PlayerSettingUtil
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo
import java.util.Observable
import java.util.Observer

class DefinitionData(
        var listener: DefinitionResetListener?
) : Observable() {

    companion object {
        /**
         * dataType starts at TYPE_UNSET, and setData sets it to TYPE_INFO; every typed getter
         * returns empty, null or false while it is unset.
         */
        const val TYPE_UNSET = -1
        const val TYPE_INFO = 0
        const val TYPE_TRACK = 1
        const val TAG = "DefinitionData"
        /**
         * Listed from lowest to highest, so findFallbackDefinition moves to lower definitions as
         * the index decreases.
         */
        private val DEFINITION_ORDER = listOf(
                "sd",// 标清
                "hd",// 高清
                "shd",// 超清
                "fhd",// 蓝光
                "uhd",// 4K
                "8kuhd"// 8K
        )

        fun getDefinitions(): List<String> {
            return DEFINITION_ORDER
        }

        /**
         * Codes outside this table, including "auto", get the generic label.
         */
        fun getDefinitionLabel(definition: String): String {
            return when (definition) {
                "hd" -> "高清"
                "sd" -> "标清"
                "fhd" -> "蓝光"
                "shd" -> "超清"
                "uhd" -> "4K"
                "8kuhd" -> "8K"
                else -> "其他"
            }
        }
    }

    var dataType = TYPE_UNSET
        private set

    val isInfoType: Boolean
        get() = (dataType == TYPE_INFO)
    val isTrackType: Boolean
        get() = (dataType == TYPE_TRACK)

    /**
     * Mirrors the "auto" flag that setDefinition writes.
     */
    val isAutoSelected: Boolean
        get() = StorageManager.getConfig().getBoolean("auto", false)

    val proportion: Int
        get() = StorageManager.getConfig().getInt("proportion", 0)

    /**
     * Counts the names built by setData, which include the prepended "auto" entry when one was
     * added.
     */
    val definitionCount: Int
        get() = definitionNames.size

    /**
     * Elements are DefnInfo for info data and DefinitionTrack for track data; findDefinition casts
     * them to the type its caller names.
     */
    val definitionList: List<Any>?
        get() = when {
            isInfoType -> videoInfo?.definitionList
            isTrackType -> tracks
            else -> null
        }

    /**
     * Keyed by display name (defnName), not by definition code.
     */
    private val infoByName = HashMap<String, Any?>()
    private val definitionNames = ArrayList<String>()

    var videoInfo: KttvNetVideoInfo? = null

    // track type

    var tracks: List<DefinitionTrack>? = null
    private val resetMessageFormat = "当前内容不支持%s，已为您自动降级至%s"

    var hideVip = false

    var hasData = false

    /**
     * A single entry wins outright; otherwise the saved or focused code is checked against the
     * list and replaced by a fallback when absent.
     */
    private fun resolveDefinition() {
        val list = definitionList
        // A one-entry list never gets the "auto" head, because setData adds it only when there is
        // more than one entry.
        if (list?.size == 1) {
            currentDefinition = getDefinitionAt(0)
            return
        }
        currentDefinition = (StorageManager.getConfig().getString("definition", "")).takeIf {
            !TextUtils.isEmpty(it)
        } ?: PlayerSettingUtil.getFocusedDefinition()

        var matchedDefinition: Any? = null

        when {
            isInfoType -> matchedDefinition = findDefinition<KttvNetVideoInfo.DefnInfo> {
                it.defn == currentDefinition
            }
            isTrackType -> matchedDefinition = findDefinition<DefinitionTrack> {
                it.defn == currentDefinition
            }
        }
        if (matchedDefinition == null) {
            currentDefinition = findFallbackDefinition(currentDefinition)
        }
    }

    /**
     * Returns "auto" when def is not in DEFINITION_ORDER or nothing at or below its index is
     * offered.
     */
    private fun findFallbackDefinition(def: String): String {
        val defIndex = DEFINITION_ORDER.indexOf(def)
        if (defIndex >= 0) { // if equal to -1, this definition is not in DEFINITION_ORDER, fall back to auto.
            var decrIndex = defIndex
            // Walks from the found index toward 0 and takes the first entry whose defn equals the
            // code there. For example, if index 3 misses and index 2 matches, index 2 is returned
            // and the downgrade is reported.
            while (decrIndex > -1) {
                if (isInfoType) {
                    findDefinition<KttvNetVideoInfo.DefnInfo> { it.defn == DEFINITION_ORDER[decrIndex] }
                            ?.let { matchedDefinition ->
                                if (decrIndex < defIndex) {
                                    listener?.onDefinitionReset(String.format(resetMessageFormat, getDefinitionLabel(def), getDefinitionLabel(matchedDefinition.defn)))
                                    // Cleared so a downgrade message goes out at most once per
                                    // listener.
                                    listener = null
                                }
                                return matchedDefinition.defn
                            }
                } else if (isTrackType) {
                    findDefinition<DefinitionTrack> { it.defn == DEFINITION_ORDER[decrIndex] }
                            ?.let { matchedDefinition ->
                                if (decrIndex < defIndex) {
                                    listener?.onDefinitionReset(String.format(resetMessageFormat, getDefinitionLabel(def), getDefinitionLabel(matchedDefinition.defn)))
                                    listener = null
                                }
                                return matchedDefinition.defn
                            }
                }
                decrIndex--
            }
        }
        return "auto"
    }

    var currentDefinition: String = "auto"
        private set

    inline fun <reified T> castOrNull(data: Any): T? = data as? T

    @Suppress("UNCHECKED_CAST")
    fun <T> findDefinition(block: (T) -> Boolean): T? {
        return definitionList?.find {
            block(it as T)
        } as? T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> anyDefinition(block: (T) -> Boolean): Boolean {
        if (isInfoType) {
            videoInfo?.let { return it.definitionList.any { item -> block(item as T) } }
        } else if (isTrackType) {
            tracks?.let { return it.any { item -> block(item as T) } }
        }
        return false
    }

    fun getInfoByName(definition: String): Any? {
        return infoByName[definition]
    }

    /**
     * An out-of-range index gives an empty string.
     */
    fun getNameAt(index: Int): String {
        return if (index in 0 until definitionNames.size) {
            definitionNames[index]
        } else {
            ""
        }
    }

    /**
     * Returns the definition code, not the display name; an index at or past the end gives an
     * empty string.
     */
    fun getDefinitionAt(index: Int): String {
        if (isInfoType) {
            val list = videoInfo?.definitionList
            return if (list != null && list.size > index) list[index].defn else ""
        } else if (isTrackType) {
            val list = tracks
            return if (list != null && list.size > index) list[index].defn else ""
        }
        return ""
    }

    /**
     * Indexes the list directly, so the index must be within its size.
     */
    fun getDefinitionNameAt(index: Int): String {
        if (isInfoType) {
            val data = videoInfo
            if (data != null) return data.definitionList[index].defnName
        } else if (isTrackType) {
            val list = tracks
            if (list != null) return list[index].defName
        }
        return ""
    }

    fun findTrack(definition: String): DefinitionTrack? {
        if (isTrackType) {
            return tracks?.find { it.defn == definition }
        }
        return null
    }

    /**
     * The saved code is what resolveDefinition picks on the next setData, and the flag feeds
     * isAutoSelected.
     */
    fun setDefinition(definition: String) {
        currentDefinition = definition
        StorageManager.getConfig().put("definition", definition)
        StorageManager.getConfig().putBoolean("auto", definition == "auto")
    }

    /**
     * Order matters: the list is reversed before "auto" is prepended, so "auto" stays at index 0,
     * and names are built after that so they include it. For example [a, b, c] becomes [auto, c,
     * b, a]. A null hideAutoDefinition adds no "auto" entry and skips the replacement below.
     */
    fun setData(data: KttvNetVideoInfo?, hideAutoDefinition: Boolean? = false) {
        TvLogHelper.info(TAG, "setData: data: $data, hideAutoDefinition: $hideAutoDefinition")
        hasData = true
        videoInfo = data
        dataType = TYPE_INFO

        definitionNames.clear()
        infoByName.clear()
        var shouldAddAutoDefinition = false
        videoInfo?.definitionList?.let {
            TvLogHelper.info(TAG, "setData: definitionList item: ${it.map { it.defnName }}")
            // Reverses the caller's list in place, so the passed object itself changes.
            it.reverse()
            shouldAddAutoDefinition = it.size > 1 && hideAutoDefinition == false
        }
        if (shouldAddAutoDefinition) {
            KttvNetVideoInfo.DefnInfo().apply {
                this.defnName = "智能清晰度"
                this.defn = "auto" }.run {
                videoInfo?.definitionList?.add(0, this)
            }
        }
        // With null data, currentDefinition keeps its previous value.
        if (data != null) {
            data.definitionList?.forEach {
                definitionNames.add(it.defnName)
                infoByName[it.defnName] = it
            }
            resolveDefinition()
        }
        // Without an "auto" entry a saved "auto" finds no match and falls back to "auto", so the
        // video's own current definition is used instead, or an empty string if it has none.
        if (hideAutoDefinition == true && currentDefinition == "auto") {
            currentDefinition = data?.curDefinition?.defn ?: ""
        }
        // java.util.Observable notifies observers only after setChanged.
        setChanged()
        notifyObservers()
    }

    override fun addObserver(observer: Observer?) {
        super.addObserver(observer)
    }

    /**
     * Only info data can report VIP, and while hideVip is set every lookup misses, so the result
     * is false.
     */
    fun isVip(definition: String?): Boolean {
        if (dataType != TYPE_INFO) {
            return false
        }
        val data = videoInfo ?: return false
        val item = data.definitionList.find { TextUtils.equals(definition, it.defn) && !hideVip }
                ?: return false
        return item.isVip() == 1
    }


    /**
     * Drops observers, the listener and the data, but dataType, hasData, hideVip and
     * currentDefinition keep their values.
     */
    fun clearData() {
        deleteObservers()
        infoByName.clear()
        definitionNames.clear()
        videoInfo = null
        tracks = null
        listener = null
    }
}
