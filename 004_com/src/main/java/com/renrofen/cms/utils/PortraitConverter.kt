package com.renrofen.cms.utils

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.PortraitPage
import com.renrofen.cms.bean.PortraitProgram
import com.renrofen.cms.bean.Program

/**
 * Turns the portrait (recommendation) API's blocks and programs into the Page and Program types
 * the page views already draw, so both sources reach a view in the same shape.
 */
object PortraitConverter {

    @JvmStatic
    fun convertPortraitProgramToProgram(portrait: PortraitProgram): Program {
        val program = Program()
        program.title = portrait.title
        program.subTitle = portrait.subTitle
        program.img = portrait.img
        program.image1 = portrait.image1
        program.contentType = portrait.contentType
        program.contentId = portrait.contentId
        program.l_actionType = portrait.actionType
        program.l_actionUri = portrait.actionUri
        program.l_extInfo = portrait.l_extInfo
        program.l_focusId = portrait.focusId
        program.isAd = portrait.isAd
        program.recommendedType = portrait.recommendedType
        program.realExclusive = portrait.realExclusive
        program.apkParam = portrait.apkParam
        program.specialParam = portrait.specialParam
        program.tacticMsg = portrait.tacticMsg
        program.reportData = portrait.reportData
        return program
    }

    /**
     * Block id, title and layout are kept; each program is converted, and blockId and layoutCode
     * are copied onto it as the page data does.
     */
    @JvmStatic
    fun exchangePortraitPageListSyncPageList(data: List<PortraitPage>?): List<Page> {
        return data?.map { portrait ->
            Page(
                programs = portrait.programs?.map {
                    convertPortraitProgramToProgram(it).apply {
                        blockId = portrait.blockId
                        layoutCode = portrait.layoutCode
                    }
                },
                blockId = portrait.blockId,
                blockTitle = portrait.blockTitle,
                layoutCode = portrait.layoutCode
            )
        } ?: emptyList()
    }

    /**
     * The portrait response in the shape of getPageSync; a null response gives an empty result.
     */
    @JvmStatic
    fun exchangePortraitPageDataSyncToModelResult(result: ModelResult<List<PortraitPage>>?): ModelResult<List<Page>> {
        val modelResult = ModelResult<List<Page>>()
        if (result != null) {
            modelResult.errorCode = result.errorCode
            modelResult.errorMessage = result.errorMessage
            modelResult.logId = result.logId
            modelResult.expId = result.expId
            modelResult.strategyId = result.strategyId
            modelResult.sceneType = result.sceneType
            modelResult.md5 = result.md5
            modelResult.total = result.total
            modelResult.data = exchangePortraitPageListSyncPageList(result.data)
        }
        return modelResult
    }
}
