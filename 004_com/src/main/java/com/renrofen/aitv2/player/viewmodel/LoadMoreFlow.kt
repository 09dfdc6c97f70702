/*
 * Builds a cold flow that reads region, scene, token and device model from AiTVConfig and derives
 * request fields from the media type and the current play list. It then calls the recommendation
 * endpoint of HttpClient.bigDataApi once and emits the response body. The media type decides which
 * identifiers are sent: NORMAL sends the media id, LOCAL sends the user's uid and RECOMMEND sends
 * the given programme's content id, content type and system source. Every other case sends empty
 * strings for these fields.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.net.HttpClient
import com.renrofen.aitv2.room.MediaType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody
import kotlin.math.max

internal fun MediaProgrammeModel.loadMoreFlow(
    mediaType: MediaType,
    mediaProgramme: MediaProgramme?
): Flow<ResponseBody?> {
    return flow {
        val api = HttpClient.bigDataApi
        val aiConfig = AiTVConfig.instant
        val areaId = aiConfig.getRegion()
        val sceneId = aiConfig.getSceneId()
        val token = aiConfig.getToken()
        val model = AiTVConfig.instant.getModel()
        val personalType = getPersonalTypeOf(mediaType)
        val recommendtype = getRecommendTypeOf(mediaType)
        val sourceMediaId =
            if ((mediaType === MediaType.NORMAL)) mediaId else ""

        val itemType = getItemTypeOf(mediaType)

        val uid = if ((mediaType === MediaType.LOCAL)) GlobalConfig.toUid(
            GlobalConfig.userId().getValue() ?: ""
        ) else ""

        // In column mode with a default programme, the offset is one less than the list size and
        // never below 0, so 5 items give 4 and 0 items give 0. Otherwise the offset is the list
        // size, and a null list gives 0.
        val offSet: Int
        offSet = if ((playerType === PlayerType.COLUMN)
            && defaultProgramme != null
        ) {
            max(
                ((playList.getValue()?.size ?: 0) - 1), 0
            )
        } else {
            if (playList.getValue() == null) 0 else (playList.getValue()?.size ?: 0)
        }
        // The page size is 20, which matches onLoadMoreResult's check for a short final page.
        val count = 20

        val tag = playList.getValue().countContentTypesOf()

        val contentId =

            if ((mediaType === MediaType.RECOMMEND)) mediaProgramme?.contentId ?: "" else ""

        val contentType =
            if ((mediaType === MediaType.RECOMMEND)) mediaProgramme?.contentType ?: "" else ""

        val systemIdentification =
            if ((mediaType === MediaType.RECOMMEND)) mediaProgramme?.systemSource ?: "" else ""

        val action = ""
        val dataSource = api.getRecommendProgrammes(
            areaId,
            sceneId,
            token,
            model,
            personalType,
            recommendtype,
            sourceMediaId,
            "",
            itemType,
            uid,
            offSet,
            count,
            tag,
            contentId,
            contentType,
            systemIdentification,
            action,
            ""
        )
        emit(dataSource)
    }
}
