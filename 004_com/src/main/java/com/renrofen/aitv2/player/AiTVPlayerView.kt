/*
 * Hosts the video player on screen and turns shared PlayerViewModel state into playback and
 * overlay changes. The view is its own LifecycleOwner and moves that lifecycle on attach, detach,
 * onResume and onStop, so its LiveData observers only run while it is active. A change of
 * currentMediaId selects a MediaProgrammeModel, whose playIndex picks a programme; playback is
 * then posted to the main thread. The childViewType value decides which overlay is shown: seek
 * bar, right menu or top tips. Remote-control keys are handled only in full screen, and they
 * mostly work by writing to the ViewModel rather than acting on child views directly.
 */
package com.renrofen.aitv2.player

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.extension.getResourceString
import com.renrofen.aitv2.extension.inflateLayout
import com.renrofen.aitv2.extension.runAction
import com.renrofen.aitv2.extension.showToast
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.ktx.livedata.ViewLifecycleOwner
import com.renrofen.aitv2.player.controller.AiTVPlayer
import com.renrofen.aitv2.player.controller.PlayerViewCallBack
import com.renrofen.aitv2.player.view.FullScreenView
import com.renrofen.aitv2.player.view.PlayerChildView
import com.renrofen.aitv2.player.view.PlayerHintView
import com.renrofen.aitv2.player.view.PlayerLoadingView
import com.renrofen.aitv2.player.view.PlayerSeekBarView
import com.renrofen.aitv2.player.view.PlayerTopTipView
import com.renrofen.aitv2.player.view.RightMenuView
import com.renrofen.aitv2.player.viewmodel.MediaProgrammeModel
import com.renrofen.aitv2.player.viewmodel.PlayDir
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.aitv2.player.viewmodel.ShowChildViewType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventEnterFullScreen
import com.renrofen.aitv2.track.TrackEventExitFullScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 播放器视图
 */
@NBSInstrumented
class AiTVPlayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FullScreenView(context, attrs, defStyleAttr), LifecycleOwner {

