/*
 * Holds the definition list of the current Tencent video and the chosen definition, and tells
 * observers when the list changes. setVideoInfo is the entry point: it reverses the SDK list and
 * may prepend an "auto" entry. It then rebuilds a name list and a name-to-entry map, resolves the
 * current definition from stored preferences and notifies observers. Most lookups return empty or
 * null unless type is Tencent, which only setVideoInfo sets.
 */
package com.garrora.ai21.utils

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.ktx.showToast
import com.garrora.ai21.ktx.withAppContext
import com.renrofen.aitv2.globel.Logger2
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo
import java.util.Observable

/**
 * Extends java.util.Observable; observers are notified after each setVideoInfo and removed by
 * clear.
 */
class DefinitionData : Observable() {

    companion object {
        const val TYPE_TENCENT = 0
        const val TYPE_NONE = -1

        const val DEF_MSD = "msd"
        const val DEF_SD = "sd"
        const val DEF_HD = "hd"
        const val DEF_SHD = "shd"
        const val DEF_FHD = "fhd"
        const val DEF_UHD = "uhd"
        const val DEF_8KUHD = "8kuhd"
        const val DEF_DOLBY = "dolby"
        const val DEF_HDR10 = "hdr10"

        const val TAG = "DefinitionData"
        const val KEY_DEFINITION_AUTO = "definition_auto" //是否为定位到最适合的清晰度
        const val KEY_PROPORTION = "proportion"
        const val KEY_DEFINITION = "definition"
        const val KEY_SKIP = "skip"
        const val KEY_SPEED = "SPEED"
        const val KEY_TEMP_DEFINITION = "tempDefinition"        // 临时切换的清晰度

        /**
         * Ordered from lowest to highest quality, which findBelowSuitDefinition relies on when
         * stepping down; msd, dolby and hdr10 are not in it.
         */
        private val supportedDefinitions: List<String> = listOf(DEF_SD, DEF_HD, DEF_SHD, DEF_FHD, DEF_UHD, DEF_8KUHD)

        /**
         * 获取清晰度列表
         */
        fun getSupportedDefinitionList(): List<String> {
            return supportedDefinitions
        }

        /**
         * 获取清晰度名称
         */
        fun getDefinitionLabel(definition: String): String {
            return when (definition) {
                DEF_SD -> "标清"
                DEF_HD -> "高清"
                DEF_SHD -> "超清"
                DEF_FHD -> "蓝光"
                DEF_UHD -> "4K"
                DEF_8KUHD -> "8K"
                else -> "其他"
            }
        }
    }

    private val tipFormat = "当前内容不支持%s，已为您自动降级至%s"
    private val definitionInfoMap = HashMap<String, Any>()
    /**
     * Both caches are keyed by display name and refilled only by setVideoInfo; getDefinitionCount
     * counts the names, so an added auto entry is included.
     */
    private val definitionNames = ArrayList<String>()

    private var videoInfo: KttvNetVideoInfo? = null
    /**
     * Stays "auto" until setVideoInfo resolves it or setCurDefinition changes it; clear leaves it
     * and type untouched.
     */
    private var curDefinition = "auto"
    var type: Int = TYPE_NONE
        private set

    inline fun <reified T> castTo(data: Any): T? {
        return data as? T
    }

    private fun initCurDefinition() {
        // A single entry is taken as is, and setVideoInfo adds auto only to longer lists.
        // Otherwise the stored choice is kept only if the video offers it; a stored "auto" matches
        // the added entry.
        val defList = getDefinitionList()
        if (defList != null && defList.size == 1) {
            curDefinition = getDefinitionAt(0)
        } else {
            curDefinition = getPref(KEY_DEFINITION, "auto") as String
            val def = if (isTencent()) findDefnInfo<KttvNetVideoInfo.DefnInfo> { it.defn == curDefinition } else null
            if (def == null) {
                // Also reached when the list is null or empty; a stored "auto" then comes back
                // unchanged, as its index is -1.
                curDefinition = findBelowSuitDefinition(curDefinition)
            }
        }
    }

    // 根据给定的清晰度，返回一个当前清晰度列表中最接近的，属于较差画质的清晰度
    // 如果给定的清晰度，库中已经存在，就直接返回这个清晰度
    private fun findBelowSuitDefinition(definition:String):String{
        // Example: stored "uhd" on a video offering sd, hd and shd starts at index 4, misses uhd
        // and fhd, and finds shd. It shows a toast naming both labels because it stepped down,
        // then returns "shd".
        val pos = supportedDefinitions.indexOf(definition)
        if(pos >= 0){
            for (i in pos downTo 0){
                if (isTencent()) {
                    val def = findDefnInfo<KttvNetVideoInfo.DefnInfo> { it.defn == supportedDefinitions[i] }
                    if (def != null) {
                        if(i < pos) {
                            withAppContext {
                                showToast(it, String.format(tipFormat, getDefinitionLabel(definition), getDefinitionLabel(def.defn)))
                            }
                        }
                        return def.defn
                    }
                }
            }
        }
        // Also reached when the definition is not in the supported list or the type is not Tencent.
        return "auto"
    }


