/*
 * Contract for the class that binds one item's data to a poster block. It takes the page, data and
 * menu style in, then receives focus, window-focus, attach and detach, key and click events. Flags
 * control corners, titles, the ripple view, pendant, scaling and player jumps, and separate
 * delegates can be set for poster, player and sensor. Defaults: getShowCorner returns true,
 * setTitleMarquee and setBlockTag do nothing, and getBlockTag returns an empty string.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.content.Context
import android.view.KeyEvent
import android.view.View
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.cboxtv.v2.widget.block.IPosterSizeListener
import tv.newtv.cboxtv.v2.widget.block.IStandardPlayerDelegate
import tv.newtv.cboxtv.v2.widget.block.IStandardPlayerListener
import tv.newtv.cboxtv.v2.widget.block.IStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.IStandardSensorDelegate
import tv.newtv.cboxtv.v2.widget.block.StandardPlayerView
import tv.newtv.cboxtv.v2.widget.block.extension.IExtensionManager

interface ITransferClass {

    val pageData: Page?

    fun dispatchOnWindowFocusChange(hasWindowFocus: Boolean, view: View)

    fun onFocusChange(hasFocus: Boolean)

    fun setPage(page: Page?, posterItem: UniversalViewHolderV2.PosterItem?)

    val data: Any?

    fun isMoreBlock(data: Any?): Any

    fun setShowCorner(show: Boolean)

    /**
     * Returns true whatever setShowCorner received, so an implementation that honors the flag must
     * override both.
     */
    fun getShowCorner() : Boolean {
        return true
    }

    /**
     * The in-projection accepts a delegate typed for PosterClass or any supertype; the player and
     * sensor delegates below accept only PosterClass.
     */
    fun setDelegate(delegate: IStandardPosterDelegate<in PosterClass>?)

    /**
     * content defaults to null, so callers with only data and menu style can pass two arguments.
     */
    fun setData(data: Any?, menuStyle: PageConfig?, content: Content? = null)

    fun contentView()

    fun interruptKeyEvent(event: KeyEvent?): Boolean

    fun setAllowImageHolder(allow: Boolean)

    fun setPosterHolder(holder: Int)

    /**
     * The parent's focus is passed because a block whose holder has focus may not own focus
     * itself.
     */
    fun onAttachToWindow(parentHasFocus: Boolean)

    fun onDetachFromWindow(parentHasFocus: Boolean)

    /**
     * One disable flag per corner, in the order left-top, left-bottom, right-bottom, right-top.
     */
    fun setDisableLeftTopCorner(disableShow: Boolean)

    fun setDisableLeftBottomCorner(disableShow: Boolean)

    fun setDisableRightBottomCorner(disableShow: Boolean)

    fun setDisableRightTopCorner(disableShow: Boolean)

    fun onBlockClick()

    fun updateBlockTitleState(hasFocus: Boolean)

    fun showRipperViewInImmersive(hasFocus: Boolean)

    fun setPlayerListener(listener: IStandardPlayerListener?)

    fun setSingleTitle(singleTitle: Boolean)

    fun setTitleMarquee(titleIsMarquee: Boolean) {

    }

    fun setPosition(position: Int, totalSize: Int)

    fun setCornerShowGrade(show: Boolean)

    fun setShowBelowTitle(show: Boolean)

    fun setDisablePlayerClickJump(disable: Boolean)

    fun setAlwaysShowRipperView(show: Boolean)

    fun setDisablePendantView(disableShow: Boolean)

    fun setFocusEnable(enable: Boolean)

    fun setAllowBelowTitle(allow: Boolean)

    fun setSize(classSize: ClassSize?)

    fun getPosterSize(ctx: Context?, listener: IPosterSizeListener)

    fun setCornerRadios(radios: Int)

    fun setPoster(poster: PosterClass?)

    val playerView: StandardPlayerView?

    fun setUseFocusScale(useScale: Boolean)

    fun setPlayerUUID(uuid: String?)

    fun getActors(): String?

    fun getYear(): String?

    fun getVideoType(): String?

    fun setPlayerDelegate(delegate: IStandardPlayerDelegate<PosterClass>?)
    /**
     * Returns what setPlayerDelegate stored, or null; the sensor pair below follows the same
     * pattern.
     */
    fun getPlayerDelegate(): IStandardPlayerDelegate<PosterClass>?

    fun setSensorDelegate(delegate: IStandardSensorDelegate<PosterClass>?)
    fun getSensorDelegate(): IStandardSensorDelegate<PosterClass>?

    fun setFloatTitleMarquee(floatTitleMarquee: Boolean)

    fun getClickList(): List<String>?

    fun getBlockTitle(): String?

    fun getExtensions(): IExtensionManager

    /**
     * The default setter drops its value, so this default stays an empty string unless both
     * members are overridden.
     */
    fun getBlockTag(): String? = ""
    fun setBlockTag(tag: String?) {}

    fun isRequestAd(): Boolean

    fun isOverrideClick(): Boolean

}
