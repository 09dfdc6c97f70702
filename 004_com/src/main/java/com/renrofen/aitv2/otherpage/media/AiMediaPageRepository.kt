/*
 * Loads a media page and its column list from the CMS API and its program list from the search
 * API, all as raw response bodies.
 */
package com.renrofen.aitv2.otherpage.media

import com.renrofen.aitv2.net.HttpClient

import okhttp3.ResponseBody

object AiMediaPageRepository {
    private const val TAG = "AiMediaPageRepository"

    suspend fun getMediaPageInfo(mediaId: String): ResponseBody =
        HttpClient.getAiCmsApi().getMediaPageInfo(mediaId)

    /**
     * Page is sent before size, both as strings.
     */
    suspend fun getColumnList(mediaId: String, size: Int, page: Int): ResponseBody =
        HttpClient.getAiCmsApi().getColumnList(mediaId, page.toString(), size.toString())

    private const val PROGRAM_SORT_TYPE_TIMESTAMP = "timestamp"
    private const val PROGRAM_SORT_TYPE_HEATVALUE = "heatValue"

    /**
     * sortType 0 sorts by timestamp, and any other value, such as 1, sorts by heat value; page and
     * size stay integers here.
     */
    suspend fun getProgramList(mediaId: String, size: Int, page: Int, sortType: Int): ResponseBody =
        HttpClient.getSearchApi().getProgramList(null, mediaId, page, size, if(sortType == 0) PROGRAM_SORT_TYPE_TIMESTAMP else PROGRAM_SORT_TYPE_HEATVALUE)

}
