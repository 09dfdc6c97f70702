/*
 * Finds trailer entries (positiveTrailer "2") whose episode also occurs among the non-trailer
 * entries. It marks each of them with isShowTrailer in the input list and returns them in input
 * order. For example, normal ep 3, trailer ep 3 and trailer ep 4 give only trailer ep 3. Entries
 * with a null or empty episode are ignored.
 */
package com.renrofen.plugin.details.presenter

import com.renrofen.cms.bean.MaiduiduiSubContent

/**
 * 过滤广告正片
 */
object MaiduiduiEpisodeFilter {

    @JvmStatic
    fun filterEpisodesByTrailer(data: List<MaiduiduiSubContent>): List<MaiduiduiSubContent> {

        val responseTrailerIds = ArrayList<MaiduiduiSubContent>()
        val responseNormalIds = LinkedHashSet<String?>()

        data.forEach {
            if (!it.episode.isNullOrEmpty()) {
                if (it.positiveTrailer == "2") {
                    responseTrailerIds.add(it)
                } else {
                    responseNormalIds.add(it.episode)
                }
            }
        }

        val trailerData = ArrayList<MaiduiduiSubContent>()
        responseTrailerIds.forEach {
            if (responseNormalIds.contains(it.episode)) {
                trailerData.add(it)
            }
        }

        trailerData.forEach {
            if (data.contains(it)) {
                // indexOf returns the first element equal to it, and the flag is set on that
                // element.
                data[data.indexOf(it)].isShowTrailer = true
            }
        }

        return trailerData
    }
}
