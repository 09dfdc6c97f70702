/*
 * Adapts a SubContent to BaseDataTransferTarget. The poster follows the same layout rule as the
 * Row adapter, which means the page decides between the horizontal and vertical image. The images,
 * title, subtitle, recent message and grade come from the bean. Other fields are constant, and
 * haveCellTitle and isAutoData come from BaseDataTransferTarget.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SubContent
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class SubContentClass(page: Page?, override val data: SubContent?) : BaseDataTransferTarget(page, data) {
    /**
     * SubContent spells its id contentID, with capital ID.
     */
    override val contentId: String?
        get() = data?.contentID

    override val contentType: String?
        get() = data?.contentType

    override val hImage: String?
        get() = data?.hImage

    /**
     * For example, with layoutCode "layout_004" the poster is hImage; with any other layout, or a
     * null page, it is vImage.
     */
    override val poster: String?
        get() {
            val layoutCode = page?.layoutCode
            return if (layoutCode == "layout_004") {
                data?.hImage
            } else {
                data?.vImage
            }
        }

    override val title: String?
        get() = data?.title

    override val horizontalImg: String?
        get() = data?.hImage

    override val vImage: String?
        get() = data?.vImage

    override fun isAd(): Boolean {
        return false
    }

    override val adPosition: String
        get() = ""
    /**
     * The special fields are empty strings and never null, unlike in SeriessubDetailDataClass and
     * ShortDataClass.
     */
    override val specialImage: String
        get() = ""
    override val specialParam: String
        get() = ""
    override val subTitle: String?
        get() = data?.subTitle
    override val recentMsg: String?
        get() = data?.recentMsg
    override val releaseMsg: String?
        get() = ""
    override val grade: String?
        get() = data?.grade
    /**
     * videoType, year, actors and releaseMsg are always empty here, even though SubContent
     * supplies subTitle, recentMsg and grade.
     */
    override val videoType: String?
        get() = ""
    override val year: String?
        get() = ""
    override val actors: String?
        get() = ""
    override val txtFontDefColor: String?
        get() = null
    override val txtFontFocusColor: String?
        get() = null
    override val txtFocusColor: String?
        get() = null
    override val txtFocusIcon: String?
        get() = null
}
