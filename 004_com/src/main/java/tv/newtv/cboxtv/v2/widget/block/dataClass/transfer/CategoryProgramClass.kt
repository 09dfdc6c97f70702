/*
 * Exposes category entries through BaseDataTransferTarget with only two source fields: the
 * horizontal image and the program name. The horizontal image feeds hImage, horizontalImg and
 * poster alike, and programName becomes the title. Every other field is either a fixed empty
 * string (actors, ad position, video type, release message, year) or null. This holds even when
 * data is present, so callers must cope with a null contentId and contentType.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.entry.cctv.CategoryData

class CategoryProgramClass(mPage: Page?, override val data: CategoryData?) :
    BaseDataTransferTarget(mPage, data) {
    override val hImage: String?
        get() = data?.hImage
    override val vImage: String?
        get() = null

    override val actors: String?
        get() = ""
    override val adPosition: String
        get() = ""
    /**
     * Null even for a non-null entry, because nothing here reads an id from the category data.
     */
    override val contentId: String?
        get() = null
    override val contentType: String?
        get() = null
    override val grade: String?
        get() = null
    override fun isAd(): Boolean = false
    override val horizontalImg: String?
        get() = data?.hImage
    /**
     * Unlike the suggest wrappers, the poster takes no account of the page layout and is always
     * the horizontal image.
     */
    override val poster: String?
        get() = data?.hImage
    override val videoType: String?
        get() = ""
    override val recentMsg: String?
        get() = null
    override val releaseMsg: String?
        get() = ""
    override val specialImage: String?
        get() = null
    override val specialParam: String?
        get() = null
    override val subTitle: String?
        get() = null
    /**
     * The title is taken from programName, not from a title field.
     */
    override val title: String?
        get() = data?.programName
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
