/*
 * Holds one poster block's views, layout sizes and player settings as mutable fields, plus a
 * player delegate, poster loader and extension manager. destroy() tears these down: it destroys
 * the helpers, stops the lightning animation and nulls every view reference. toInstance() and
 * clone() produce copies that share the same view and helper objects rather than duplicating them.
 * So destroying one copy also destroys helpers still referenced by the others.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.Keep

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.IStandardPlayerDelegate
import tv.newtv.cboxtv.v2.widget.block.SpecialAnimationView
import tv.newtv.cboxtv.v2.widget.block.extension.IExtensionManager
import tv.newtv.cboxtv.views.custom.BlockTitleBar
import tv.newtv.cboxtv.views.custom.LightningView

@Keep
open class PosterClass : Cloneable {
    /**
     * Object.clone() on a Cloneable gives a shallow copy: every View, loader, delegate and the
     * extends object are shared with the original.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Each helper is destroyed before its reference is nulled, and the ?. calls skip helpers that
     * were never set. A second call does nothing beyond re-nulling the fields.
     */
    open fun destroy() {
        playerDelegate?.destroy()
        playerDelegate = null
        itemView = null
        poster = null
        container = null
        title = null
        subTitle = null
        gradeTitle = null
        corner = null
        focus = null
        adCorner = null
        floatTitle = null

        // The animation is stopped before the reference is dropped, because afterwards it can no
        // longer be reached.
        lightView?.stopAnimation()
        lightView = null
        special?.destroy()
        special = null
        releaseMsgText = null
        headView = null
        footView = null

        posterLoader?.destroy()
        posterLoader = null
        extensionMgr?.destroy()
        extensionMgr = null
    }

    var itemView: View? = null
    var disableWindowExcludePlayer: Boolean = false
    var playerSmallTimeFlag: Int = 0

    var poster: View? = null

    var title: TextView? = null

    var container: View? = null

    var gradeTitle: TextView? = null
    var subTitle: TextView? = null

    var corner: FrameLayout? = null

    var focus: ViewGroup? = null
    var progressBarFlag: Int = 1

    var parentUniqueId: Int = 0

    var adCorner: View? = null
    var isAd: Boolean = false

    var floatTitle: BlockTitleBar? = null

    var extends: DataExtends = DataExtends()

    var scaleContentWidth: Int = 0
    var scaleContentHeight: Int = 0
    var contentWidth: Int = 0
    var contentHeight: Int = 0
    var playerStartDelay = -1
    var playerAutoChangeProgramPoster = true
    //播放中播放器异常释放
    var onErrorReleasePlayer = true

    var playerWidth = -1
    var playerHeight = -1
    var lightView: LightningView? = null
    var special: SpecialAnimationView? = null
    var bigScreen: Boolean = false

    var releaseMsgText: TextView? = null

    var headView: View? = null
    var footView: View? = null

    var extensionMgr: IExtensionManager? = null

    /**
     * Setting player mode turns focusable use off on the focus view, and leaving it turns it back
     * on. Nothing happens if focus is null or is not a ScaleRelativeLayout, so focus must already
     * be assigned for the flag to take effect.
     */
    var isPlayerMode: Boolean = false
        set(_play) {
            field = _play

            (focus as? ScaleRelativeLayout)?.setUseFocusable(!_play)
        }
    var playerModeNotScale: Boolean = true
    var allowPlayerMode: Boolean = false
    var measureTitleWidth: Boolean = true
    var playLoopBack: Int = 0
    var useFocusControlVideo: Boolean = false
    var hiddenLoading: Boolean = false

    var hasFocus: Boolean = false

    var posterLoader: StandardPosterLoader? = null

    var playerDelegate: IStandardPlayerDelegate<in PosterClass>? = null

    /**
     * Creates the target through its public no-arg constructor and throws if there is none. It
     * copies field references, so the result shares views, extends, loader, delegate and extension
     * manager with this object. parentUniqueId, isAd, hasFocus, onErrorReleasePlayer and
     * playerAutoChangeProgramPoster are not copied and keep their defaults.
     */
    fun <T : PosterClass> toInstance(target: Class<T>): T {
        return target.getConstructor().newInstance().apply {
            itemView = this@PosterClass.itemView
            extends = this@PosterClass.extends
            disableWindowExcludePlayer = this@PosterClass.disableWindowExcludePlayer
            playerSmallTimeFlag = this@PosterClass.playerSmallTimeFlag
            bigScreen = this@PosterClass.bigScreen
            progressBarFlag = this@PosterClass.progressBarFlag
            poster = this@PosterClass.poster
            title = this@PosterClass.title
            container = this@PosterClass.container
            gradeTitle = this@PosterClass.gradeTitle
            subTitle = this@PosterClass.subTitle
            corner = this@PosterClass.corner
            focus = this@PosterClass.focus
            adCorner = this@PosterClass.adCorner
            floatTitle = this@PosterClass.floatTitle
            lightView = this@PosterClass.lightView
            special = this@PosterClass.special
            releaseMsgText = this@PosterClass.releaseMsgText
            headView = this@PosterClass.headView
            footView = this@PosterClass.footView
            // This is assigned after focus, so the setter runs against the copied focus view and
            // updates its focusable state.
            isPlayerMode = this@PosterClass.isPlayerMode
            allowPlayerMode = this@PosterClass.allowPlayerMode
            measureTitleWidth = this@PosterClass.measureTitleWidth
            playLoopBack = this@PosterClass.playLoopBack
            useFocusControlVideo = this@PosterClass.useFocusControlVideo
            scaleContentWidth = this@PosterClass.scaleContentWidth
            playerStartDelay = this@PosterClass.playerStartDelay
            contentWidth = this@PosterClass.contentWidth
            posterLoader = this@PosterClass.posterLoader
            scaleContentHeight = this@PosterClass.scaleContentHeight
            contentHeight = this@PosterClass.contentHeight
            hiddenLoading = this@PosterClass.hiddenLoading
            playerWidth = this@PosterClass.playerWidth
            playerHeight = this@PosterClass.playerHeight
            playerDelegate = this@PosterClass.playerDelegate
            playerModeNotScale = this@PosterClass.playerModeNotScale
            extensionMgr = this@PosterClass.extensionMgr
        }
    }

}
