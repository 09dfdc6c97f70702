/*
 * Adapts a TencentSubContent to BaseDataTransferTarget. Its id comes from programId and its
 * horizontal images from tcHImg. The poster is chosen in three steps: the block type can send it
 * to a configured URL from BootGuide, and otherwise the status decides between two bean images.
 * Most other fields are constant, and the page is not read in this class.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.TencentSubContent
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class TencentSubContentClass(page: Page?, override val data: TencentSubContent?) : BaseDataTransferTarget(page, data) {
    /**
     * contentId is taken from programId, not from a field named contentId.
     */
    override val contentId: String?
        get() = data?.programId

    override val contentType: String?
        get() = data?.contentType

    override val hImage: String?
        get() = data?.tcHImg

    /**
     * Example: status "6" with pic496x280 null and tcHImg "a.jpg" gives "a.jpg". The fallback to
     * tcHImg happens only on null, so an empty pic496x280 is returned as it is.
     */
    override val poster: String?
        get() {
            // When the block type matches, the bean's images are ignored and the URL comes from
            // BootGuide.getBaseUrl with fixed keys.
            return if (data?.cctvBlockType == "CCTVBLOCKTYPE") {
                BootGuide.getBaseUrl("CCTV_SPECIAL_MORE", "image1")
            } else {
                if (data?.status == "6") {
                    data?.pic496x280 ?: data?.tcHImg
                } else {
                    data?.tcHImg
                }
            }
        }

    override val title: String?
        get() = data?.title

    override val horizontalImg: String?
        get() = data?.tcHImg

    /**
     * There is no vertical image, so vImage is always null.
     */
    override val vImage: String?
        get() = null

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
     * subTitle and grade are declared non-null and are always empty strings.
     */
    override val subTitle: String
        get() = ""
    override val recentMsg: String?
        get() = data?.recentMsg
    override val releaseMsg: String?
        get() = ""
    override val grade: String
        get() = ""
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
