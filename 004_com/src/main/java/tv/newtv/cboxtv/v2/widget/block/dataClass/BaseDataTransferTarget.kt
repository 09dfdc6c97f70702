package tv.newtv.cboxtv.v2.widget.block.dataClass

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SensorDoubleData
import com.renrofen.cms.bean.ShortVideoItem
import com.renrofen.cms.bean.Video

/**
 * Supplies null or false defaults for optional fields and reads layout and cell-title settings
 * from the page.
 */
abstract class BaseDataTransferTarget(val page: Page?,
                                      data: Any?) : IDataTransferTarget {

    /**
     * Identity hash of the data object taken at construction: equal but distinct objects get
     * different ids, and null data gives 0.
     */
    private val mDataUniqueId: Int = System.identityHashCode(data)

    override fun getActionType(): String? {
        return null
    }

    override fun setActionType(actionType: String) {
    }

    override fun showAdCorner(): Boolean {
        return false
    }

    override fun getVideo(): Video? {
        return null
    }

    override fun getBubble(): String? {
        return null
    }

    override fun getFlipperInterval(): Int? {
        return null
    }

    override fun haveCellTitle(): Boolean {
        // Only the exact string "1" counts; a null page gives false, unlike the interface default
        // of true.
        return page?.haveCellTitle == "1"
    }

    override fun getMaterialAspect(): String? {
        return null
    }

    override fun getShortVideo(): SensorDoubleData.SensorShortVideo? {
        return null
    }

    override fun getShortVideoList(): List<ShortVideoItem>? {
        return null
    }

    override fun isFastEnable(): Boolean {
        return false
    }

    override fun isFast(): Boolean {
        // Follows getActionType, so a subclass that overrides the action type changes this too;
        // the default null gives false.
        return getActionType() == "OPEN_FAST_LIST"
    }

    override fun getSubStanceId(): String? {
        return null
    }

    override fun getSubStanceName(): String? {
        return null
    }

    override fun getSubPrograms(): List<Program>? {
        return null
    }

    override fun getDataUniqueId(): Int {
        return mDataUniqueId
    }

    override fun getLayoutCode(): String? {
        return page?.layoutCode
    }

    override fun getPageData(): Page? {
        return page
    }
}
