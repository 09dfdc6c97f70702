/*
 * Wraps an auto-theme-suggest data bean so it can be read through the common
 * BaseDataTransferTarget fields. The mapping matches the auto-suggest wrapper field for field:
 * bean-backed images, id, type, grade, title, subtitle and recent message, fixed empty strings for
 * the unused text fields, and null colours and icons. The one addition is haveCellTitle, which
 * reads a flag from the page rather than from the bean. Each getter reads the bean on access, so
 * later changes to the bean show through.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class AutoThemeSuggestDataBeanClass(
    mPage: Page?,
    override val data: AutoThemeSuggest.DataBean?
) : BaseDataTransferTarget(mPage, data) {
    override val hImage: String?
        get() = data?.hImage
    override val vImage: String?
        get() = data?.vImage

    override val actors: String?
        get() = ""
    override val adPosition: String
        get() = ""
    override val contentId: String?
        get() = data?.contentId
    override val contentType: String?
        get() = data?.contentType
    override val grade: String?
        get() = data?.grade
    override fun isAd(): Boolean = false
    override val horizontalImg: String?
        get() = data?.hImage
    override val poster: String?
        get() = if (page?.layoutCode == "layout_004") {
            data?.hImage
        } else {
            data?.vImage
        }
    override val videoType: String?
        get() = ""
    override val recentMsg: String?
        get() = data?.recentMsg
    override val releaseMsg: String?
        get() = ""
    override val specialImage: String
        get() = ""
    override val specialParam: String
        get() = ""
    /**
     * Falls back to "" so callers of this non-null property never see null.
     */
    override val subTitle: String
        get() = data?.subTitle ?: ""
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
    override fun isAutoData(): Boolean = true

    override fun haveCellTitle(): Boolean {
        // Only the exact page value "1" counts as true. A null page, a null flag, "0" or any other
        // text gives false.
        return page?.haveCellTitle == "1"
    }
}
