/*
 * Wraps a match entry for the common BaseDataTransferTarget interface. Top-level match fields
 * supply the id, content type, horizontal image, title and subtitle. Grade, recent and release
 * messages and the special parameter are read from the match's nested program. The vertical image
 * is null, and the unused text fields are empty strings or null.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class MatchClass(mPage: Page?, override val data: MatchBean.Match?) :
    BaseDataTransferTarget(mPage, data) {
    override val vImage: String?
        get() = null

    override val actors: String?
        get() = ""
    override val adPosition: String
        get() = ""
    override val contentId: String?
        get() = data?.contentId
    override val contentType: String?
        get() = data?.contentType
    /**
     * This value is null when either the match or its nested program is null.
     */
    override val grade: String?
        get() = data?.program?.grade
    override fun isAd(): Boolean = false
    override val horizontalImg: String?
        get() = data?.hImage
    /**
     * One horizontal image backs poster, horizontalImg and hImage, so all three always agree.
     */
    override val poster: String?
        get() = data?.hImage
    override val hImage: String?
        get() = data?.hImage
    override val videoType: String?
        get() = ""
    override val recentMsg: String?
        get() = data?.program?.recentMsg
    override val releaseMsg: String?
        get() = data?.program?.releaseMsg
    override val specialImage: String
        get() = ""
    /**
     * The only nested-program field given a default: a missing match, program or value yields "".
     */
    override val specialParam: String
        get() = data?.program?.specialParam ?: ""
    override val subTitle: String?
        get() = data?.subTitle
    override val title: String?
        get() = data?.title
    override val txtFocusColor: String?
        get() = null
    override val txtFocusIcon: String?
        get() = null
    override val txtFontDefColor: String?
        get() = null
    override val txtFontFocusColor: String?
        get() = null
    override val year: String?
        get() = ""
}
