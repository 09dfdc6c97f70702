/*
 * Fetches subscribe page data (the hot type list from the CMS API, and hot or floor media lists
 * from the big data API) and adds or removes subscribed media through the local media data source.
 */
package com.renrofen.aitv2.otherpage.subscribe

import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.media.MediaDataSourceSupport
import com.renrofen.aitv2.net.HttpClient
import com.renrofen.aitv2.room.Media

import okhttp3.ResponseBody

object AiSubscribePageRepository {
    private const val TAG = "AiSubscribePageRepository"

    /**
     * Requests the page identified by the configured hot type id, leaving the other filters null.
     */
    suspend fun getHotTypeList(): ResponseBody =
        HttpClient.cmsApi.getPage(null,null, AiTVConfig.instant.hotTypeId,null)
    //热播列表数据

    suspend fun getHotMediaList(dataUrl: String): ResponseBody =
            HttpClient.bigDataApi.getDataByUrl(dataUrl,AiTVConfig.instant.channelCode,
                    AiTVConfig.instant.version,AiTVConfig.instant.deviceId,0,12,"subscribemanage",0)

    /**
     * floorType picks the list kind: 0 and 2 map to popular_play, and 1 or any other value maps to
     * personal_recommend; floorType is also sent as the last argument.
     */
    suspend fun getNormalMediaList(floorType: Int): ResponseBody =
         HttpClient.bigDataApi.getMediaList(
             AiTVConfig.instant.appKey,AiTVConfig.instant.channelCode,
             AiTVConfig.instant.version, AiTVConfig.instant.deviceId,
            when (floorType) {
                0 -> "popular_play"
                1 -> "personal_recommend"
                2 -> "popular_play"
                else -> {
                    "personal_recommend"
                }
            }, "all_item_type", "all_category",0,12,"subscribemanage",floorType
        )

    suspend fun deleteMediaSubscribe(media: Media) {
        MediaDataSourceSupport.getInstance().deleteMedia(media)
    }

    suspend fun insertMediaSubscribe(media: Media) {
        MediaDataSourceSupport.getInstance().insertMedia(media)
    }
}
