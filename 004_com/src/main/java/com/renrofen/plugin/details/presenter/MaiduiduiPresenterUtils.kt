/*
 * Returns the trailer entries whose episode also appears on a non-trailer entry, and flags those
 * entries in the input list so the UI can show them.
 */
package com.renrofen.plugin.details.presenter

import com.renrofen.cms.bean.MaiduiduiSubContent
import kotlin.jvm.JvmStatic

object MaiduiduiPresenterUtils {
    /**
     * 返回与非预告剧集集数相同的预告剧集，并在 data 中标记 isShowTrailer
     */
    @JvmStatic
    fun filterPsLong(data :List<MaiduiduiSubContent>) : List<MaiduiduiSubContent>{
        val psLongData = ArrayList<MaiduiduiSubContent>()
        // Holds the episode values of non-trailer items. Items with a null or empty episode are
        // skipped above, so they never reach either list.
        val episodes = LinkedHashSet<String>()
        for (datum in data) {
            if (datum.episode.isNullOrEmpty()) {
                continue
            }
            if ("2" == datum.positiveTrailer){
                psLongData.add(datum)
            } else {
                episodes.add(datum.episode)
            }
        }
        // For example, a trailer for episode "3" is kept only if some non-trailer item also has
        // episode "3".
        psLongData.retainAll {
            episodes.contains(it.episode)
        }
        for (datum in psLongData) {
            // Writes isShowTrailer onto the caller's own list elements, so the input is changed as
            // well as the result returned.
            if (data.contains(datum)) {
                data[data.indexOf(datum)].isShowTrailer = true
            }
        }
        return psLongData
    }
}
