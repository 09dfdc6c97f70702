/*
 * Chooses where related recommendations for the current programme come from, based on its content
 * type. TENCENT_RP programmes use the generic recommend block page. VOD programmes use the
 * related-recommend page only when they have a programme set, a video type and personal
 * recommendation enabled, and otherwise the generic page. Live programmes reuse the VOD entries of
 * their channel and fall back to the generic page when there are none. Any other content type
 * loads nothing, since the when has no else branch.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.player.ProgrammeType
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.cms.BootGuide

internal class RelatedRecommendListLoader(
    private val viewModel: PlayerDataViewModel,
    private val playerProgramme: PlayerProgramme
) {

    suspend fun execute() {
        val contentType = playerProgramme.contentType
        when {
            contentType == ProgrammeType.TENCENT_RP.value -> {
                val RECOMMEND_URL = BootGuide.getBaseUrl("PAGE_AI21_BLOCK_RECOMMEND")
                // Every generic block request passes false, and only the related-recommend request
                // passes true.
                viewModel.getRelatedRecommendPage(playerProgramme, RECOMMEND_URL, false)
            }

            contentType == ProgrammeType.NEWTV_VOD.value || contentType == ProgrammeType.TENCENT_VOD.value -> {
                if (playerProgramme.programSetId.isNotEmpty() && playerProgramme.contentVideoType.isNotEmpty() && Ai21Config.instant.isPersonalRecommend()) {
                    // Either of these two set ids also routes to the generic block, even with
                    // personal recommendation on.
                    if (playerProgramme.programSetId != "-100002" && playerProgramme.programSetId != "-100001") {
                        Logger2.log(
                            "PlayerDataViewModel",
                            "===获取为您推荐数据====节目集id==" + playerProgramme.programSetId
                        )
                        val RELATED_RECOMMEND_URL = BootGuide.getBaseUrl("PAGE_AI21_RELATED_RECOMMEND")
                        viewModel.getRelatedRecommendPage(playerProgramme, RELATED_RECOMMEND_URL, true)
                    } else {
                        Logger2.log(
                            "PlayerDataViewModel",
                            "===获取猜你喜欢推荐数据====节目集id为空"
                        )
                        val RECOMMEND_URL = BootGuide.getBaseUrl("PAGE_AI21_BLOCK_RECOMMEND")
                        viewModel.getRelatedRecommendPage(playerProgramme, RECOMMEND_URL, false)
                    }
                } else {
                    // Without a usable programme set, fall back to the generic recommend block
                    Logger2.log(
                        "PlayerDataViewModel",
                        "===获取猜你喜欢推荐数据====节目集id为空"
                    )
                    val RECOMMEND_URL = BootGuide.getBaseUrl("PAGE_AI21_BLOCK_RECOMMEND")
                    viewModel.getRelatedRecommendPage(playerProgramme, RECOMMEND_URL, false)
                }
            }

            contentType == ProgrammeType.NEWTV_LIVE.value || contentType == ProgrammeType.TENCENT_LIVE.value -> {
                // Emptied before refilling so entries from an earlier programme do not remain.
                viewModel.recommendList.clear()
                // When programmes.value is null nothing is added, so the generic page is requested
                // below.
                val list =
                    viewModel.getPlayerModel(playerProgramme.channelId).programmes.value
                list?.let {
                    for (item: PlayerProgramme in it) {
                        // Only VOD items of either source are kept; for example, channel
                        // programmes [live, VOD, VOD] give two entries.
                        if (item.contentType == ProgrammeType.NEWTV_VOD.value || item.contentType == ProgrammeType.TENCENT_VOD.value) {
                            viewModel.recommendList.add(item)
                        }
                    }
                }
                if (viewModel.recommendList.isEmpty()) {
                    val RECOMMEND_URL = BootGuide.getBaseUrl("PAGE_AI21_BLOCK_RECOMMEND")
                    viewModel.getRelatedRecommendPage(playerProgramme, RECOMMEND_URL, false)
                } else {
                    // In this branch the flag is set only when the channel's own list supplied
                    // entries.
                    viewModel.hasRelatedRecommend = true
                    // The view model's own list object is published, so later edits to
                    // recommendList change what observers hold.
                    viewModel.recommendListLive.value = viewModel.recommendList
                }
            }
        }
    }
}
