/*
 * Adapts a CMS Program to BaseDataTransferTarget, passing most fields straight through from the
 * bean on each read. It also exposes extras the other wrappers here do not override, such as
 * substance id and name, bubble, material aspect, flipper interval, theme type, programme-list
 * time and text, video, short videos and sub-programs. hImage and vImage are null, so callers get
 * images from horizontalImg and poster instead. setActionType is the only setter: it writes into
 * the wrapped Program, so the new action type reaches every holder of that same bean. Flags for
 * cell title, fast mode and the ad corner come from page or bean string and boolean values.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.transfer

import android.text.TextUtils
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SensorDoubleData
import com.renrofen.cms.bean.ShortVideoItem
import com.renrofen.cms.bean.Video
import tv.newtv.cboxtv.v2.widget.block.dataClass.BaseDataTransferTarget

class ProgramClass(mPage: Page?, override val data: Program?) :
    BaseDataTransferTarget(mPage, data) {
    override val subStanceId: String?
        get() = data?.substanceid
    override val subStanceName: String?
        get() = data?.substancename
    /**
     * Carries over whatever isBubble() returns on the bean as a nullable string.
     */
    override val bubble: String?
        get() = data?.isBubble()
    override val materialAspect: String?
        get() = data?.materialAspect
    /**
     * Comes from the bean's runInterval, or null when data is null.
     */
    override val flipperInterval: Int?
        get() = data?.runInterval
    override val themeType: String?
        get() = data?.themeType
    override val vImage: String?
        get() = null
    override val hImage: String?
        get() = null

    override val actionType: String?
        get() = data?.l_actionType

    /**
     * Stores the value on the bean so the actionType getter above returns it. It does nothing when
     * data is null.
     */
    override fun setActionType(actionType: String) {
        data?.l_actionType = actionType
    }

    override val actors: String?
        get() = data?.actors
    /**
     * A missing ad code becomes "" to fit the non-null type.
     */
    override val adPosition: String
        get() = data?.adCode ?: ""

    override val contentId: String?
        get() = data?.contentId
    override val contentType: String?
        get() = data?.contentType
    override val grade: String?
        get() = data?.grade
    /**
     * The bean's integer flag must equal 1. A null bean or any other number gives false.
     */
    override fun isAd(): Boolean = data?.isAd() == 1
    override val horizontalImg: String?
        get() = data?.horizontalImg
    /**
     * The poster uses the bean's img field, not horizontalImg.
     */
    override val poster: String?
        get() = data?.img
    override val progListTime: String?
        get() = data?.progListTime
    override val progListTxt: String?
        get() = data?.progListTxt
    override val video: Video?
        get() = data?.video
    /**
     * TextUtils.isEmpty treats both null and "" as missing. For example, if videoType is "" and
     * firstLevelProgramType is "TV", the result is "TV". If videoType is "Movie", it is returned
     * unchanged.
     */
    override val videoType: String?
        get() = if (TextUtils.isEmpty(data?.videoType)) {
            data?.firstLevelProgramType
        } else {
            data?.videoType
        }
    override val recentMsg: String?
        get() = data?.recentMsg
    override val releaseMsg: String?
        get() = data?.releaseMsg
    override val shortVideo: SensorDoubleData.SensorShortVideo?
        get() = data?.shortVideo
    override val shortVideoList: List<ShortVideoItem>?
        get() = data?.shortVideoList
    /**
     * The special image maps to the bean's image1 field.
     */
    override val specialImage: String?
        get() = data?.image1
    override val specialParam: String?
        get() = data?.specialParam
    override val subPrograms: List<Program>?
        get() = data?.subPrograms
    override val subTitle: String?
        get() = data?.subTitle
    override val title: String?
        get() = data?.title
    override val txtFocusColor: String?
        get() = data?.txtFocusColor
    override val txtFocusIcon: String?
        get() = data?.txtFocusIcon
    override val txtFontDefColor: String?
        get() = data?.txtFontDefColor
    override val txtFontFocusColor: String?
        get() = data?.txtFontFocusColor
    override val year: String?
        get() = data?.year

    override val videoClass: String?
        get() = data?.videoClass

    override fun haveCellTitle(): Boolean {
        // Same rule as the theme-suggest wrapper: only the page value "1" gives true.
        return page?.haveCellTitle == "1"
    }

    override fun isFastEnable(): Boolean {
        // True only when the bean's fastModeSwitch is exactly "1". A null bean or any other value
        // gives false.
        return data?.fastModeSwitch == "1"
    }

    override fun showAdCorner(): Boolean {
        // A null bean or null flag defaults to false.
        return data?.showAdCorner ?: false
    }
}
