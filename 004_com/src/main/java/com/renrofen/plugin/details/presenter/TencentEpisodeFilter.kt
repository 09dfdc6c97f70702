/*
 * Returns the non-trailer episodes that have a matching trailer, in input order. Each one gets
 * isShowTrailer set unless the matching trailer's payStatus is 12. A trailer has positiveTrailer
 * "1" and an originalEpisode other than "0". Entries with a null or empty episode are skipped, and
 * a null list yields an empty list.
 */
package com.renrofen.plugin.details.presenter

import com.renrofen.cms.bean.TencentSubContent

/**
 * 腾讯相关
 *
 * 过滤广告正片
 *
 */
object TencentEpisodeFilter {

    @JvmStatic
    fun filterEpisodes(list: List<TencentSubContent>?): List<TencentSubContent> {
        if (list == null) {
            return emptyList()
        }

        /**
         * 其余的剧集
         */
        val allEpisodes = ArrayList<TencentSubContent>()

        /**
         * 广告正片
         */
        val trailerEpisodes = ArrayList<TencentSubContent>()

        for (item in list) {
            if (item.episode.isNullOrEmpty()) {
                continue
            }

            if (item.positiveTrailer == "1"
                && "0" != item.originalEpisode
            ) {//positiveTrailer是1表示广告正片  originalEpisode是0表示非正式
                trailerEpisodes.add(item)
            } else {
                allEpisodes.add(item)
            }
        }

        val map = LinkedHashMap<String?, TencentSubContent>()
        for (item in trailerEpisodes) {
            // When several trailers share an episode, the last one overwrites the others, so its
            // payStatus decides the flag.
            map[item.episode] = item
        }

        val temp = ArrayList<TencentSubContent>()

        // Example: normal ep 2 plus trailer ep 2 with payStatus 12 returns ep 2 without the flag.
        // Normal episodes with no trailer are dropped.
        for (item in allEpisodes) {
            val trailerItem = map[item.episode]
            if (trailerItem != null) {
                if (trailerItem.payStatus != 12) { //payStatus 12 独占
                    item.isShowTrailer = true
                }
                temp.add(item)
            }
        }

        return temp

    }

}