    companion object {
        private const val TAG2 = "AiTVPlayerView"

        /**
         * Applies a new player type to the right menu so its entries match the mode. A null value,
         * such as before any type has been set, is logged and ignored.
         */
        private fun AiTVPlayerView.onPlayerTypeChanged(it: PlayerType?) {
            Logger2.info(TAG2, "playerType.observe ${it}")
            if (it == null) return
            findViewById<RightMenuView>(R.id.id_player_right_menu)
                    .applyPlayerType(it)
        }

        private fun AiTVPlayerView.onTopProgrammeChanged(it: MediaProgramme?) {
            Logger2.debug(TAG2, "topMediaProgramme.observe: playerViewModel.playMedia.value ${playerViewModel.currentMediaId.value} " +
                    " top.mediaId ${it?.mediaId}" +
                    " playerViewModel.getCurrentPlayProgramme()?.contentId ${playerViewModel.currentProgramme?.contentId}" +
                    " top.contentId ${it?.contentId}")
            // Top tips are shown only for a programme on the media now selected that differs from
            // the one playing. For example, a top programme with contentId "B" on the current
            // media, while "A" plays, shows the tip; the same "A" does nothing.
            if (it == null ||
                    playerViewModel.currentMediaId.value != it.mediaId ||
                    playerViewModel.currentProgramme?.contentId == it.contentId) {
                return
            }
            findViewById<PlayerTopTipView>(R.id.id_player_top_view).setData(it)
            // Writing TOP_TIPS here goes through the childViewType observer, which calls
            // showChildView, rather than showing the view directly.
            playerViewModel.childViewType.value = ShowChildViewType.TOP_TIPS
        }

        private fun AiTVPlayerView.onShowChildViewTypeChanged(it: ShowChildViewType?) {
            Logger2.info(TAG2, "showChildViewType.observe $it")
            it?.apply {
                showChildView(this)
            }
        }

        /**
         * Runs from playDelayRunnable, so it reads currentProgramme at run time; if the programme
         * was cleared before the post ran, nothing plays. The view is registered with
         * AiTV2PlayerManager before playback starts.
         */
        private fun AiTVPlayerView.startPlayDelayed() {
            val pd = currentProgramme ?: return
            AiTV2PlayerManager.get().setAiTvPlayerView(this)
            Logger2.debug(TAG2, "playDelayRunnable $pd")
            videoPlayer.playVideo(pd)
        }

        private fun AiTVPlayerView.handlePlayIndexChange(it: Int?) {
            Logger2.info(TAG2, "observerPlay playerData.playIndex $currentMediaId $it")
            // A null index means no selection yet and is ignored. An index of -1 is treated as a
            // failure: the video is released and the error hint is shown.
            when (it) {
                null -> return
                -1 -> {
                    videoPlayer.releaseVideo()
                    playerViewModel.showHintView(true, getResourceString(R.string.ai_tv_player_error))
                    return
                }
            }
            val pd = programmeModel?.playList?.value?.getOrNull(it ?: return)
            // An index outside the playlist gives null and is ignored. Re-selecting the programme
            // already loaded is skipped unless the player was released, so a replay after release
            // still goes through.
            if (pd == null || (currentProgramme == pd && !videoPlayer.isReleased())) {
                return
            }
            playerViewModel.showPlayerLoading(true, pd.title, true)

            this.currentProgramme = pd
            // Posting rather than calling playVideo directly lets quick index changes collapse.
            // postPlayDelay removes any pending runnable, so only the last programme chosen
            // starts.
            postPlayDelay()

            findViewById<PlayerSeekBarView>(R.id.id_player_seek_bar_view).onChangeMedia(pd, currentMediaId)

        }

        private fun AiTVPlayerView.handlePlayMediaChange(it: String?) {
            Logger2.info(TAG2, "observerPlay playerData.mediaId $it this.mediaId " +
                    currentMediaId)
            // Observers deliver the current value again on each restart, so comparing with
            // currentMediaId stops the same media from being reloaded. After releaseVideo resets
            // it to "", the same id counts as new again.
            if (it == null || currentMediaId == it) {
                return
            }
            playerViewModel.showPlayerLoading(true, resources.getString(R
                    .string.ai_will_play), true)
            videoPlayer.releaseVideo()
            this.currentMediaId = it
            this.currentProgramme = null

            // The old model's playIndex observer is removed first. Otherwise both media would
            // drive handlePlayIndexChange.
            programmeModel?.playIndex?.removeObservers(this)
            programmeModel = playerViewModel.getOrCreateMediaData(it)
            programmeModel?.apply {
                // A stored -1 would be delivered to the new observer at once and show the error
                // hint again. Resetting it to null makes handlePlayIndexChange ignore it until a
                // real index is set.
                if (this.playIndex.value == -1) {
                    this.playIndex.value = null
                }
                this.playIndex.observe(this@handlePlayMediaChange, Observer { target:
                                                                              Int? ->
                    handlePlayIndexChange(target)
                })
            } ?: run {
                // With no model for this media, the first subscribed media is selected instead, or
                // "" if there is none. Writing currentMediaId calls handlePlayMediaChange again
                // through the observer.
                Logger2.info(TAG2, "sub cancel play first")
                playerViewModel.currentMediaId.value =
                        AiSubscribeListUtil.subscribeListLiveData?.value?.getOrNull(0)?.mediaId
                                ?: ""
            }
        }
    }

    /**
     * Set by onStop and cleared by onResume. While it is set, onAttachedToWindow does not
     * re-observe play data, because releaseVideo removed that observer.
     */
    private var stopped = false
    /**
     * Set at the end of destroyView and cleared on attach. While it is set, postPlayDelay refuses
     * to post playback.
     */
    private var released = false

    /**
     * Handle of the loopTop coroutine, kept so destroyView can cancel it. Each re-attach replaces
     * it with a new loop.
     */
    private var loopTopJob: Job? = null

    var playerViewCallBack: PlayerViewCallBack? = null

    private var programmeModel: MediaProgrammeModel? = null

    private var currentProgramme: MediaProgramme? = null

    /**
     * Supplies the lifecycle this view reports. The code casts it to LifecycleRegistry wherever it
     * moves the state.
     */
    private val lifecycleOwner: ViewLifecycleOwner = ViewLifecycleOwner()

