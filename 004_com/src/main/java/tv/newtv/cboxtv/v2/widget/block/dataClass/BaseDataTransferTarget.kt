/*
 * Abstract base for data targets that gives null or false defaults for optional fields. It reads
 * layoutCode and haveCellTitle from the page and fixes a unique id from the data object's
 * identity. Subclasses supply the rest of IDataTransferTarget, such as data, titles, images and ad
 * details.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SensorDoubleData
import com.renrofen.cms.bean.ShortVideoItem
import com.renrofen.cms.bean.Video

abstract class BaseDataTransferTarget(val page: Page?,
                                      data: Any?) : IDataTransferTarget {

    /**
     * Computed once from object identity, not equals, so two equal but distinct objects get
     * different ids; null data gives 0.
     */
    private val mDataUniqueId: Int = System.identityHashCode(data)

    override val actionType: String?

        get() = null

    /**
     * Ignored, and actionType stays null here, so isFast is false unless a subclass overrides
     * actionType.
     */
    override fun setActionType(actionType: String) {
    }

    override fun showAdCorner(): Boolean {
        return false
    }

    override val video: Video?

        get() = null

    override val bubble: String?

        get() = null

    override val flipperInterval: Int?

        get() = null

    override fun haveCellTitle(): Boolean {
        // Only the exact string "1" counts; a null page gives false, overriding the interface
        // default of true.
        return page?.haveCellTitle == "1"
    }

    override val materialAspect: String?

        get() = null

    override val shortVideo: SensorDoubleData.SensorShortVideo?

        get() = null

    override val shortVideoList: List<ShortVideoItem>?

        get() = null

    override fun isFastEnable(): Boolean {
        return false
    }

    override fun isFast(): Boolean {
        return actionType == "OPEN_FAST_LIST"
    }

    override val subStanceId: String?

        get() = null

    override val subStanceName: String?

        get() = null

    override val subPrograms: List<Program>?

        get() = null

    override val dataUniqueId: Int

        get() = mDataUniqueId

    override val layoutCode: String?

        get() = page?.layoutCode

    override val pageData: Page?

        get() = page
}