    @Suppress("UNCHECKED_CAST")
    fun <T> findDefnInfo(block: (T) -> Boolean): T? {
        var defnInfo: T? = null
        if (isTencent()) {
            // Each raw entry is cast to T unchecked, so the predicate must expect DefnInfo; the
            // first match wins.
            videoInfo?.definitionList?.firstOrNull { block(it as T) }?.also { defnInfo = it as T }
        }
        return defnInfo
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> containsDefnInfo(block: (T) -> Boolean): Boolean {
        if (isTencent()) {
            videoInfo?.let { it.definitionList.forEach { def -> if (block(def as T)) return true } }
        }
        return false
    }

    fun getProportion() = getPref(KEY_PROPORTION, 0) as Int

    fun getCurDefinition(): String = curDefinition

    fun getDefinitionAt(pos: Int): String {
        if (isTencent()) {
            videoInfo?.definitionList?.also {
                // An index past the end gives an empty string, as a missing list or a non-Tencent
                // type does.
                if (it.size > pos) return it[pos].defn
            }
        }
        return ""
    }

    fun getDefnNameAt(pos: Int): String {
        if (isTencent()) {
            videoInfo?.run { return definitionList[pos].defnName }
        }
        return ""
    }

    fun getDefinitionCount(): Int {
        return definitionNames.size
    }

    fun getDefnInfo(definitionName: String): Any? {
        if (definitionInfoMap.containsKey(definitionName)) {
            return definitionInfoMap[definitionName]
        }
        return null
    }

    fun getDefinitionNameAt(pos: Int): String {
        return if (pos < 0 || pos >= definitionNames.size) "" else definitionNames[pos]
    }

    fun getVideoInfo() = videoInfo

    fun getDefinitionList(): List<Any>? {
        if (isTencent()) {
            videoInfo?.also { return it.definitionList }
        }
        return null
    }

    fun isDefinitionAuto() = getPref(KEY_DEFINITION_AUTO, false) as Boolean

    fun isTencent() = type == TYPE_TENCENT

    fun isVipDefinition(definition: String?): Boolean {
        Logger2.debug(TAG, "isVipDefinition===mType=$type===$type==${isTencent()}")
        Logger2.debug(TAG, "isVipDefinition====$definition....${!Ai21Config.instant.isTCVip()}")
        if (isTencent()) {
            videoInfo?.run {
                // Returns true only for a non-VIP user when the first matching entry has isVip()
                // equal to 1; a VIP user always gets false.
                for (def in videoInfo!!.definitionList) {
                    Logger2.debug(TAG, "=======${definition}=========${def.defn}=======${def.isVip()}")
                    if (definition == def.defn) {
                        if (!Ai21Config.instant.isTCVip()) {//未vip
                            return (1 == def.isVip())
                        }
                    }
                }
            }
            return false
        }
        return false
    }

    fun clear() {
        // Drops every observer too, so anything that should hear the next setVideoInfo must
        // register again.
        deleteObservers()
        definitionInfoMap.clear()
        definitionNames.clear()
        videoInfo = null
    }

    fun setProportion(proportion: Int) {
        setPref(KEY_PROPORTION, proportion)
    }

    fun setCurDefinition(definition: String) {
        curDefinition = definition
        setPref(KEY_DEFINITION, definition)
        // Choosing auto also sets the auto flag, so isDefinitionAuto follows the last call here.
        setPref(KEY_DEFINITION_AUTO, definition == "auto")
    }

    fun setVideoInfo(info: KttvNetVideoInfo?) {
        videoInfo = info
        type = TYPE_TENCENT
        definitionNames.clear()
        definitionInfoMap.clear()
        // Reverses the SDK list in place inside the passed object, then asks for auto only when
        // there are two or more entries; a null info or list gives false.
        val needAddAuto = videoInfo?.definitionList?.run {
            reverse()
            size > 1
        } ?: false
        if (needAddAuto) {
            videoInfo?.run {
                val def = KttvNetVideoInfo.DefnInfo()
                def.defnName = "智能清晰度"
                def.defn = "auto"
                // Put first, so after the reversal auto sits at index 0 and the real definitions
                // follow it.
                definitionList?.add(0, def)
            }
        }
        if (info != null) {
            val defList = info.definitionList ?: ArrayList<KttvNetVideoInfo.DefnInfo>()
            for (def in defList) {
                definitionNames.add(def.defnName)
                // Entries sharing a display name both stay in the name list, but the map keeps
                // only the later one.
                definitionInfoMap[def.defnName] = def
            }
            initCurDefinition()
        }
        // notifyObservers skips the observers unless setChanged runs first; both run even for a
        // null info.
        setChanged()
        notifyObservers()
    }

    // 仅替换视频信息，不刷新清晰度列表
    fun setVideoInfoRaw(info: KttvNetVideoInfo?) {
        // Leaves type, the name caches and curDefinition as they were and notifies no one, so they
        // may no longer match videoInfo.
        videoInfo = info
    }
}