    private var currentMediaId = ""

    /**
     * The ViewModel is scoped to the hosting FragmentActivity, so the context must be one, or the
     * cast fails. Other users of the same activity share this state.
     */
    private val playerViewModel by lazy {
        val vm = ViewModelProviders.of(context as FragmentActivity)
                .get(PlayerViewModel::class.java)
        return@lazy vm
    }

    /**
     * Lazy because the content frame only exists after initView inflates the layout. The first use
     * must come after that.
     */
    private val videoPlayer by lazy {
        val contentView = findViewById<FrameLayout>(R.id.id_player_content)
        return@lazy AiTVPlayer(this, contentView)
    }

    /**
     * Child views such as the overlays may draw outside this view's bounds because clipping is
     * turned off.
     */
    init {
        clipChildren = false
        clipToPadding = false
        initView()
        initData()
    }

    private val playDelayRunnable = Runnable {
        startPlayDelayed()
    }

    private fun observePlayData() {
        playerViewModel.currentMediaId.observe(this, Observer {
            handlePlayMediaChange(it)
        })
    }

    /**
     * Each call cancels any pending start before posting a new one, so at most one playback post
     * is queued. The delay defaults to 0, which still defers the start to a later main-thread
     * pass.
     */
    private fun postPlayDelay(delay: Long = 0L) {
        if (released) {
            Logger2.info(TAG2, "error,playerView is released")
            return
        }
        removeCallbacks(playDelayRunnable)
        postDelayed(playDelayRunnable, delay)
    }

    /**
     * Runs on detach. Marking DESTROYED makes LiveData drop every observer bound to this
     * lifecycle, so the observers must be added again on the next attach.
     */
    private fun destroyView() {
        Logger2.debug(TAG2, "destroy")
        (lifecycle as LifecycleRegistry).markState(Lifecycle.State.DESTROYED)
        removeCallbacks(playDelayRunnable)
        loopTopJob?.cancel()
        releaseVideo()
        AiTV2PlayerManager.get().detachPlayerView(this)
        released = true
    }

    fun releaseVideo() {
        Logger2.info(TAG2, "releaseVideo")
        // releaseVideo on the player returns a position. A nonzero one is saved on the current
        // programme as its history position; 0 leaves the old value in place.
        val position = videoPlayer.releaseVideo()
        if (position != 0L) {
            currentProgramme?.historyPosition = position
        }
        // Clearing the id and removing the media observer means no media plays until
        // observePlayData runs again. The re-added observer then sees the stored id as new.
        this.currentMediaId = ""
        playerViewModel.currentMediaId.removeObservers(this)
        this.currentProgramme = null
        this.programmeModel?.playIndex?.removeObservers(this)
        this.programmeModel = null
    }

    fun notifyCallBack() {
        playerViewCallBack?.onAllCompletion()
    }

    fun onPrepared() {
        Logger2.debug(TAG2, "onPrepared")
        findViewById<PlayerSeekBarView>(R.id.id_player_seek_bar_view).bindPlayer(videoPlayer)
    }

