/*
 * Adapts a nullable Row from the CMS to the BaseDataTransferTarget property set. Text and image
 * fields are read straight from the row, and the poster choice and the cell-title flag come from
 * the Page. Every member is a getter that reads the current objects, so no values are cached and a
 * null row yields null for each row-backed field.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Row
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class RowClass(page: Page?, override val data: Row?) : BaseDataTransferTarget(page, data) {
    override val contentId: String?
        get() = data?.contentId

    override val contentType: String?
        get() = data?.contentType

    override val hImage: String?
        get() = data?.hImage

    /**
     * The poster depends on the page layout, not on the row. For example, layoutCode "layout_004"
     * gives hImage, while any other code, or a null page, gives vImage.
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

    /**
     * Only the exact string "1" turns this on; a null page, "0" or "true" all give false.
     */
    override fun haveCellTitle(): Boolean {
        return page?.haveCellTitle == "1"
    }



    /**
     * Rows are always reported as automatic data and never as ads, whatever the row contains.
     */
    override fun isAutoData(): Boolean {
        return true
    }

    override fun isAd(): Boolean {
        return false
    }

    /**
     * Ad and special fields have no source in a Row, so they are fixed empty strings and never
     * null.
     */
    override val adPosition: String
        get() = ""
    override val specialImage: String
        get() = ""
    override val specialParam: String
        get() = ""
    override val subTitle: String?
        get() = data?.subTitle
    override val recentMsg: String?
        get() = data?.recentMsg
    /**
     * releaseMsg and year are always empty strings, even though the row supplies other text
     * fields.
     */
    override val releaseMsg: String?
        get() = ""
    override val grade: String?
        get() = data?.grade
    override val videoType: String?
        get() = data?.videoType
    override val year: String?
        get() = ""
    override val actors: String?
        get() = data?.actors
    /**
     * None of the four text colour and icon fields is set here, so each one is always null.
     */
    override val txtFontDefColor: String?
        get() = null
    override val txtFontFocusColor: String?
        get() = null
    override val txtFocusColor: String?
        get() = null
    override val txtFocusIcon: String?
        get() = null
}
