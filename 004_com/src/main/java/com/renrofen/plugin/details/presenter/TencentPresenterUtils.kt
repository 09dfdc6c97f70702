/*
 * Same trailer matching as the Maiduidui helper, for Tencent items: it keeps the trailers whose
 * episode matches a non-trailer entry and flags them in the input list.
 */
package com.renrofen.plugin.details.presenter

import com.renrofen.cms.bean.TencentSubContent
import kotlin.jvm.JvmStatic

object TencentPresenterUtils {
    /**
     * 返回与非预告剧集集数相同的预告剧集，并在 data 中标记 isShowTrailer
     */
    @JvmStatic
    fun filterPsLong(data :List<TencentSubContent>) : List<TencentSubContent>{
        val psLongData = ArrayList<TencentSubContent>()
        // Collects the episodes of non-trailer items. Entries with a null or empty episode were
        // skipped and never appear here.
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
        // For example, a trailer with episode "5" survives only when a regular item with episode
        // "5" exists.
        psLongData.retainAll {
            episodes.contains(it.episode)
        }
        for (datum in psLongData) {
            // The flag is set on the elements of the passed list, so the caller's items change as
            // a side effect.
            if (data.contains(datum)) {
                data[data.indexOf(datum)].isShowTrailer = true
            }
        }
        return psLongData
    }
}
