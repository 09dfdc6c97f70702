/*
 * Turns related-recommendation page results into the view model's recommendation list. Only the
 * first page counts. With no isAI value, its programs are converted and published through
 * recommendListLive. When isAI is "1" or "5" and blockType is "8", the first program's dataUrl
 * goes to getVodRelatedOrBlockRecommendList for a further request. Every other case, including
 * missing or empty data, ends in clearRecommendList.
 */
package com.garrora.ai21.player.viewmodel

import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.RelatedRecommendPage
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.utils.ProgrammeConverter
import com.renrofen.cms.bean.ModelResult
import kotlinx.coroutines.flow.FlowCollector

class RelatedRecommendCollector(
    private val viewModel: PlayerDataViewModel,
    private val programme: PlayerProgramme,
    private val isLive: Boolean,
) : FlowCollector<ModelResult<List<RelatedRecommendPage>>> {
    override suspend fun emit(value: ModelResult<List<RelatedRecommendPage>>) {
        if (!value.data.isNullOrEmpty()) {
            // The isNullOrEmpty check above already holds, so this return is reached only when the
            // first element itself is null.
            val page: RelatedRecommendPage = value.data?.firstOrNull() ?: return
            Logger2.debug("PlayerDataViewModel", "======page接口返回isAI===${page.isAI?: "返回null"}==layoutCode==${page.layoutCode}")
            // isAI 为空时直接转换页面中的节目，否则按 dataUrl 再请求推荐数据
            if (page.isAI.isNullOrEmpty()) {
                // Clearing first makes each emission replace the previous list rather than append
                // to it.
                viewModel.recommendList.clear()
                Logger2.debug("PlayerDataViewModel", "===遍历转换programs中数据成playerProgram")
                page.programs!!.forEach {
                    // programme and isLive are passed into each conversion, so every entry is
                    // built with them.
                    viewModel.recommendList.add(ProgrammeConverter.toProgramme(programme, it, isLive))
                }
                Logger2.debug("PlayerDataViewModel", "======relatedRecommendList==${viewModel.recommendList.size}")
                viewModel.recommendListLive.value = viewModel.recommendList
            } else if (page.isAI == "1" && page.blockType == "8") {
                Logger2.debug("PlayerDataViewModel", "====猜你喜欢==page接口返回isAI===${page.isAI}==layoutCode==${page.layoutCode}")
                // Only the first program's dataUrl is used; if programs is null or empty nothing
                // is requested and the current list is left as it was.
                page.programs?.firstOrNull()?.let {
                    Logger2.debug("PlayerDataViewModel", "====猜你喜欢==${it.dataUrl}")
                    viewModel.getVodRelatedOrBlockRecommendList(it.dataUrl, programme, isLive)
                }
            } else if (page.isAI == "5" && page.blockType == "8") {
                Logger2.debug("PlayerDataViewModel", "====为您推荐==page接口返回isAI===${page.isAI}==layoutCode==${page.layoutCode}")
                page.programs?.firstOrNull()?.let {
                    Logger2.debug("PlayerDataViewModel", "====为您推荐==${it.dataUrl}")
                    viewModel.getVodRelatedOrBlockRecommendList(it.dataUrl, programme, isLive)
                }
            } else {
                viewModel.clearRecommendList()
            }
        } else {
            viewModel.clearRecommendList()
        }
    }
}
