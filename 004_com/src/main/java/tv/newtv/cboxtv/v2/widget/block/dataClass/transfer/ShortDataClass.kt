/*
 * Adapts a ShortData bean to BaseDataTransferTarget. Its horizontal image serves as both hImage
 * and poster. The vertical image is an untyped value that is narrowed to a string. haveCellTitle
 * and isAutoData come from BaseDataTransferTarget, and the page is not read in this class.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.ShortData
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class ShortDataClass(page: Page?, override val data: ShortData?) : BaseDataTransferTarget(page, data) {
    override val contentId: String?
        get() = data?.contentId

    override val contentType: String?
        get() = data?.contentType

    /**
     * ShortData names its images himage and vimage, in lower case, and this getter maps them to
     * the common property names.
     */
    override val hImage: String?
        get() = data?.himage

    /**
     * The poster is always himage, whatever the layout is.
     */
    override val poster: String?
        get() = data?.himage

    override val title: String?
        get() = data?.title

    /**
     * horizontalImg is always "", even when himage is set.
     */
    override val horizontalImg: String?
        get() = ""

    // A non-string image value is reported as an empty string
    override val vImage: String?
        get() = data?.vimage?.let { it as? String ?: "" }

    override fun isAd(): Boolean {
        return false
    }

    override val adPosition: String
        get() = ""
    /**
     * The special fields, subtitle, recent message, grade and text colours are null, while the ad
     * and release fields are empty strings.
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
