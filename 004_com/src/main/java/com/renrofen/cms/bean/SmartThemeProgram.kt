package com.renrofen.cms.bean

import androidx.annotation.Keep

/**
 * One item of a smart-theme page (SmartThemePage.contentList), turned into a Program of the page's
 * block. The small-banner layouts show the horizontal image, the others the vertical one.
 */
@Keep
data class SmartThemeProgram(var contentId: String? = null,
                             var contentType: String? = null,
                             var title: String? = null,
                             var subTitle: String? = null,
                             var hImage: String? = null,
                             var vImage: String? = null,
                             var l_actionType: String? = null,
                             var l_actionUri: String? = null) {

    /** An item without a content id gives null and is left out of the page. */
    fun switchToProgram(isSmallBanner: Boolean): Program? {
        if (contentId.isNullOrEmpty()) return null
        val program = Program()
        program.contentId = contentId
        program.contentType = contentType
        program.l_contentType = contentType
        program.title = title
        program.subTitle = subTitle
        program.hImage = hImage
        program.vImage = vImage
        program.img = if (isSmallBanner) hImage else vImage
        program.l_actionType = l_actionType
        program.l_actionUri = l_actionUri
        return program
    }
}