    fun onResume() {
        Logger2.debug(TAG2, "onResume")
        // A DESTROYED lifecycle is left alone. Only a live view moves back to STARTED, which
        // reactivates its observers.
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            (lifecycle as LifecycleRegistry).markState(Lifecycle.State.STARTED)
        }
        // Media observation is restored only after a stop, because onStop's releaseVideo removed
        // it. Without this, resuming would never restart playback.
        if (stopped) {
            stopped = false
            observePlayData()
        }
    }

    fun onStop() {
        Logger2.debug(TAG2, "onStop")

        // Moving to CREATED makes the observers inactive until onResume or attach marks STARTED
        // again.
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            (lifecycle as LifecycleRegistry).markState(Lifecycle.State.CREATED)
        }

        this.stopped = true
        releaseVideo()
        // The NONE value is delivered to the now-inactive observer once the lifecycle is started
        // again, so overlays are cleared on return.
        playerViewModel.childViewType.value = ShowChildViewType.NONE
    }

    /**
     * Returns true for any key other than back, escape, the three volume keys, menu, and D-pad up
     * and down. Those eight count as control keys.
     */
    private fun isNotControlKey(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_BACK &&
                event.keyCode != KeyEvent.KEYCODE_ESCAPE &&
                event.keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                event.keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                event.keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
                event.keyCode != KeyEvent.KEYCODE_MENU &&
                event.keyCode != KeyEvent.KEYCODE_DPAD_UP &&
                event.keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            return true
        } else {
            return false
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        Logger2.debug(TAG2, "dispatchKeyEvent ${videoPlayer.isADRunning()} ${videoPlayer.isPlayingAD()} " +
                "${isNotControlKey(event)} ${playerViewModel.childViewType.value} $event")
        // Outside full screen, and outside full-screen mode, the view adds no key handling.
        if (!isFullScreen() && !this.isFullScreenMode()) {
            return super.dispatchKeyEvent(event)
        }    // 广告播放阶段，屏蔽除遥控器控制以外的一切按键
        // While an ad runs, a non-control key is taken only if the player's onKeyEvent accepts it
        // and the right menu is not open. Both the down and up events are consumed, but only the
        // down event calls adJump.
        if ((videoPlayer.isADRunning() || videoPlayer.isPlayingAD()) && isNotControlKey(event) &&
                videoPlayer.onKeyEvent(event) &&
                playerViewModel.childViewType.value != ShowChildViewType.RIGHT_MENU
        ) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                runAction {
                    AiTVConfig.instant.adJump.invoke(
                        !videoPlayer.isHavingAD()
                    )
                }
            }
            return true
        }

        // Up events reach the view's default handling; the cases below act only on the down event.
        if (event.action == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event)
        }

        when (event.keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                // Menu is swallowed while top tips are showing. Otherwise it toggles the right
                // menu between shown and hidden.
                if (playerViewModel.childViewType.value == ShowChildViewType.TOP_TIPS) {
                    return true
                }
                if (playerViewModel.childViewType.value == ShowChildViewType.RIGHT_MENU) {
                    playerViewModel.childViewType.value = ShowChildViewType.NONE
                } else {
                    playerViewModel.childViewType.value = ShowChildViewType.RIGHT_MENU
                }
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                Logger2.debug(TAG2, "dispatchKeyEvent KEYCODE_DPAD_RIGHT OR LEFT " +
                        "${playerViewModel.childViewType.value} " +
                        "${videoPlayer.isPreparedFlag()} ${videoPlayer.isPaused()}")
                // Left and right act only with no overlay open and the player prepared. If
                // isPaused() reports true the seek bar opens; otherwise a toast says seeking is
                // not supported and the key passes on.
                if (playerViewModel.childViewType.value == ShowChildViewType.NONE &&
                        videoPlayer.isPreparedFlag()) {
                    if (videoPlayer.isPaused()) {
                        playerViewModel.childViewType.value = ShowChildViewType
                                .SEEK_BAR
                    } else {
                        Toast.makeText(context, "当前节目不支持快进/快退",
                                Toast.LENGTH_LONG)
                                .show()
                        return super.dispatchKeyEvent(event)
                    }
                } else {
                    return super.dispatchKeyEvent(event)
                }
                return true
            }
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Up and down are consumed whenever no overlay or only top tips are open. Media is
                // switched only for player types other than DETAIL, COLUMN and PANEL. Up goes to
                // the previous media and down to the next, and a toast shows when switchMedia
                // reports false.
                if (playerViewModel.childViewType.value == ShowChildViewType.NONE ||
                        playerViewModel.childViewType.value == ShowChildViewType.TOP_TIPS) {
                    if (playerViewModel.playerType.value != PlayerType.DETAIL &&
                            playerViewModel.playerType.value != PlayerType.COLUMN &&
                            playerViewModel.playerType.value != PlayerType.PANEL) {
                        if (!playerViewModel.switchMedia(if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP)
                                    PlayDir.PRE else PlayDir.NEXT)) {
                            showToast(R.string.ai_no_more)
                        }
                    }
                    return true
                } else {
                    return super.dispatchKeyEvent(event)
                }
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // Centre and enter work like left and right. When isPaused() is true, a playing
                // video is paused and the seek bar opens, while a stopped one is started.
                if (playerViewModel.childViewType.value == ShowChildViewType.NONE &&
                        videoPlayer.isPreparedFlag()) {
                    if (videoPlayer.isPaused()) {
                        if (videoPlayer.isPlaying()) {
                            videoPlayer.pauseVideo()
                            playerViewModel.childViewType.value = ShowChildViewType
                                    .SEEK_BAR
                        } else {
                            videoPlayer.startVideo()
                        }
                    } else {
                        Toast.makeText(context, "当前节目不支持暂停", Toast
                                .LENGTH_LONG).show()
                        return super.dispatchKeyEvent(event)
                    }
                } else {
                    return super.dispatchKeyEvent(event)
                }
                return true
            }
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                // Back first closes any open overlay. Only with nothing open does it leave full
                // screen: through the callback in full-screen mode, or through FullScreenView's
                // own exit otherwise.
                if (playerViewModel.childViewType.value != ShowChildViewType.NONE) {
                    playerViewModel.childViewType.value = ShowChildViewType.NONE
                } else {
                    if (this@AiTVPlayerView.isFullScreenMode()) {
                        playerViewCallBack?.exitFullScreen()
                    } else {
                        exitFullScreen()
                    }
                }
                return true
            }
            else -> return super.dispatchKeyEvent(event)
        }
    }

    override val lifecycle: Lifecycle
        get() = lifecycleOwner.lifecycle

    /**
     * Any child view or observer used later depends on this inflation, including the lazy
     * videoPlayer.
     */
    private fun initView() {
        Logger2.debug(TAG2, "initView")
        context.inflateLayout(R.layout.aitv2_player_view, this, true)
        if (isFullScreenMode()) {
            findViewById<PlayerLoadingView>(R.id.id_player_loading).applyLayoutSize(true)
            findViewById<PlayerHintView>(R.id.id_player_hint).setLargeText(true)
        }
        // A view without an id gets a fixed one, so the nextFocus ids below can point back at this
        // view.
        if (id == View.NO_ID) {
            id = R.id.player_view_id
        }
        // 焦点不离开播放器
        nextFocusDownId = id
        nextFocusLeftId = id
        nextFocusRightId = id
        nextFocusUpId = id
        // The loading view follows this view's lifecycle through the observer added here.
        lifecycle.addObserver(findViewById<PlayerLoadingView>(R.id.id_player_loading))
    }

    private fun initData() {
        Logger2.debug(TAG2, "initData")
        observePlayData()
        observeViewData()

        // Defaults are written after the observers are added. They are delivered once the
        // lifecycle becomes active.
        playerViewModel.playerType.value = PlayerType.NOR
        playerViewModel.childViewType.value = ShowChildViewType.NONE
    }

    private fun observeViewData() {
        // Each observer is bound to this view's lifecycle. DESTROYED removes them all, which is
        // why onAttachedToWindow calls this method again.
        playerViewModel.childViewType.observe(this, Observer {
            onShowChildViewTypeChanged(it)
        })

        playerViewModel.currentProgrammeLiveData.observe(this, Observer {
            onTopProgrammeChanged(it)
        })

        playerViewModel.playerType.observe(this, Observer {
            onPlayerTypeChanged(it)
        })

        // Every 30000 ms, in full screen with the player playing or prepared, loopTop is called.
        // The loop lives in the ViewModel's scope and is cancelled when the view is destroyed.
        loopTopJob = playerViewModel.viewModelScope.launch {
            while (true) {
                Logger2.info(
                    TAG2, "loopTop isFullScreen() " +
                        "${this@AiTVPlayerView.isFullScreen()} isFullScreenMode() " +
                        "${this@AiTVPlayerView.isFullScreenMode()} videoPlayer.isPlaying() " +
                        "${videoPlayer.isPlaying()} videoPlayer.isWait() " +
                        "${videoPlayer.isTaskPrepared()}"
                )
                // The check runs once at launch, before the first delay, and after that once per
                // cycle.
                if ((this@AiTVPlayerView.isFullScreen() || this@AiTVPlayerView
                        .isFullScreenMode()) && (videoPlayer.isPlaying() ||
                        videoPlayer.isTaskPrepared())) {
                    playerViewModel.loopTop()
                }
                delay(30000)
            }
        }
    }

    /**
     * Leaving full screen gives up focus and shrinks the loading view and hint text. If isPaused()
     * is true and the video is not playing, playback is started again, so a pause made in full
     * screen does not carry over.
     */
    override fun onExitFullScreen() {
        Logger2.info(TAG2, "toDefault")
        super.onExitFullScreen()
        playerViewCallBack?.exitFullScreen()
        isFocusable = false
        findViewById<PlayerLoadingView>(R.id.id_player_loading).applyLayoutSize(false)
        findViewById<PlayerHintView>(R.id.id_player_hint).setLargeText(false)

        if (videoPlayer.isPaused() && !videoPlayer.isPlaying()) {
            videoPlayer.startVideo()
        }
        SensorTrack.instant.track(TrackEventExitFullScreen())
    }

    override fun onEnterFullScreen() {
        Logger2.info(TAG2, "toFullScreen")
        super.onEnterFullScreen()
        // The view takes focus and comes to the front so dispatchKeyEvent receives the remote
        // keys.
        isFocusable = true
        this.bringToFront()
        this.requestFocus()

        // On entry the seek bar is shown only when the video is playing, prepared and isPaused()
        // is true. Every other case clears the overlays.
        if (videoPlayer.isPlaying() && videoPlayer.isPreparedFlag()) {
            if (videoPlayer.isPaused()) {
                playerViewModel.childViewType.value = ShowChildViewType
                        .SEEK_BAR
            } else {
                playerViewModel.childViewType.value = ShowChildViewType
                        .NONE
            }
        } else {
            playerViewModel.childViewType.value = ShowChildViewType.NONE
        }
        findViewById<PlayerLoadingView>(R.id.id_player_loading).applyLayoutSize(true)
        findViewById<PlayerHintView>(R.id.id_player_hint).setLargeText(true)
        SensorTrack.instant.track(TrackEventEnterFullScreen())
    }

    override fun onAttachedToWindow() {
        Logger2.debug(TAG2, "onAttachedToWindow")
        // STARTED makes the bound observers active, so each receives the latest value of its
        // LiveData.
        super.onAttachedToWindow()
        (lifecycle as LifecycleRegistry).markState(Lifecycle.State.STARTED)
        // Re-attaching allows playback to be posted again; the observers and the loop that
        // destroyView ended are set up again.
        val reattached = released
        released = false
        if (reattached) {
            if (!stopped) {
                observePlayData()
            }
            observeViewData()
        }
    }

    override fun onDetachedFromWindow() {
        Logger2.debug(TAG2, "onDetachedFromWindow")
        // The full-screen state is read before super and destroyView run, so the exit event is
        // still tracked when the view is removed while in full screen.
        val wasFullScreen = isFullScreen() || isFullScreenMode()
        super.onDetachedFromWindow()
        destroyView()
        if (wasFullScreen) {
            SensorTrack.instant.track(TrackEventExitFullScreen())
        }
    }

    /**
     * All three overlays are dismissed first, so at most one is visible afterward. NONE, and any
     * type not listed, leaves them all hidden.
     */
    fun showChildView(showChildViewType: ShowChildViewType) {
        // In full screen the player takes focus back from the overlays so key handling stays here.
        if (isFullScreenMode() || isFullScreen()) this.requestFocus()
        findViewById<RightMenuView>(R.id.id_player_right_menu).dismiss()
        findViewById<PlayerSeekBarView>(R.id.id_player_seek_bar_view).dismiss()
        findViewById<PlayerTopTipView>(R.id.id_player_top_view).dismiss()

        val view: PlayerChildView? = when (showChildViewType) {
            ShowChildViewType.SEEK_BAR -> findViewById<PlayerSeekBarView>(R
                    .id.id_player_seek_bar_view)
            ShowChildViewType.RIGHT_MENU -> findViewById<RightMenuView>(R
                    .id.id_player_right_menu)
            ShowChildViewType.TOP_TIPS -> findViewById<PlayerTopTipView>(R.id.id_player_top_view)
            else -> null
        }
        view?.apply {
            show()
        }
    }
}
