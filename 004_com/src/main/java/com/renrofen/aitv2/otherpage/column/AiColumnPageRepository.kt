/*
 * Fetches column page data and a column's program list from the CMS API, returning raw response
 * bodies for callers to parse.
 */
package com.renrofen.aitv2.otherpage.column

import com.renrofen.aitv2.net.HttpClient

import okhttp3.ResponseBody

object AiColumnPageRepository {
    private const val TAG = "AiColumnPageRepository"

    suspend fun getColumnPageInfo(columnId: String): ResponseBody =
        HttpClient.getAiCmsApi().getColumnPageInfo(columnId)

    /**
     * Size and page arrive in that order but are sent to the API as page then size, both converted
     * to strings.
     */
    suspend fun getProgramList(columnId: String, contentType: String, size: Int, page: Int, mediaId: String): ResponseBody =
        HttpClient.getAiCmsApi().getProgramList(columnId, contentType, page.toString(), size.toString(), mediaId)

}
