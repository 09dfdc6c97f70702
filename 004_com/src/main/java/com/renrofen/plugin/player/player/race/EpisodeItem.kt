/*
 * Presents one episode, taken from either a race sub-content or a collection sub-content, through
 * a single set of getters. Most getters prefer the race field and fall back to the collection
 * field, returning an empty string when both are null. Because of the elvis chain, a race item
 * whose field is null still takes the collection value. getDefinitionConfig returns null instead
 * of an empty string.
 */
package com.renrofen.plugin.player.player.race

import com.renrofen.cms.bean.DefinitionConfig
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.TxProgramCollectionSubContent

class EpisodeItem {
    /**
     * 剧集相关数据
     */
    var raceSubContent:RaceSubContent? = null
    var collectionSubContent:TxProgramCollectionSubContent? = null

    fun getInjectId():String{
        return raceSubContent?.cInjectId?:collectionSubContent?.cInjectId?:""
    }
    fun getContentId(): String {
        return raceSubContent?.contentId?:collectionSubContent?.contentId?:""
    }
    fun getContentType(): String {
        return raceSubContent?.contentType?:collectionSubContent?.contentType?:""
    }
    fun getContentUuid(): String {
        return raceSubContent?.contentUUID?:collectionSubContent?.contentUUID?:""
    }


    fun getDefinitionConfig(): DefinitionConfig? {
        return raceSubContent?.definitionConfig?:collectionSubContent?.definitionConfig
    }


    fun getDrm(): String {
        return raceSubContent?.drm?:collectionSubContent?.drm?:""
    }



    fun getDuration(): String {
        return raceSubContent?.duration?:collectionSubContent?.duration?:""
    }


    /**
     * Pay status is read only from the collection item, so an item with race data alone always
     * gives an empty string.
     */
    fun getPayStatus():String{
        return collectionSubContent?.payStatus?:""
    }

    /**
     * For race items the program id is the race content id, the same value that getContentId
     * returns.
     */
    fun getProgramId():String{
        return raceSubContent?.contentId?:collectionSubContent?.programId?:""
    }
    /**
     * The collection fallback reads seriesSubUUID, a differently named field.
     */
    fun getSeriesContentUuid(): String {
        return raceSubContent?.seriesContentUUID?:collectionSubContent?.seriesSubUUID?:""
    }

    fun getSeriesSubId(): String {
        return raceSubContent?.seriesSubId?:collectionSubContent?.seriesSubId?:""
    }




    fun getTitle(): String {
        return raceSubContent?.title?:collectionSubContent?.title?:""
    }


    fun getVipFlag(): String {
        return raceSubContent?.vipFlag?:collectionSubContent?.vipFlag?:""
    }

    fun getVipProductId(): String {
        return raceSubContent?.vipProductId?:collectionSubContent?.vipProductId?:""
    }

}
