/*
 * Drives a video player inside a container view and republishes its callbacks as event objects on
 * one LiveData stream. It builds or rebuilds the player, then sends content to the matching play
 * call according to the content's runtime type. The item passed to dispatchPlay is kept as pending
 * data, so onResume can start it again. The lifecycle state set by the on* callbacks decides
 * whether a player may be created at all. playIndex and playPosition form a shared playback
 * cursor: episode changes and player release update it, playContent resets it to zero, and every
 * dispatch plays from it.
 */
package com.renrofen.plugin.details.viewmodel

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renrofen.ProgramPlayer
import com.renrofen.VideoPlayerView
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MaiduiduiPs
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentPs
import com.renrofen.libs.callback.LifeCallback
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.libs.callback.ScreenListener
import com.renrofen.libs.player.ConfigBuilder
import com.renrofen.libs.player.DefaultPlayerConfig
import com.renrofen.player2.VideoPlayerFactory
import com.renrofen.plugin.special.tencentcommon.TencentContentConverter
import com.renrofen.pub.imageloader.ImageLoader

class PlayerPresenter(
        private var container: ViewGroup?, private var posterView: ImageView?)
    : PlayerCallback, ScreenListener, LifeCallback, PlaybackListener {
    /**
     * Null until ensurePlayerView builds one, and set back to null here whenever the player is
     * released.
     */
    var playerView: VideoPlayerView? = null
    /**
     * Holds the unwrapped content now playing: the inner data of a TencentPs or MaiduiduiPs, or
     * the Content itself. An unmatched type leaves the previous value in place.
     */
    var currentContent: Any? = null
    /**
     * Holds the last item given to dispatchPlay, so onResume can replay it; only onDestroy clears
     * it.
     */
    private var pendingData: Any? = null

    /**
     * postValue lets callbacks publish from any thread. LiveData keeps only the latest value, so
     * several events posted before the main thread delivers them can collapse into the last one.
     */
    private val mutableEvents: MutableLiveData<Any> = MutableLiveData()
    val liveEvents: LiveData<Any> = mutableEvents

    /**
     * Starts as CREATE, so a player can be built before any lifecycle callback arrives.
     */
    private var lifeCycle = LifeCycle.CREATE



    /**
     * Always tears down the old player first, so each call starts from a freshly built view. If
     * lifeCycle is PAUSE, STOP or DESTROY, ensurePlayerView builds nothing and the play calls
     * below do nothing on null. pendingData still records the item, so onResume can play it later.
     */
    private fun dispatchPlay(data: Any?) {
        releasePlayer()
        ensurePlayerView()
        pendingData = data
        when (data) {
            is TencentPs -> {
                currentContent = data.data
                // A null or empty shortVideo list means a regular program played from the saved
                // index and position. Otherwise the rank path plays from playIndex only.
                if (data.data.shortVideo.isNullOrEmpty()) {

                    playerView?.playTencentVideo(currentContent as TencentContent, playIndex, playPosition, false,this)
                } else {
                    //专场详情短视频
                    playerView?.playTencentRank(currentContent  as TencentContent,playIndex,this)
                }
            }
            is Content -> {
                currentContent = data
                // Tencent-backed Content is converted to a TencentContent first. Any other Content
                // goes through series info and then playSingleOrSeries.
                if (data.isTencent()) {
                    playerView?.playTencentVideo(TencentContentConverter.toTencentContent(data), playIndex, playPosition, false,this)
                } else {
                    playerView?.setSeriesInfo(currentContent as Content)
                    playerView?.playSingleOrSeries(playIndex, playPosition)
                }
            }
            is MaiduiduiPs -> {
                currentContent = data.data
                playerView?.playMaiduiduiVideo(currentContent as MaiduiduiContent,playIndex,playPosition, false,this)
            }
        }
        // Runs even when data matches none of the types, so the poster is hidden with nothing
        // started.
        posterView?.visibility = View.GONE
    }

    /**
     * Keeps the current player only if it is unreleased, ready and playing either an ad or a
     * program; any other state forces a rebuild. When called from dispatchPlay, playerView is
     * already null, so a new player is always made there.
     */
    private fun ensurePlayerView() {
        if (lifeCycle == LifeCycle.PAUSE || lifeCycle == LifeCycle.STOP || lifeCycle == LifeCycle.DESTROY) {
            return
        }
        val destroyed = playerView?.isReleased ?: false
        val ready = playerView?.isReady ?: false
        val playing = playerView?.run {
            isADPlaying || isPlaying
        } ?: false
        if (playerView == null || destroyed || !ready || !playing) {
            if (playerView != null) {
                // stopPlay is skipped on a player already released, but destroy is still called.
                if (!destroyed) playerView?.stopPlay()
                playerView?.destroy()
                playerView = null
            }
            // With no container, as after onDestroy, no player is created.
            container?.run {
                val builder = PlayerConfigBuilder()
                       // The config builder turns on automatic lowering of definition and marks
                       // the window as not full screen.
                       playerView =  VideoPlayerFactory.createPlayer(builder, this, context, false)
                playerView?.setPlayerCallback(this@PlayerPresenter)
                playerView?.outerControl()
                playerView?.setOnlyPlayFirst()
                playerView?.registerScreenListener(this@PlayerPresenter)
                playerView?.setLifeCallback(this@PlayerPresenter)
                val loyoutParmas = ViewGroup.LayoutParams(-1, -1)
                playerView?.apply {
                    isFocusable = false
                    layoutParams = loyoutParmas
                    // Clears the container first, so this player view is its only child.
                    this@run.removeAllViews()
                    this@run.addView(this, loyoutParmas)

                    setSmallWindowProgressBarFlag(1)
                }
            }
        }
    }

    /**
     * Besides stopping and destroying the player, detaches it from whatever parent holds it, then
     * drops the reference.
     */
    private fun releasePlayer() {
        playerView?.run {
            stopPlay()
            destroy()
            (parent as? ViewGroup)?.removeView(this)
        }
        playerView = null
    }

    fun beginChange() {
        playerView?.beginChange()
    }

    class PlayerConfigBuilder : ConfigBuilder {
        override fun onCreateConfig(config: DefaultPlayerConfig?) {
            config?.autoDownDefinition = true
            config?.isWindowNotFullScreen = true
        }

    }

    override fun programChange() {
        mutableEvents.postValue(Placeholder())
    }

    override fun allPlayComplete(b: Boolean, str: String?, d: ProgramPlayer?) {
        mutableEvents.postValue(AllPlayComplete(b, str))
    }

    override fun enterFullScreen() {
        mutableEvents.postValue(EnterFullScreenEvent())
    }

    override fun exitFullScreen(isLiving: Boolean) {
        mutableEvents.postValue(ExitFullScreen(isLiving))
    }

    /**
     * Resets to the first episode at position zero before dispatching, unlike onResume, which
     * resumes from the saved cursor.
     */
    fun playContent(content: Any?) {
        playIndex = 0
        playPosition = 0
        dispatchPlay(content)
    }

    /**
     * Clears the old image first, so a null or empty URL leaves the poster blank with its
     * visibility unchanged.
     */
    fun updatePoster(url: String?) {
        posterView?.setImageDrawable(null)
        if (url.isNullOrEmpty()) {
            return
        }
        posterView?.visibility = View.VISIBLE
        posterView?.apply {
            ImageLoader.loadImage {
                context = this@apply.context
                imageView = this@apply
                source = url
            }
        }

    }


    /**
     * Shared playback cursor: set by onEpisodeChange and onPlayerRelease, reset by playContent,
     * and read by dispatchPlay.
     */
    private var playIndex = 0
    private var playPosition = 0
    override fun onEpisodeChange(index: Int, position: Int) {
        playIndex = index
        playPosition = position
        mutableEvents.postValue(OnEpisodeChange(index,position))
    }

    /**
     * Nulling container stops ensurePlayerView from building any new player afterward.
     */
    override fun onDestroy() {
        lifeCycle = LifeCycle.DESTROY
        releasePlayer()
        pendingData = null
        container = null
        currentContent = null
    }

    /**
     * Saves the released config's index and position so the next dispatch resumes there. The view
     * is only detached, not destroyed, here.
     */
    override fun onPlayerRelease(defaultPlayerConfig: DefaultPlayerConfig) {
        playIndex = defaultPlayerConfig.playIndex
        playPosition = defaultPlayerConfig.playPosition
        mutableEvents.postValue(PlayerReleaseEvent(defaultPlayerConfig))
        playerView?.apply {
            (parent as? ViewGroup)?.removeView(this)
        }
        playerView = null
    }

    override fun onPause() {
        lifeCycle = LifeCycle.PAUSE
        playerView?.pause()
    }

    /**
     * ensurePlayerView may build a player here, but when pendingData exists, dispatchPlay releases
     * it and builds another.
     */
    override fun onResume() {
        lifeCycle = LifeCycle.RESUME
        ensurePlayerView()
        pendingData?.apply { dispatchPlay(this) }
    }

    override fun onCreate() {
        lifeCycle = LifeCycle.CREATE
    }

    override fun onStart() {
        lifeCycle = LifeCycle.START
    }

    /**
     * Destroys the player but keeps the reference. A later ensurePlayerView checks its released,
     * ready and playing flags to decide whether to replace it.
     */
    override fun onStop() {
        lifeCycle = LifeCycle.STOP
        playerView?.stopPlay()
        playerView?.destroy()
    }

    override fun onLifeError(code: String?, message: String?) {
        mutableEvents.postValue(LifeError(code, message))
    }

    override fun onAdStartPlay() {}

    override fun onPlayerClick(programPlayer: ProgramPlayer?) {}

    override fun onStartPlay() {}

    enum class LifeCycle {
        CREATE, START, RESUME, PAUSE, STOP, DESTROY
    }
}
