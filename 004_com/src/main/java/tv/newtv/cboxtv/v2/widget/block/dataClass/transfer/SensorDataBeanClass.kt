/*
 * Maps a SensorAutoData.DataBean onto BaseDataTransferTarget, using the same rules as the Row
 * adapter. The poster follows the page layout, and the cell-title flag reads the page. The bean
 * supplies the id, type, images, title, subtitle, recent message and grade, and every other field
 * is a constant. Getters read the bean on each access, so a null bean makes each bean-backed field
 * null.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorAutoData
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class SensorDataBeanClass(page: Page?, override val data: SensorAutoData.DataBean?) :
    BaseDataTransferTarget(page, data) {
    override val contentId: String?
        get() = data?.contentId

    override val contentType: String?
        get() = data?.contentType

    override val hImage: String?
        get() = data?.hImage

    /**
     * With layoutCode "layout_004" the horizontal image is used; with any other layout, or with no
     * page, the vertical image is used.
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
    override val subTitle: String?
        get() = data?.subTitle
    override val recentMsg: String?
        get() = data?.recentMsg
    override val grade: String?
        get() = data?.grade
    override val horizontalImg: String?
        get() = data?.hImage

    override val vImage: String?
        get() = data?.vImage

    /**
     * Returns true only when the page's haveCellTitle is exactly "1"; a missing page counts as
     * false.
     */
    override fun haveCellTitle(): Boolean {
        return page?.haveCellTitle == "1"
    }

    /**
     * Beans are always treated as automatic data and never as ads.
     */
    override fun isAutoData(): Boolean {
        return true
    }

    override fun isAd(): Boolean {
        return false
    }

    override val adPosition: String
        get() = ""
    override val specialImage: String
        get() = ""
    override val specialParam: String
        get() = ""
    /**
     * Unlike the Row adapter, videoType and actors are not read from the bean and are always
     * empty. videoType is declared non-null.
     */
    override val releaseMsg: String?
        get() = ""
    override val videoType: String
        get() = ""
    override val year: String?
        get() = ""
    override val actors: String?
        get() = ""
    /**
     * The text colour and focus icon fields are always null.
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
