/*
 * Adapts either race content or collection content into one episode list. getEpisodeAt builds an
 * EpisodeItem from whichever lists have an entry at the given position. getSubItems returns the
 * raw list, and getTencentSubContents converts it through ContentConverter.
 */
package com.renrofen.plugin.player.player.race

import com.renrofen.ContentConverter
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.TxProgramCollectionContent

/**
 * 剧集列表数据来源
 * <p>
 * 增加适配竞速方便原内容Model而设置的兼容类
 * </p>
 *
 */
class RaceEpisodeSource {
    /**
     * 竞速列表相关数据
     */
    var raceContent: RaceContent? = null
    var collectionContent: TxProgramCollectionContent? = null

    /**
     * 根据位置获取数据
     */
    fun getEpisodeAt(position: Int): EpisodeItem {
        val item = EpisodeItem()
        // An out-of-range position leaves that side null, so the item's getters fall back to the
        // other side or return empty strings.
        collectionContent?.data?.getOrNull(position)
            ?.let { item.collectionSubContent = it}
        raceContent?.subData?.getOrNull(position)
            ?.let {item.raceSubContent = it }
        return item
    }

    /**
     * 获取集数列表
     */
    fun getSubItems():List<*>{
        // Race data wins when both sources are set, which matches getTencentSubContents, where the
        // race conversion is assigned last.
        raceContent?.subData?.let {
            return it
        }
        collectionContent?.data?.let {
            return it
        }
        return emptyList<Any>()
    }



    /**
     * 获取腾讯相关的集数信息
     */
    fun getTencentSubContents():List<TencentSubContent>{
        var list:List<TencentSubContent> = emptyList<TencentSubContent>()
        collectionContent?.let {
            list = ContentConverter.txProgramSubListToTencentSubs(it, it.data)
        }
        raceContent?.let {
            list = ContentConverter.raceSubListToTencentSubs(it.subData)
        }
        return list
    }

}
