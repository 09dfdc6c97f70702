/*
 * Hosts a LivePlayerView inside a poster block: the player is built lazily, added into the
 * poster's container view, and its events are passed on to a delegate and a listener. Callers hand
 * over configuration through setExtendProperties, then call updateData. The player is created only
 * when the transfer target holds something playable, or later when the player getter is read in
 * player mode. Most player callbacks pass the current transfer class, target and poster config to
 * the delegate taken from the poster config. The player is released on detach and on destroy.
 */
package tv.newtv.cboxtv.v2.widget.block

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renrofen.ConfigState
import com.renrofen.LivePlayerView
import com.renrofen.ProgramPlayer
import com.renrofen.VideoPlayer
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.libs.callback.BlockPlayerListener
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.callback.ScreenListener
import com.renrofen.log.TvLogHelper
import com.renrofen.player2.LivePlayerViewFactory
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.views.custom.RecycleImageView

/**
 * Only a Context constructor exists, so the view cannot be inflated from XML and the lint warning
 * is silenced.
 */
@SuppressLint("ViewConstructor")
class StandardPlayerView(context: Context) : FrameLayout(context), BlockPlayerListener,
        ScreenListener, PlayerCallback, VideoPlayer.OuterDelegate,
        VideoPlayer.LivePlayerConfig, ProgramPlayer.PlayerFocusDelegate {

    companion object {
        const val TAG = "StandardPlayerView"
    }

    /**
     * Block data; it reaches the player only when it is a Program and the delegate asks for block
     * video.
     */
    private var mData: Any? = null
    private var mPage: Page? = null
    private var mTransferClass: ITransferClass? = null
    private var mPlayerView: LivePlayerView? = null
    /**
     * Taken from posterConfig in setExtendProperties, so replacing the poster config also replaces
     * the delegate.
     */
    private var mPlayerDelegate: IStandardPlayerDelegate<in PosterClass>? = null
    private var posterConfig: PosterClass? = null
    /**
     * Kept so that a player created later still receives the flag.
     */
    private var mDisableClickJump = false
    private var transferTarget: IDataTransferTarget? = null
    private var mPlayerListener: IStandardPlayerListener? = null
    private var mPlayerUUID: String? = null

    init {
        // Shows a red background only in the layout editor preview.
        if (isInEditMode) {
            setBackgroundColor(Color.RED)
        }
    }

    /**
     * A null target gives false; otherwise a video, a non-empty short video list or a single short
     * video each makes it playable.
     */
    private fun canPlayVideo(): Boolean {
        val transferTarget = transferTarget ?: return false
        if (transferTarget.video != null) {
            return true
        }
        if (transferTarget.shortVideoList.isNullOrEmpty().not()) {
            return true
        }
        if (transferTarget.shortVideo != null) {
            return true
        }
        return false
    }

    /**
     * This overload does nothing; click overriding is handled by the no-argument onPlayerClick.
     */
    override fun onPlayerClick(player: ProgramPlayer?) {

    }

    private fun createMediaPlayer() {
        // When window players are off globally and the poster opts out, it returns before anything
        // is built, so no player exists and onPlayerCreate never fires.
        if (!SystemConfig.getCenter().isWindowPlayerEnabled
                && posterConfig?.disableWindowExcludePlayer == true) {
            return
        }
        // Builds the player only once; later calls do nothing until destroy clears mPlayerView.
        if (null == mPlayerView) {
            mPlayerView = LivePlayerViewFactory.createLivePlayerView(context)
            mPlayerView?.setBlockPlayerListener(this)
            val config = ConfigState()
            // Poster settings are carried in ConfigState fields: hiddenLoading in selected,
            // playerStartDelay in index (default -1), and playerAutoChangeProgramPoster in
            // autoPlay (default true).
            config.selected = posterConfig?.hiddenLoading ?: false
            config.index = posterConfig?.playerStartDelay ?: -1
            config.autoPlay = posterConfig?.playerAutoChangeProgramPoster ?: true

            mPlayerView?.setExtends(config)
            mPlayerView?.setPlayerCallback(this)
            // Background player mode follows hiddenLoading as well.
            mPlayerView?.setAsBackGroundPlayer(config.selected)

            mPlayerView?.attachScreenListener(this)
            mPlayerView?.setLivePlayerConfig(this)
            mPlayerView?.setPageUUID(mPlayerUUID)
            mPlayerView?.setOuterDelegate(this)
            mPlayerView?.setFocusDelegate(this)
            mPlayerView?.setDisableClickJump(mDisableClickJump)
            TvLogHelper.debug(TAG, "StandardPlayerView ssszStandBlockTag = " + (mTransferClass?.getBlockTag()))
            mPlayerView?.setBlockViewTag(mTransferClass?.getBlockTag())
            if (posterConfig?.useFocusControlVideo == true) {
                mPlayerView?.setUseFocusControlVideoPlay()
            }
            // The loop setting defaults to 0 when the poster gives none.
            mPlayerView?.setStrategy(posterConfig?.playLoopBack ?: 0)

            (posterConfig?.container)?.let { c ->
                if (c is ViewGroup) {
                    // Missing sizes fall back to MATCH_PARENT; if the container is not a
                    // ViewGroup, the player is configured but never attached.
                    val playerParams = ViewGroup.LayoutParams(
                            posterConfig?.playerWidth ?: ViewGroup.LayoutParams.MATCH_PARENT,
                            posterConfig?.playerHeight ?: ViewGroup.LayoutParams.MATCH_PARENT)
                    mPlayerView?.layoutParams = playerParams
                    c.addView(mPlayerView, playerParams)
                }
            }
            if (mPlayerDelegate?.isUseBlockVideo() == true) {
                mData?.let {
                    if (it is Program) {
                        // isPlayerMode records whether the player accepted the program, and the
                        // player getter checks it before creating a player.
                        val playerIsSet = mPlayerView?.setProgramInfo(mPage?.blockId, it) == true
                        posterConfig?.isPlayerMode = playerIsSet
                    } else {
                        TvLogHelper.error(TAG, "默认播放器播放信息仅支持Program类型，$it 不支持该类型")
                    }
                }
            }
            updateIsPlayCorner()
            mPlayerListener?.onPlayerCreate()
            // Applies the block's current focus state to the new player at once.
            mPlayerView?.onBlockFocusChange(posterConfig?.hasFocus ?: false)
        }
    }

    /**
     * Marks a RecycleImageView poster as playing only when the video type is "LIVE" and LiveInfo
     * reports live time; any other case clears the mark, and other poster types are left alone.
     */
    private fun updateIsPlayCorner() {
        val transferTarget = transferTarget

        val playInfo = LiveInfo(transferTarget?.title ?: "", transferTarget?.video)
        playInfo.substanceId = transferTarget?.subStanceId
        playInfo.substanceName = transferTarget?.subStanceName
        val type = transferTarget?.video?.videoType ?: ""

        val poster = posterConfig?.poster
        if (poster != null) {
            if (poster is RecycleImageView) {
                if ("LIVE" == type && playInfo.isLiveTime) {
                    poster.setIsPlaying(true)
                } else {
                    poster.setIsPlaying(false)
                }
            }
        }
    }

    override fun allPlayComplete(complete: Boolean, uuid: String?, player: ProgramPlayer?) {
        mPlayerDelegate?.allPlayComplete(complete, uuid, player, mTransferClass, transferTarget, posterConfig)
        mPlayerListener?.onPlayAllComplete()
    }

    /**
     * Releases the player and removes it from its container, then clears references.
     * releaseVideoPlayer stops it and also runs on detach. The listener and UUID are kept.
     */
    fun destroy() {
        releaseVideoPlayer()
        (mPlayerView?.parent as? ViewGroup)?.removeView(mPlayerView)
        mPage = null
        mData = null
        mTransferClass = null
        mPlayerView = null
        mPlayerDelegate = null
        posterConfig = null
        transferTarget = null
    }

    /**
     * Comes from the delegate, or 0 when there is none.
     */
    override fun getIndex(): Int {
        return mPlayerDelegate?.getPlayIndex() ?: 0
    }

    /**
     * Reading this in player mode creates the player as a side effect, so even a simple read can
     * attach a view.
     */
    val player: LivePlayerView?
        get() {
            if (posterConfig?.isPlayerMode == true) {
                createMediaPlayer()
            }
            return mPlayerView
        }

    override fun getProgressBarFlag(): Int {
        // Defaults to 1 when there is no poster config.
        return posterConfig?.progressBarFlag ?: 1
    }

    override fun getTimeFlag(): Int {
        return posterConfig?.playerSmallTimeFlag ?: 0
    }

    fun isPlayerReady(): Boolean {
        return mPlayerView?.isPlayerReady ?: false
    }

    override fun isShowBigScreen(): Boolean {
        return posterConfig?.bigScreen ?: false
    }

    /**
     * Acts like onStart: it shows a hidden-loading player and reports onStart to the delegate, so
     * the delegate cannot tell ad start from content start.
     */
    override fun onAdStart() {
        super.onAdStart()
        if (posterConfig?.hiddenLoading == true) {
            mPlayerView?.visibility = View.VISIBLE
        }
        mPlayerDelegate?.onStart(mTransferClass, transferTarget, posterConfig)
    }

    override fun onComplete() {
        mPlayerDelegate?.onComplete(mTransferClass, transferTarget, posterConfig)
        mPlayerListener?.onPlayComplete()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseVideoPlayer()
    }

    override fun onEpisodeChange(index: Int, position: Int) {
        mPlayerDelegate?.onEpisodeChange(index, position, mTransferClass, transferTarget, posterConfig)
    }

    fun onFocusChange(gainFocus: Boolean) {
        mPlayerView?.onBlockFocusChange(gainFocus)
    }

    override fun onLiveError(code: String?, desc: String?) {
        if (posterConfig?.hiddenLoading == true) {
            mPlayerView?.visibility = View.VISIBLE
        }
        mPlayerDelegate?.onLiveError(code, desc, mTransferClass, transferTarget, posterConfig)
        mPlayerListener?.onPlayError()
    }

    override fun onPlayerClick(): Boolean {
        return mPlayerDelegate?.isOverridePlayerClick(mTransferClass, transferTarget, posterConfig)
                ?: false
    }

    override fun onPlayerPrepared() {
        super.onPlayerPrepared()
        mTransferClass?.getSensorDelegate()?.onPlayerPrepared(context, mTransferClass, transferTarget, posterConfig)
        // With hiddenLoading, the player is hidden once prepared and shown again on start, ad
        // start or live error.
        if (posterConfig?.hiddenLoading == true) {
            mPlayerView?.visibility = View.INVISIBLE
        }
    }

    override fun onPlayerRelease() {
        super.onPlayerRelease()
        mPlayerDelegate?.onPlayerRelease(mTransferClass, transferTarget, posterConfig)
        mPlayerListener?.onPlayerRelease()
    }

    override fun onStart() {
        super.onStart()
        if (posterConfig?.hiddenLoading == true) {
            mPlayerView?.visibility = View.VISIBLE
        }
        mPlayerDelegate?.onStart(mTransferClass, transferTarget, posterConfig)
    }

    override fun onTimeChange(current: String?, end: String?) {
        // TextUtils.equals also treats two nulls as equal, so the corner is recomputed in that
        // case too.
        if (TextUtils.equals(current, end)) {
            updateIsPlayCorner()
        }
    }

    /**
     * The delegate decides first. Otherwise only an OPEN_VIDEO target dispatches a click, using
     * this view's context if it is an Activity and the current stacked activity if not. It returns
     * false when there is no player.
     */
    fun overrideClick(): Boolean {
        if (mPlayerDelegate?.isOverridePlayerClick(mTransferClass, transferTarget, posterConfig) == true) {
            return true
        }
        var result = false
        if (transferTarget?.actionType == "OPEN_VIDEO") {
            result = if (context is Activity) {
                mPlayerView?.dispatchClick(context as Activity) == true
            } else {
                mPlayerView?.dispatchClick(ActivityStacks.get().getCurrentActivity()) == true
            }
        }
        return result
    }

    override fun playerHasFocus(): Boolean {
        return posterConfig?.focus?.hasFocus() ?: false
    }

    override fun programChange() {
        mPlayerDelegate?.programChange(mTransferClass, transferTarget, posterConfig)
    }

    fun releaseVideoPlayer() {
        mPlayerView?.releaseVideoPlayer()
    }

    /**
     * Stored as well, so a player created later gets the same setting.
     */
    fun setDisableClickJump(disable: Boolean) {
        mDisableClickJump = disable
        mPlayerView?.setDisableClickJump(disable)
    }

    /**
     * Must come before updateData, because canPlayVideo reads transferTarget and createMediaPlayer
     * reads posterConfig. It does not create a player itself.
     */
    fun setExtendProperties(
            transferClass: ITransferClass?,
            poster: PosterClass?,
            transfer: IDataTransferTarget?
    ) {
        mTransferClass = transferClass
        posterConfig = poster
        transferTarget = transfer
        mPlayerDelegate = posterConfig?.playerDelegate
    }

    fun setPlayerListener(listener: IStandardPlayerListener?) {
        this.mPlayerListener = listener
    }

    /**
     * Saves the page, data and UUID first, since createMediaPlayer reads all three while building
     * the player.
     */
    fun updateData(page: Page?, data: Any?, playerUUIUD: String?) {
        mData = data
        mPage = page
        mPlayerUUID = playerUUIUD
        if (canPlayVideo()) {
            createMediaPlayer()
        }
    }

    /**
     * Full-screen changes are ignored by this view.
     */
    override fun enterFullScreen() {
    }

    override fun exitFullScreen(isLiving: Boolean) {
    }
}
