package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.bean.AiMediaPageWrapper
import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.bean.MediaProgrammes
import com.renrofen.aitv2.bean.TopMediaProgrammes
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.aitv2.net.HttpClient
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody

/**
 * Runs one request of PMSHttp off the main thread; the result is collected on the caller's
 * dispatcher.
 */
fun <T> httpFlow(request: suspend () -> T): Flow<T> = flow { emit(request()) }.flowOn(Dispatchers.IO)

/**
 * Second codes of the programme requests by column type: the column type is sent after them
 * (see MediaProgrammeModel.loadColumn).
 */
object PMSChannelCode {
    val SECOND_CODE_MAPPER: Map<String, String> = emptyMap()
}

/**
 * The player's requests: the programmes of a column, of a media (its top programme and the
 * recommended or local programmes) and the media page, over the AI CMS and big data APIs.
 */
object PMSHttp {

    private fun <T> parse(body: ResponseBody, type: Class<T>): T =
        GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
            .fromJson(body.bodyToString(), type)

    suspend fun requestVod(page: Int, pageSize: Int, firstCode: String, secondCode: String): MediaProgrammes =
        parse(
            HttpClient.getAiCmsApi().getProgramList(
                firstCode, secondCode.substringAfterLast(","), (page + 1).toString(), pageSize.toString(), ""
            ), MediaProgrammes::class.java
        )

    suspend fun requestRecommend(page: Int, pageSize: Int, contentId: String, positionId: String): MediaProgrammes =
        requestProgramme(positionId, page, pageSize, contentId)

    suspend fun requestLocalRecommend(page: Int, contentId: String, pageSize: Int): MediaProgrammes =
        requestProgramme("local", page, pageSize, contentId)

    private suspend fun requestProgramme(recommendType: String, page: Int, pageSize: Int, contentId: String): MediaProgrammes {
        val config = AiTVConfig.instant
        return parse(
            HttpClient.bigDataApi.getProgramme(
                config.appKey, config.channelCode, config.version, config.deviceId, recommendType,
                recommendType, "", "", "all_item_type", GlobalConfig.provinceLiveData.value ?: "",
                page * pageSize, pageSize, "", contentId, "", "", "player", "0"
            ), MediaProgrammes::class.java
        )
    }

    suspend fun requestAiMediaPage(mediaId: String): AiMediaPageWrapper =
        parse(HttpClient.getAiCmsApi().getMediaPageInfo(mediaId), AiMediaPageWrapper::class.java)

    suspend fun requestMediaTopProgramme(
        mediaCode: String,
        firstCode: String,
        secondCode: String,
        lastValue: String,
        contentId: String
    ): TopMediaProgrammes =
        parse(HttpClient.getAiCmsApi().getTop(mediaCode), TopMediaProgrammes::class.java)
}
