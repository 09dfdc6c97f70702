/*
 * Hosts one background video player inside a layout and coordinates it with separate controller,
 * mask and record views that it fades in and out. A prepare method always releases the current
 * player first, stores the page and block ids, and then, only while the window has focus (the
 * full-screen variant does not check this), builds a new player that stays INVISIBLE until onStart
 * shows it. Player and screen events are forwarded to an optional immersive list callback.
 * Completion, focus loss and page-matched release calls all go through releaseVideoPlayer, which
 * clears the colour background and poster and resets the shared mode flags.
 */
package tv.newtv.cboxtv.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.renrofen.LivePlayerView
import com.renrofen.ProgramPlayer
import com.renrofen.cms.bean.Program
import com.renrofen.libs.callback.LiveListener
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.callback.ScreenListener
import com.renrofen.log.Logger2
import com.renrofen.plugin.details.ViewUtils
import com.renrofen.player2.LivePlayerViewFactory
import com.renrofen.player2.NoOpPlayerControl
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import tv.newtv.cboxtv.v2.widget.block.immersiveList.ImmersiveListPlayCallback
import tv.newtv.plugin.mainpage.R

class VideoPlayerLayer @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, @AttrRes defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr),
        LiveListener, PlayerCallback, LifecycleObserver,
        PlayerLayerHolder.PlayerLayerHost, ScreenListener {

    constructor(context: Context) : this(context, null)

    companion object {
        private const val TAG = "VideoPlayerLayer"
    }

    /**
     * Page and block ids the current player belongs to; isAccept and releaseVideoPlayer compare
     * incoming ids against them, and an empty value acts as a wildcard.
     */
    private var mPageID: String? = null
    private var mBlockID: String? = null
    private var mPlayerView: LivePlayerView? = null
    private var mPlayerPosterImage: ImageView? = null //播放器海报图
    /**
     * True only for a player built by prepareFullscreenVideoPlayer with the full-screen flag; it
     * switches the controller fades into full-screen toggles and stops allPlayComplete from
     * releasing.
     */
    private var mBackGroundFullscreenPlayer: Boolean = false
    private var mBackGroundSmallScreenPlayer: Boolean = false  //是否为后台播放，并且是小屏幕
    /**
     * Size of the small player and its poster; while it is null, setPosterImage always removes the
     * poster.
     */
    private var mSMVideoLayoutParams: RelativeLayout.LayoutParams? = null //小屏幕尺寸信息
    private var mImmersiveColorLayout: FrameLayout? = null //沉浸式纯色背景
    /**
     * Kept until playback finishes so allPlayComplete can restore that program's background colour
     * and poster.
     */
    private var mProgram: Program? = null //小屏幕时program
    private var mImmersiveListPlayCallback: ImmersiveListPlayCallback? = null //沉浸式列表点播回调

    /**
     * View id read from the alpha_controll_target attribute; 0 means none, and the view itself is
     * looked up in onAttachedToWindow.
     */
    private var controllId: Int = 0
    private var controllView: View? = null

    private var mMaskId: Int = 0
    /**
     * Default mask drawable from the layout attributes, restored by setMaskBackground(null).
     */
    private var maskBackGround: Int = 0
    private var maskView: View? = null
    /**
     * Mask visibility saved when the controls go from shown to hidden.
     */
    private var mMaskVisible: Int = View.GONE

    /**
     * Updated by onWindowFocusChanged; the two non-full-screen prepare methods stop before
     * creating a player while it is false.
     */
    private var mHasWindowFocus: Boolean = true

    init {
        initialize(context, attrs)
    }

    /**
     * Builds an alpha fade whose end state is kept (fillAfter). The delay parameter is really the
     * duration, and null falls back to 500 ms. With a trailing lambda, the block passed is
     * endBlock, so it runs when the fade finishes.
     */
    private fun createAnimation(from: Float, to: Float, delay: Long? = 500L,
                                startBlock: (() -> Unit)? = null,
                                endBlock: (() -> Unit)? = null): Animation {

        return AlphaAnimation(from, to).apply {
            duration = delay ?: 500L
            fillAfter = true
            setAnimationListener(object : VideoPlayerLayer.BaseAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    endBlock?.invoke()
                }

                override fun onAnimationStart(animation: Animation?) {
                    startBlock?.invoke()
                }
            })
        }
    }

    /**
     * Same fade as createAnimation, except that fillAfter is false, so the faded transform is not
     * kept once the animation ends.
     */
    private fun createAnimation2(from: Float, to: Float, delay: Long? = 500L,
                                startBlock: (() -> Unit)? = null,
                                endBlock: (() -> Unit)? = null): Animation {

        return AlphaAnimation(from, to).apply {
            duration = delay ?: 500L
            fillAfter = false
            setAnimationListener(object : VideoPlayerLayer.BaseAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    endBlock?.invoke()
                }

                override fun onAnimationStart(animation: Animation?) {
                    startBlock?.invoke()
                }
            })
        }
    }

    @SuppressLint("Recycle")
    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // Registers this layer with PlayerLayerHolder as soon as it is constructed; onDestroy
        // releases the holder's context.
        PlayerLayerHolder.registerLayer(this)

        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.VideoPlayerLayer)
        typedArray?.let {
            // Each attribute reads 0 when it is absent, and a 0 id is skipped later in
            // onAttachedToWindow and setMaskBackground.
            controllId = it.getResourceId(R.styleable.VideoPlayerLayer_alpha_controll_target, 0)
            mMaskId = it.getResourceId(R.styleable.VideoPlayerLayer_mask_id, 0)
            maskBackGround = it.getResourceId(R.styleable.VideoPlayerLayer_mask_background, 0)

            it.recycle()
        }

        // Inflates the immersive background layout straight into this layer and keeps its
        // immersive_layout child for setBackgroundBgColor.
        mImmersiveColorLayout = LayoutInflater.from(context).inflate(R.layout.immersive_bg_color_layout, this, true)?.
            findViewById(R.id.immersive_layout)

    }

    private var controlViewVisible: Boolean = true

    /**
     * Fades the controller view, the mask and the activity's record-number view together. When
     * shown, they return from their current alpha to 1 over 500 ms. When hidden, they fade to 0
     * over 5000 ms. A full-screen background player also switches full-screen mode off on show,
     * and on hide only after the fade ends.
     */
    fun setControlViewVisible(visible: Boolean) {
        Logger2.TvLogHelper.debug(TAG, "setControlViewVisible: visible=$visible")
        val wasVisible = controlViewVisible
        controlViewVisible = visible

        // Looks up the view tagged tag_fg_record_number in the activity's content view, keeping it
        // only while it is VISIBLE, so a hidden record view is never animated.
        val recordView = context?.let {
            (it as? Activity)?.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
        }?.run {
            findViewWithTag<View>("tag_fg_record_number")?.let {
                if (it.visibility == View.VISIBLE) {
                    it
                } else {
                    null
                }
            }

        }

        if (visible) {
            if (mBackGroundFullscreenPlayer) {
                // Showing the controls leaves full screen right away for a background full-screen
                // player and tells the list callback.
                NoOpPlayerControl.getInstance().setFullScreen(false)
                mImmersiveListPlayCallback?.onControlViewVisible(true)
            }

            controllView?.run {
                // Clears any running 5-second hide fade before starting the fade back to full
                // opacity.
                clearAnimation()
                startAnimation(createAnimation(alpha, 1.0F))
            }

            // Restores the mask only if it was visible when the controls were last hidden.
            if (mMaskVisible == View.VISIBLE) {
                maskView?.run {
                    visibility = mMaskVisible
                    startAnimation(createAnimation(alpha, 1.0F))
                }
            }

            recordView?.apply {
                clearAnimation()
                // Uses the non-persisting fade, so no alpha transform is left on the record view
                // afterwards.
                startAnimation(createAnimation2(alpha, 1.0F))
            }

        } else {
            controllView?.run {
                // Skips the fade when the view's alpha property is already 0.
                if (alpha != 0.0F) {
                    startAnimation(createAnimation(alpha, 0.0F,5000) {
                        if (mBackGroundFullscreenPlayer) {
                            // Rechecked at the end of the 5-second fade: if the controls were
                            // shown again in the meantime, full screen is not entered.
                            if (!controlViewVisible) {
                                NoOpPlayerControl.getInstance().setFullScreen(true)
                                mImmersiveListPlayCallback?.onControlViewVisible(false)
                            }
                        }


                    })
                }
            }
            // The mask's visibility is saved when the controls go from shown to hidden, so the
            // show branch restores the mask only if it was visible before.
            if (wasVisible) {
                mMaskVisible = maskView?.visibility ?: View.GONE
            }
            if (mMaskVisible == View.VISIBLE) {
                maskView?.run {
                    // The mask fades for 5 seconds and is then set to GONE, and the show branch
                    // makes it VISIBLE again from mMaskVisible.
                    startAnimation(createAnimation(alpha, 0.0F,5000) {
                        maskView?.visibility = View.GONE
                    })

                }
            }

            recordView?.apply {
                // The record view fades with the persisting animation, so it stays transparent
                // until the show branch animates it back.
                if (alpha != 0.0F) {
                    startAnimation(createAnimation(alpha, 0.0F,5000))
                }
            }
        }
    }

    fun getControlViewVisible(): Boolean {
        Logger2.TvLogHelper.debug(TAG, "getControlViewVisible: controlViewVisible=$controlViewVisible ")
        return controlViewVisible
    }

    /**
     * Host property for PlayerLayerHolder: the layer's own context.
     */
    override val controllerContext: Context? get() = context

    fun getPlayView(): LivePlayerView? {
        return mPlayerView
    }

    fun setImmersiveListPlayCallback(callback: ImmersiveListPlayCallback?) {
        this.mImmersiveListPlayCallback = callback
    }

    override fun onAdStart() {
        Logger2.TvLogHelper.debug(TAG, "onAdStart: ")
        mImmersiveListPlayCallback?.onAdStart()
        // Calling onStart when an ad starts makes the player visible for the ad as well.
        onStart()
    }

    override fun onTimeChange(current: String?, end: String?) {
    }

    override fun onPlayerClick(player: ProgramPlayer?) {
    }

    override fun onEpisodeChange(index: Int, position: Int) {
        Logger2.TvLogHelper.debug(TAG, "onEpisodeChange: index=$index  position=$position")
        mImmersiveListPlayCallback?.onEpisodeChange(index, position)
    }

    /**
     * Forwards completion to the list callback; for any player other than the full-screen
     * background one, it releases 300 ms later. In small-screen mode, the release clears the
     * colour background and poster, and the saved mProgram then puts them back, so the poster
     * replaces the finished video.
     */
    override fun allPlayComplete(isMultiEpisode: Boolean, extraInfo: String?, playerView: ProgramPlayer?) {
        Logger2.TvLogHelper.debug(TAG, "allPlayComplete: info=$extraInfo")
        mImmersiveListPlayCallback?.allPlayComplete(isMultiEpisode, extraInfo, playerView)

        if (!mBackGroundFullscreenPlayer) {
            postDelayed({
                releaseVideoPlayer()
                //停止后播放海报图
                if(mBackGroundSmallScreenPlayer) {
                    setBackgroundBgColor(mProgram)
                    setPosterImage(mProgram)
                    mProgram = null
                }
            }, 300)
        }

    }

    override fun enterFullScreen() {
        Logger2.TvLogHelper.debug(TAG, "enterFullScreen: ")
    }

    override fun exitFullScreen(isLiving: Boolean) {
        Logger2.TvLogHelper.debug(TAG, "exitFullScreen: isLiving=$isLiving  mBackGroundFullscreenPlayer=$mBackGroundFullscreenPlayer")
        mImmersiveListPlayCallback?.onPlayerLoseFocus()
    }

    override fun playTrySeeEnd(isLive: Boolean, ticketCheck: Boolean) {
        Logger2.TvLogHelper.debug(TAG, "playTrySeeEnd: isLive=$isLive ticketCheck=$ticketCheck")
        mImmersiveListPlayCallback?.playTrySeeEnd(isLive, ticketCheck)
    }

    override fun onLiveError(code: String?, message: String?) {
        Logger2.TvLogHelper.debug(TAG, "onLifeError: code=$code  desc=$message")
        mImmersiveListPlayCallback?.onLiveError(code, message)
    }

    override fun programChange() {
        Logger2.TvLogHelper.debug(TAG, "programChange: ")
    }

    /**
     * 为播放器设置节目信息并返回结果是否成功
     *
     */
    fun setProgramInfo(blockId: String?, program: Program?): Boolean? {
        // Returns null when there is no player; otherwise it returns the player's own result.
        return mPlayerView?.setProgramInfo(blockId, program, true, false)

    }

    /**
     * Filters requests by the stored ids. With neither id stored, or only a block id stored,
     * everything is accepted. With only a page id, just pageId must match. With both, both must
     * match. Example: stored page "p1" with no block accepts ("p1", anything) and rejects ("p2",
     * "b").
     */
    fun isAccept(pageId: String?, blockId: String?): Boolean {
        return if (mPageID.isNullOrEmpty() && mBlockID.isNullOrEmpty()) true
        else if (mPageID.isNullOrEmpty() && !mBlockID.isNullOrEmpty()) {
            true
        } else if (!mPageID.isNullOrEmpty() && mBlockID.isNullOrEmpty()) {
            mPageID == pageId
        } else {
            (mPageID == pageId) && (mBlockID == blockId)
        }
    }

    /**
     * Runs on playback or ad start. It makes the player visible (the prepare methods create it
     * INVISIBLE), fades the controls out unless one of the background modes is on, and removes the
     * poster in small-screen mode so the video shows through.
     */
    override fun onStart() {
        Logger2.TvLogHelper.debug(TAG, "onStart: " +
                "mBackGroundFullscreenPlayer=$mBackGroundFullscreenPlayer " +
                "，mBackGroundSmallScreenPlayer = $mBackGroundSmallScreenPlayer")
        mImmersiveListPlayCallback?.onStart()
        mPlayerView?.visibility = View.VISIBLE
        if (!mBackGroundFullscreenPlayer && !mBackGroundSmallScreenPlayer) {
            setControlViewVisible(false)
        }
        if(mBackGroundSmallScreenPlayer) { //小屏播放时，移除海报图
            setPosterImage(null)
        }
    }

    /**
     * Always releases first with a null page id, which passes both early-return checks, so the
     * block runs synchronously. The new ids are stored even when focus is missing, but then no
     * player is created.
     */
    fun prepareVideoPlayer(blockId: String?, pageUUID: String?, program: Program?) {
        Logger2.TvLogHelper.debug(TAG, "prepareVideoPlayer: mPageID=$mPageID  pageUUID=$pageUUID")
        releaseVideoPlayer(null) {
            mPageID = pageUUID
            mBlockID = blockId
            if (!mHasWindowFocus) return@releaseVideoPlayer

            // The player takes this layer's own layout params and is added last, above the other
            // children, but stays INVISIBLE until onStart.
            mPlayerView = LivePlayerViewFactory.createBackgroundPlayerView(context, true, false)
            mPlayerView?.apply {

                // Cleared here because releaseVideoPlayer does not reset the small-screen flag.
                mBackGroundSmallScreenPlayer = false
                layoutParams = this@VideoPlayerLayer.layoutParams

                attachListener(this@VideoPlayerLayer)
                setPlayerCallback(this@VideoPlayerLayer)
                setPageUUID(pageUUID)
                setAsBackGroundPlayer(true)
                visibility = View.INVISIBLE
                tag = this@VideoPlayerLayer.tag
                attachScreenListener(this@VideoPlayerLayer)
                this@VideoPlayerLayer.addView(mPlayerView, layoutParams)
            }
            setDisableHistory(program)
            setProgramInfo(blockId, program)

        }

    }

    /**
     * Turns off history when the program's cellCode contains "_095_". For example, "a_095_b"
     * disables it; a null program or a cellCode without that part enables it.
     */
    private fun setDisableHistory(program: Program?) {
        if (program?.cellCode?.contains("_095_") == true) {
            mPlayerView?.disableHistory(true)
        } else {
            mPlayerView?.disableHistory(false)
        }
    }

    /**
     * 播放器尺寸不是全屏
     * @param blockId
     * @param pageUUID
     * @param program
     * @param customSizeParams
     */
    fun prepareCustomSizeVideoPlayer(blockId: String?, pageUUID: String?, program: Program?,
                                     customSizeParams: RelativeLayout.LayoutParams?) {
        // Saves the program and small-screen size before releasing, because allPlayComplete and
        // setPosterImage read them later.
        Logger2.TvLogHelper.debug(TAG, "prepareVideoPlayer: mPageID=$mPageID  pageUUID=$pageUUID \n" +
                " width = $width ,height = $height,left = $left,top = $top")
        mProgram = program
        mSMVideoLayoutParams = customSizeParams
        // These two calls clear the old background and poster up front; releaseVideoPlayer clears
        // them again, and the block redraws them for the new program.
        setBackgroundBgColor(null) //先移除纯色背景
        setPosterImage(null) //先移除海报图
        releaseVideoPlayer(null) {
            mPageID = pageUUID
            mBlockID = blockId
            if (!mHasWindowFocus) return@releaseVideoPlayer

            // Background and poster are shown for every program. A player is created only when
            // recommendedType is "10"; any other type leaves just the colour and poster.
            setBackgroundBgColor(program)
            setPosterImage(program)
            Logger2.TvLogHelper.debug(TAG, "prepareCustomSizeVideoPlayer recommendedType = ${program?.recommendedType}")
            if (program?.recommendedType == "10") {
                mPlayerView = LivePlayerViewFactory.createBackgroundPlayerView(context, true, false)
                mPlayerView?.apply {
                    mBackGroundSmallScreenPlayer = true
                    attachListener(this@VideoPlayerLayer)
                    setPlayerCallback(this@VideoPlayerLayer)
                    setPageUUID(pageUUID)
                    setAsBackGroundPlayer(true)
                    setAsBackGroundFullScreenPlayer(true)
                    visibility = View.INVISIBLE
                    tag = this@VideoPlayerLayer.tag
                    attachScreenListener(this@VideoPlayerLayer)
                    // Added at index 0, below the poster that was just inserted at index 0, so the
                    // poster covers the video until onStart removes it.
                    this@VideoPlayerLayer.addView(mPlayerView, 0, customSizeParams)
                }
                setDisableHistory(program)
                setProgramInfo(blockId, program)
            }


        }

    }

    /**
     * 后台全屏播放
     */
    fun prepareFullscreenVideoPlayer(pageUUID: String?, asBackGroundPlayer: Boolean, backGroundFullscreenPlayer: Boolean) {
        Logger2.TvLogHelper.debug(TAG, "prepareFullscreenVideoPlayer: mPageID=$mPageID  pageUUID=$pageUUID")

        // Releases first, as the other prepare methods do, but creates the player without checking
        // window focus and with no block id. The full-screen flag then changes how
        // setControlViewVisible and allPlayComplete behave.
        releaseVideoPlayer(null) {
            mPageID = pageUUID
            mBlockID = null
            this.mBackGroundFullscreenPlayer = backGroundFullscreenPlayer
            this.mBackGroundSmallScreenPlayer = false
            mPlayerView = LivePlayerViewFactory.createBackgroundPlayerView(context, asBackGroundPlayer, backGroundFullscreenPlayer)
            mPlayerView?.apply {
                layoutParams = this@VideoPlayerLayer.layoutParams

                attachListener(this@VideoPlayerLayer)
                setPlayerCallback(this@VideoPlayerLayer)
                setPageUUID(pageUUID)
                setAsBackGroundPlayer(asBackGroundPlayer)
                setAsBackGroundFullScreenPlayer(backGroundFullscreenPlayer)
                tag = this@VideoPlayerLayer.tag
                attachScreenListener(this@VideoPlayerLayer)
                // Added at index 0, behind every other child, with this layer's own layout params.
                this@VideoPlayerLayer.addView(mPlayerView, 0, layoutParams)
            }


        }
        // Runs after the synchronous release block, so it applies to the player just created;
        // history stays enabled for full-screen playback.
        mPlayerView?.apply {
            disableHistory(false)
        }
    }

    /**
     * 设置海报图
     *
     */
    private fun setPosterImage(program: Program?) {
        // The poster is removed when there is no program, when playerImg is null or empty, or when
        // no small-screen size was set.
        if (program == null || program.playerImg.isNullOrEmpty() || mSMVideoLayoutParams==null) { //若海报为空，则移除
            mPlayerPosterImage?.visibility = View.GONE
            removeView(mPlayerPosterImage)
            mPlayerPosterImage = null
        } else {
            if (mPlayerPosterImage == null) {
                mPlayerPosterImage = ImageView(context)
            }
            // Detaches the reused ImageView from any parent first, because Android's addView
            // throws when the child already has one.
            if (mPlayerPosterImage?.parent is ViewGroup) {
                (mPlayerPosterImage?.parent as ViewGroup).removeView(mPlayerPosterImage)
            }

            // Inserted at index 0, behind the other children, using the small-screen layout
            // params.
            addView(mPlayerPosterImage, 0, mSMVideoLayoutParams)


            program.playerImg?.apply {
                mPlayerPosterImage?.visibility = View.VISIBLE
                mPlayerPosterImage?.let {
                    // Loads playerImg into the poster; PosterImageCallback makes the poster
                    // INVISIBLE if the load fails.
                    ImageLoader.loadImage(IImageLoader.Builder<Drawable>(it,  context, this)
                            .setCallback(PosterImageCallback(it)))
                }
            } ?: run {
                mPlayerPosterImage?.visibility = View.INVISIBLE
            }

        }

    }

    /**
     * 设置纯色背景和背景图片
     *
     */
    private fun setBackgroundBgColor(program: Program?) {
        //设置背景
        try {
            val colorValue = program?.fullScreenImgColor
            if (program == null || colorValue.isNullOrEmpty()) {
                ViewUtils.hideView(mImmersiveColorLayout)
            } else {
                // Also makes an existing poster VISIBLE along with the colour layout.
                mPlayerPosterImage?.visibility = View.VISIBLE
                mImmersiveColorLayout?.visibility = View.VISIBLE

                val backgroundLayout = findViewById<FrameLayout>(R.id.immersive_bg_container)
                val backgroundVipLayout = findViewById<FrameLayout>(R.id.immersive_bg_vip_container)

                // Both containers start hidden, and only the branch that matches the layout code
                // shows one.
                ViewUtils.hideView(backgroundLayout)
                ViewUtils.hideView(backgroundVipLayout)

                var immersiveBgImage = mImmersiveColorLayout?.findViewById<ImageView>(R.id.immersive_bg_image)
                immersiveBgImage?.visibility = View.GONE
                Logger2.TvLogHelper.debug(TAG, "colorValue = $colorValue")

                if (colorValue.startsWith("#")) {
                    mImmersiveColorLayout?.apply {
                        // The gradient runs from the opaque colour to the same colour with alpha
                        // 0. For example, "#FF0000" gives a start and centre of 0xFFFF0000 and an
                        // end of 0x00FF0000.
                        val startColor = Color.parseColor(colorValue)
                        val centerColor = startColor
                        //用来修改透明度
                        val endColor = ColorUtils.setAlphaComponent(startColor, 0)

                        var topImageView: View? = null
                        var bottomImageView: View? = null
                        var leftImageView: View? = null

                        // Only layout_284 (normal containers) and layout_285 (vip containers) pick
                        // gradient views; for any other layout code the three views stay null, so
                        // nothing is tinted and both containers stay hidden.
                        if (program.layoutCode == "layout_284") {
                            backgroundLayout.visibility = View.VISIBLE
                            backgroundVipLayout.visibility = View.GONE

                            topImageView = findViewById<View>(R.id.immersive_top_bg)
                            bottomImageView = findViewById<View>(R.id.immersive_bottom_bg)
                            leftImageView = findViewById<View>(R.id.immersive_left_bg)
                        } else if (program.layoutCode == "layout_285") {
                            backgroundLayout.visibility = View.GONE
                            backgroundVipLayout.visibility = View.VISIBLE

                            topImageView = findViewById<View>(R.id.immersive_top_bg_vip)
                            bottomImageView = findViewById<View>(R.id.immersive_bottom_bg_vip)
                            leftImageView = findViewById<View>(R.id.immersive_left_bg_vip)
                        }


                        if (topImageView != null) {
                            updateGradientDrawableColor(topImageView, startColor, centerColor, endColor)
                        }
                        if (bottomImageView != null) {
                            updateGradientDrawableColor(bottomImageView, startColor, centerColor, endColor)
                        }
                        if (leftImageView != null) {
                            updateGradientDrawableColor(leftImageView, startColor, centerColor, endColor)
                        }

                    }
                } else if (colorValue.startsWith("http")) {
                    // The URL is loaded into immersive_bg_image with both gradient containers
                    // hidden; BackgroundImageCallback hides the image if the load fails.
                    immersiveBgImage?.apply {
                        visibility = View.VISIBLE
                        backgroundLayout.visibility = View.GONE
                        backgroundVipLayout.visibility = View.GONE

                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this,  this@VideoPlayerLayer.context, colorValue).setCallback(BackgroundImageCallback(this)))
                    }
                } else {
                    mImmersiveColorLayout?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            mImmersiveColorLayout?.visibility = View.GONE
            Logger2.TvLogHelper.error(TAG, "e = ${e.message}")

        }
    }

    /**
     * 更新渐变背景的颜色
     *
     * @param view
     * @param start
     * @param center
     * @param end
     */
    private fun updateGradientDrawableColor(view: View, start: Int, center: Int, end: Int) {
        // Only a GradientDrawable background is recoloured, with a three-stop gradient; other
        // backgrounds are left as they are.
        val background = view.background
        if (background is GradientDrawable) {
            background.setColors(intArrayOf(start, center, end))
        }
    }

    /**
     * Image-load callback that makes the view INVISIBLE on failure, so it keeps its layout space,
     * and does nothing on success.
     */
    class BackgroundImageCallback(val view: ImageView) : LoadCallback<Drawable> {
        override fun onSuccess(result: Drawable?) {

        }

        override fun onFailed(error: Drawable?) {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * Same failure handling as BackgroundImageCallback, used for the poster.
     */
    class PosterImageCallback(val view: ImageView) : LoadCallback<Drawable> {
        override fun onSuccess(result: Drawable?) {

        }

        override fun onFailed(error: Drawable?) {
            view.visibility = View.INVISIBLE
        }
    }

    //-----LifecycleObserver----------------------------
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun releaseVideoPlayer(pageID: String? = null, block: (() -> Unit)? = null) {
        Logger2.TvLogHelper.debug(TAG, "releaseVideoPlayer: mPageID=$mPageID  pageID=$pageID")
        if (!pageID.isNullOrEmpty() && !mPageID.isNullOrEmpty() && (pageID != mPageID)) {
            Logger2.TvLogHelper.debug(TAG, "releaseVideoPlayer: pageID!=mPageID  return")
            return
        }

        if (!pageID.isNullOrEmpty() && pageID != mPageID) {
            Logger2.TvLogHelper.debug(TAG, "releaseVideoPlayer: mPageID == null && pageID!=mPageID  return")
            return
        }
        setBackgroundBgColor(null)//先移除纯色背景
        setPosterImage(null)//先移除海报图

        var idView = mPlayerView
        if (idView != null) {
            // Called while mBackGroundFullscreenPlayer still holds its old value, so a full-screen
            // background player first leaves full screen and reports that the controls are visible
            // again.
            setControlViewVisible(true)
            idView.visibility = View.INVISIBLE
            try {
                // Exceptions from the player's own release are printed and ignored, so the view is
                // still removed and the state is still reset.
                idView.releaseVideoPlayer()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            removeView(idView)
        }

        // The small-screen flag is not reset here; the prepare methods and resetBackgroundImage
        // handle that flag.
        mPlayerView = null
        mBackGroundFullscreenPlayer = false
        controlViewVisible = true
        mPageID = null
        mBlockID = null

        // The list callback hears about the release before the block sets up the next player.
        mImmersiveListPlayCallback?.onRelease()
        block?.invoke()
    }

    /**
     * Only releases the context held by PlayerLayerHolder; the player itself is released through
     * releaseVideoPlayer.
     */
    fun onDestroy() {
        PlayerLayerHolder.releaseContext(context)
    }

    /**
     * 重置小屏状态并移除背景和海报图
     */
    fun resetBackgroundImage(){
        Logger2.TvLogHelper.error(TAG, "resetBackgroundImage")
        mBackGroundSmallScreenPlayer = false
        setBackgroundBgColor(null)
        setPosterImage(null)
    }

    /**
     * Host property for PlayerLayerHolder that returns this layer.
     */
    override val videoPlayerLayer: VideoPlayerLayer? get() = this

    /**
     * Animation listener with empty default methods, so the fade helpers override only start and
     * end.
     */
    open class BaseAnimationListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {

        }

        override fun onAnimationStart(animation: Animation?) {

        }

    }

    /**
     * A non-null id shows the mask with that drawable. Null hides the mask and restores the
     * attribute default, but only when one was set (maskBackGround > 0); otherwise it does
     * nothing.
     */
    fun setMaskBackground(drawableId: Int?) {
        drawableId?.let {
            maskView?.setBackgroundResource(it)
            maskView?.visibility = View.VISIBLE
        } ?: kotlin.run {
            if (maskBackGround > 0) {
                maskView?.visibility = View.GONE
                maskView?.setBackgroundResource(maskBackGround)
            }
        }
    }


    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Losing focus releases the player and, through mHasWindowFocus, keeps the next prepare
        // from creating one until focus returns.
        mHasWindowFocus = hasWindowFocus
        if (!hasWindowFocus) {
            releaseVideoPlayer()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Controller and mask views sit in the activity's window rather than in this layer, so
        // they are found through the decor view once attached; this happens only when the context
        // is an Activity and the id is non-zero.
        if (controllId > 0 && context is Activity) {
            controllView = (context as Activity).window?.decorView?.findViewById(controllId)
        }
        if (mMaskId > 0 && context is Activity) {
            maskView = (context as Activity).window?.decorView?.findViewById(mMaskId)
        }

    }

    override fun onComplete() {
        Logger2.TvLogHelper.debug(TAG, "onComplete: ")
        // Live playback completion releases at once, with no page check.
        releaseVideoPlayer()
    }

    override fun onLifeError(code: String?, message: String?) {
        Logger2.TvLogHelper.debug(TAG, "onLifeError: code=$code  message=$message")
        // Forwards to the callback's onLiveError, the same way onLiveError does.
        mImmersiveListPlayCallback?.onLiveError(code, message)
    }

}
