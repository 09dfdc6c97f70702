/*
 * Wraps a TVData bean as a BaseDataTransferTarget, taking its image and title from TVData's own
 * field names. The poster ignores the page layout and always uses the vertical image. The page is
 * read only for the cell-title flag. All descriptive fields apart from the id, type, title and
 * images are constant empty strings.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.TVData
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class SensorDataTVBeanClass(page: Page?, override val data: TVData?) :
    BaseDataTransferTarget(page, data) {
    override val contentId: String?
        get() = data?.contentId

    override val contentType: String?
        get() = data?.contentType

    /**
     * hImage comes from tcImage, but horizontalImg further down is always "", so the two
     * horizontal fields can differ.
     */
    override val hImage: String?
        get() = data?.tcImage

    /**
     * The poster is always the vertical image, whatever the page layout is.
     */
    override val poster: String?
        get() = data?.vimage

    /**
     * The title comes from tcName, not from a field named title.
     */
    override val title: String?
        get() = data?.tcName

    override val vImage: String?
        get() = data?.vimage

    /**
     * Only an exact "1" on the page gives true.
     */
    override fun haveCellTitle(): Boolean {
        return page?.haveCellTitle == "1"
    }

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
     * None of these text fields has a source in TVData, so each one is an empty string and never
     * null.
     */
    override val releaseMsg: String?
        get() = ""
    override val subTitle: String?
        get() = ""
    override val recentMsg: String?
        get() = ""
    override val grade: String?
        get() = ""
    override val videoType: String?
        get() = ""
    override val year: String?
        get() = ""
    override val actors: String?
        get() = ""
    override val horizontalImg: String?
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
