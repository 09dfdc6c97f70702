/*
 * Presents a SeriessubDetail as a BaseDataTransferTarget. The horizontal image serves as both
 * hImage and poster, and no vertical image is given. haveCellTitle and isAutoData are not
 * overridden, so they come from BaseDataTransferTarget. The page is passed only to the base
 * constructor and is not read in this class.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SeriessubDetail
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class SeriessubDetailDataClass(page: Page?, override val data: SeriessubDetail?) : BaseDataTransferTarget(page, data) {
    override val contentId: String?
        get() = data?.contentId

    override val contentType: String?
        get() = data?.contentType

    override val hImage: String?
        get() = data?.hImage

    /**
     * The poster is always the horizontal image, with no check on the layout.
     */
    override val poster: String?
        get() = data?.hImage

    override val title: String?
        get() = data?.title

    /**
     * horizontalImg is an empty string while vImage is null. A check on either field must handle
     * both cases.
     */
    override val horizontalImg: String?
        get() = ""

    override val vImage: String?
        get() = null

    override fun isAd(): Boolean {
        return false
    }

    override val adPosition: String
        get() = ""
    /**
     * The special fields are null here, while adPosition is an empty string.
     */
    override val specialImage: String?
        get() = null
    override val specialParam: String?
        get() = null
    override val releaseMsg: String?
        get() = ""
    override val videoType: String?
        get() = ""
    override val year: String?
        get() = ""
    override val actors: String?
        get() = ""
    /**
     * Subtitle, recent message and grade are always null, and the text colours below are null as
     * well.
     */
    override val subTitle: String?
        get() = null
    override val recentMsg: String?
        get() = null
    override val grade: String?
        get() = null
    override val txtFontDefColor: String?
        get() = null
    override val txtFontFocusColor: String?
        get() = null
    override val txtFocusColor: String?
        get() = null
    override val txtFocusIcon: String?
        get() = null
}
