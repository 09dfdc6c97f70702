/*
 * Wraps an auto-suggest data bean so it can be read through the common BaseDataTransferTarget
 * fields. Images, id, content type, grade, title, subtitle and recent message are read from the
 * bean each time a getter runs. Actors, ad position, video type, release message, special image
 * and param, and year are fixed empty strings. The text colour and icon fields are null. A null
 * bean makes every bean-backed field null, except subtitle, which becomes empty.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class AutoSuggestDataBeanClass(
    mPage: Page?,
    override val data: AutoSuggest.DataBean?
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
     * Declared non-null, so a missing bean or subtitle gives "" rather than null.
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
    /**
     * Returns true whatever the bean holds, while isAd above is fixed at false.
     */
    override fun isAutoData(): Boolean = true
}
