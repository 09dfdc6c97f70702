/*
 * Contract for reading what a block shows from one item. It covers page and layout code, images,
 * titles, text colors, ad flags and ad position, grade, actors and year, video and short-video
 * data, and sub programs. Most members must be implemented. isAutoData defaults to false,
 * haveCellTitle to true, videoClass and themeType to an empty string, and the program-list fields
 * to null.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SensorDoubleData
import com.renrofen.cms.bean.ShortVideoItem
import com.renrofen.cms.bean.Video

interface IDataTransferTarget {

    val pageData: Page?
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
     * BaseDataTransferTarget derives this from the identity hash of the data object.
     */
    val dataUniqueId: Int
    val data: Any?
    val layoutCode: String?
    fun isAd() : Boolean

    /**
     * 可以获取当前物料的广告位 code
     */
    val adPosition: String
    /**
     * BaseDataTransferTarget treats the value "OPEN_FAST_LIST" as fast-list data in isFast.
     */
    val actionType: String?
    fun setActionType(actionType: String)

    val specialImage: String?
    val specialParam: String?
    fun showAdCorner() : Boolean

    val grade: String?
    val actors: String?
    val year: String?
    val videoType: String?
    val video: Video?
    val bubble: String?
    val contentType: String?
    val contentId: String?
    val vImage: String?
    val horizontalImg: String?
    val hImage: String?
    val poster: String?
    val title: String?
    val subTitle: String?
    val recentMsg: String?
    val flipperInterval: Int?
    fun haveCellTitle() = true

    val materialAspect: String?
    val releaseMsg: String?
    val txtFontFocusColor: String?
    val txtFontDefColor: String?
    val txtFocusIcon: String?
    val txtFocusColor: String?
    val shortVideo: SensorDoubleData.SensorShortVideo?
    val shortVideoList: List<ShortVideoItem>?
    val subStanceId: String?
    val subStanceName: String?
    val subPrograms: List<Program>?
    val videoClass: String? get() = ""

    /**
     * Defaults to an empty string, not null, unlike progListTime and progListTxt below.
     */
    val themeType: String? get() = ""

    val progListTime: String? get() = null
    val progListTxt: String? get() = null
}
