package tv.newtv.cboxtv.v2.widget.block.dataClass

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SensorDoubleData
import com.renrofen.cms.bean.ShortVideoItem
import com.renrofen.cms.bean.Video

interface IDataTransferTarget {

    fun getPageData(): Page?

    fun isAutoData(): Boolean {
        return false
    }

    /**
     * 是否支持悬浮按钮小窗口播放功能
     */
    fun isFastEnable(): Boolean

    /**
     * 数据来源是否是悬浮播放
     */
    fun isFast(): Boolean

    /**
     * BaseDataTransferTarget returns the identity hash of the data it was built with.
     */
    fun getDataUniqueId(): Int

    fun getData(): Any?

    fun getLayoutCode(): String?

    fun isAd() : Boolean

    /**
     * 可以获取当前物料的广告位 code
     */
    fun getAdPosition(): String

    fun getActionType(): String?

    fun setActionType(actionType: String)

    fun getSpecialImage(): String?

    fun getSpecialParam(): String?

    fun showAdCorner() : Boolean

    fun getGrade(): String?

    fun getActors(): String?

    fun getYear(): String?

    fun getVideoType(): String?

    fun getVideo(): Video?

    fun getBubble(): String?

    fun getContentType(): String?

    fun getContentId(): String?

    fun getVImage(): String?

    fun getHorizontalImg(): String?

    fun getHImage(): String?

    fun getPoster(): String?

    fun getTitle(): String?

    fun getSubTitle(): String?

    fun getRecentMsg(): String?

    fun getFlipperInterval(): Int?

    fun haveCellTitle() = true

    fun getMaterialAspect(): String?

    fun getReleaseMsg(): String?

    fun getTxtFontFocusColor(): String?

    fun getTxtFontDefColor(): String?

    fun getTxtFocusIcon(): String?

    fun getTxtFocusColor(): String?

    fun getShortVideo(): SensorDoubleData.SensorShortVideo?

    fun getShortVideoList(): List<ShortVideoItem>?

    fun getSubStanceId(): String?

    fun getSubStanceName(): String?

    fun getSubPrograms(): List<Program>?

    fun getVideoClass(): String? = ""

    /**
     * These two default to an empty string, not null, so a null check alone does not detect an
     * unset value.
     */
    fun getThemeType(): String? = ""

    /**
     * Unlike the two above, these default to null.
     */
    fun getProgListTime(): String? {
        return null
    }
    fun getProgListTxt(): String? {
        return null
    }
}
