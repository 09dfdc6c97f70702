/*
 * Wraps a replaceable playback controller behind one player interface and starts playback in two
 * stages: playVideo gets a task from the task factory to check a programme, and the task reports
 * back through checkOK or checkFail. checkOK then builds a controller from the control factory and
 * starts it with the shared callback object. That callback turns controller events such as
 * prepared, buffering, error, timeout and completion into loading views, hint views, view-model
 * state and tracking events. The current task, the controller and the prepared and released flags
 * are shared by these paths, and releaseVideo clears all of them. Most query methods forward to
 * the controller and return false or zero when there is none.
 */
package com.renrofen.aitv2.player.controller

import android.text.TextUtils
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.VideoDataStruct
import com.renrofen.aitv2.extension.getResourceString
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.player.AiTVPlayerView
import com.renrofen.playback.PlayErrorMessages
import com.renrofen.aitv2.player.utils.PlayerTimeUtils
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.aitv2.player.viewmodel.ShowChildViewType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventContinue
import com.renrofen.aitv2.track.TrackEventPause
import com.renrofen.aitv2.track.TrackEventPlay
import com.renrofen.aitv2.track.TrackEventPlayStop
import com.renrofen.aitv2.track.TrackEventPlayTrue
import com.renrofen.aitv2.track.TrackEventSeek

/**
 * Acts as the callback for its own tasks, so each task it creates reports its result here. The
 * view's context scopes the view model and is given to each controller, and the layout is handed
 * to each controller in checkOK.
 */
class AiTVPlayer(private val aiTvPlayerView: AiTVPlayerView,
                 private val layout: FrameLayout)
    : IPlayerInterface, IPlayerTaskCallback {


    /**
     * Built with this instance as callback, which is how checkOK and checkFail are reached.
     */
    private val taskFactory by lazy { PlayerTaskFactory(this) }

    private val playerControlFactory by lazy { PlayerControlFactory() }

    /**
     * Scoped to the activity, so components of the same FragmentActivity share this loading, hint
     * and menu state. The cast fails if the view's context is not a FragmentActivity.
     */
    private val playerViewModel by lazy {
        ViewModelProviders.of(aiTvPlayerView.context as FragmentActivity).get(PlayerViewModel::class.java)
    }

    /**
     * Null before the first checkOK and after releaseVideo, which is why every forwarding method
     * has a fallback value.
     */
    private var player: IPlayerControlInterface? = null

    /**
     * Set by onPrepared and cleared by releaseVideo and by each checkOK. Buffering callbacks only
     * touch the loading view once it is true.
     */
    private var prepared = false

    /**
     * Set by releaseVideo and cleared again near the start of playVideo.
     */
    private var released = false

    /**
     * Its uuid decides whether a check result arriving later is still current.
     */
    private var playerTask: IPlayerTask? = null

    private var programme: MediaProgramme? = null


    /**
     * One callback instance is passed to every controller created in checkOK, so events from any
     * controller arrive here.
     */
    private val playerCallBack by lazy {
        object : IPlayCallBackEvent {
            override fun onCompletion(flag: Int) {
                Logger2.instance.i(TAG, "playerCallBack onCompletion $flag")
                // 1: content finished; 0, 2, 3: ad finished
                when (flag) {
                    0, 2, 3
                    -> {
                        Logger2.instance.i(TAG, "ad is over")
                    }
                    1 -> {
                        Logger2.instance.i(TAG, "content is over")
                        // Playback is released and the view notified only when isCurrentReady
                        // reports false; otherwise completion does nothing here.
                        if (!playerViewModel.isCurrentReady()) {
                            releaseVideo()
                            aiTvPlayerView.notifyCallBack()
                        }
                    }
                }
            }

            override fun changePlayWithDelay(delay: Int, url: String?) {
                Logger2.instance.i(TAG, "playerCallBack changePlayWithDelay")
            }

            override fun onError(what: Int, extra: Int, msg: String?) {
                Logger2.instance.e(TAG, "playerCallBack onError $what $extra $msg")
                // The controller is discarded first. The hint text is looked up from the what code
                // as a string, while extra and msg are only logged.
                releaseVideo()
                playerViewModel.showHintView(true,  PlayErrorMessages.getPlayErrorMessage(what.toString()))
            }

            override fun onAdStartPlaying() {

                Logger2.instance.i(TAG, "playerCallBack onAdStartPlaying")
                // Clears the child view when an ad starts, unless the right menu or top tips are
                // showing, which then stay visible.
                if (playerViewModel.childViewType.value != ShowChildViewType.RIGHT_MENU
                        && playerViewModel.childViewType.value != ShowChildViewType.TOP_TIPS ){
                    playerViewModel.childViewType.value = ShowChildViewType.NONE
                }
            }

            override fun onTimeout(pauseduration: Int) {
                Logger2.instance.i(TAG, "playerCallBack onTimeout")
                // The pause duration is not used; the player is torn down and a timeout hint
                // shown.
                releaseVideo()
                playerViewModel.showHintView(true, aiTvPlayerView.getResourceString(R.string.ai_player_time_out))
            }

            override fun onPrepared(definitionDatas: LinkedHashMap<String, String>?) {
                val current = player
                // The flag is checked before setPrepared(true), and checkOK resets it for every
                // new controller, so the play-true event fires once per controller.
                if (null != current && !isPreparedFlag()) {
                    SensorTrack.instant.track(TrackEventPlayTrue(current.getUuid()))
                }
                Logger2.instance.i(TAG, "playerCallBack onPrepared")
                playerViewModel.showPlayerLoading(isLoading = false)
                aiTvPlayerView.onPrepared()
                setPrepared(true)
            }

            override fun onVideoBufferEnd(typeString: String?) {
                Logger2.instance.i(TAG, "playerCallBack onVideoBufferEnd $typeString")
                // A buffer end for the ad-prepared tag always hides loading. Other buffer ends
                // hide it only after content is prepared, so the loading view shown by checkOK
                // stays until onPrepared.
                if (TextUtils.equals(AD_PREPARED_TAG, typeString)) {
                    playerViewModel.showPlayerLoading(false)
                } else {
                    if (isPreparedFlag()) {
                        playerViewModel.showPlayerLoading(false)
                    }
                }
            }

            override fun onVideoBufferStart(typeString: String?) {
                Logger2.instance.i(TAG, "playerCallBack onVideoBufferStart ${isPreparedFlag()}")
                // Before preparation, the loading view from checkOK is already up, so only later
                // rebuffering shows it again with the current title, or an empty title when there
                // is no programme.
                if (isPreparedFlag()) {
                    val programme = playerViewModel.currentProgramme
                    playerViewModel.showPlayerLoading(true, programme?.title?:"", false)
                }
            }
        }
    }


    /**
     * Clears the flags, programme, task and controller and returns the controller's position if it
     * was playing, else 0. For example, a paused or missing controller yields 0. With no task or
     * controller, each step does nothing.
     */
    override fun releaseVideo(): Long {
        Logger2.instance.d(TAG, "releaseVideo")
        released = true

        prepared = false

        programme = null

        playerTask?.destroy()

        playerViewModel.resultFlag.value = null

        // The position must be read before the controller's releaseVideo below, because the
        // reference is dropped right after.
        val isPlaying = player?.isPlaying() ?: false
        val time = if (isPlaying) {
            player?.getCurrentPosition() ?: 0L
        } else {
            0L
        }
        player?.let {
            it.releaseVideo()
            SensorTrack.instant.track(TrackEventPlayStop(it.getUuid()))
        }

        playerTask = null
        player = null

        return time
    }

    override fun getCurrentPosition(): Long {
        return player?.getCurrentPosition() ?: 0
    }

    override fun getDuration(): Long {
        return player?.getDuration() ?: 0
    }

    override fun getBufferedPosition(): Long {
        return player?.getBufferedPosition() ?: 0
    }

    override fun isPrepared(): Boolean {
        return player?.isPlayerPrepared() ?: false
    }

    override fun canSeek(): Boolean {
        return player?.canSeek() ?: false
    }

    override fun isPlaying(): Boolean {
        return player?.isPlaying() ?: false
    }

    override fun isADRunning(): Boolean {
        return player?.isADRunning() ?: false
    }

    override fun isPlayingAD(): Boolean {
        return player?.isPlayingAD() ?: false
    }

    override fun isHavingAD(): Boolean {
        return player?.isHavingAD() ?: false
    }

    override fun isBuffering(): Boolean {
        return player?.isBuffering() ?: false
    }

    override fun isPaused(): Boolean {
        return player?.isPaused() ?: false
    }

    /**
     * Wait state comes from the task, not the controller, so it is available before any controller
     * exists.
     */
    override fun isWait(): Boolean {
        return playerTask?.isWait() ?: false
    }

    override fun stopVideo(): Boolean {
        return player?.stopVideo() ?: false
    }

    override fun getMaxProcess(): Long {
        return player?.getMaxProcess() ?: 0
    }

    override fun isAlive(): Boolean {
        return player?.isAlive() ?: false
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        return player?.onKeyEvent(event)?: false
    }

    /**
     * The menu and result flag are set even without a controller, in which case false is returned
     * and no pause event is tracked.
     */
    override fun pauseVideo(): Boolean {
        playerViewModel.menuVisible.value = true
        playerViewModel.resultFlag.value = true
        return player?.let {
            SensorTrack.instant.track(TrackEventPause(it.getUuid()))
            it.pauseVideo()
        }?: false
    }

    override fun seekTo(position: Long) {
        player?.let {
            SensorTrack.instant.track(TrackEventSeek(it.getUuid(), it.getCurrentPosition(), position))
            Logger2.instance.i(TAG, "seekTo $position ${PlayerTimeUtils.timeFormat(position.toInt())} ${it.getCurrentPosition()}")
            it.seekTo(position)
        }

        // A seek while the result flag is true, for example right after pauseVideo, resets it to
        // false.
        if (playerViewModel.resultFlag.value == true) {
            playerViewModel.resultFlag.value = false
        }
    }

    /**
     * Mirrors pauseVideo: it hides the menu, clears the result flag and tracks a continue event
     * only when a controller exists.
     */
    override fun startVideo(): Boolean {
        playerViewModel.menuVisible.value = false
        playerViewModel.resultFlag.value = false
        return player?.let {
            SensorTrack.instant.track(TrackEventContinue(it.getUuid()))
            it.startVideo()
        }?: false
    }

    override fun isTaskPrepared(): Boolean {
        return playerTask?.isPrepared() ?: false
    }

    fun getProgressPercent(): Int {
        return if (prepared && getDuration() != 0L)
            return (getCurrentPosition() / 100f).toInt()
        else
            0
    }

    /**
     * Releases any earlier playback, then asks the factory for a task matching the content type.
     * Returns false with an unknown-type hint when no task is produced. Otherwise it starts the
     * check and returns true, and the video itself starts later in checkOK.
     */
    @MainThread
    override fun playVideo(mediaProgramme: MediaProgramme): Boolean {

        releaseVideo()

        // releaseVideo above set this, so it is cleared to mark the new session.
        released = false

        this.programme = mediaProgramme

        val title = mediaProgramme.title
        playerViewModel.tipText.value = title
        playerViewModel.resultFlag.value = false
        playerTask = taskFactory.create(mediaProgramme.contentType)
        return if (playerTask == null) {
            playerViewModel.showHintView(true, aiTvPlayerView.getResourceString(R.string.ai_player_un_know_type))
            Logger2.instance.d(TAG, "playerTask is null!! contentType ${mediaProgramme.contentType}")
            false
        } else {
            playerViewModel.showHintView(false)
            Logger2.instance.i(TAG, "playerTask check 节目 ${mediaProgramme.contentType}")
            playerTask?.check(mediaProgramme)
            // A seek bar left open from the previous programme is closed.
            if (playerViewModel.childViewType.value == ShowChildViewType.SEEK_BAR)
                playerViewModel.childViewType.value = ShowChildViewType.NONE
            true
        }
    }


    /**
     * Ignores results from tasks that are no longer current, for example a check that ends after
     * playVideo already replaced the task.
     */
    override fun checkFail(uuid: String, msg: String) {
        if (uuid != playerTask?.getUuid()) {
            Logger2.instance.e(TAG, "checkFail uuid is release! now:${playerTask?.getUuid()}, task:$uuid")
            return
        }
        playerViewModel.showHintView(true, msg)
    }

    /**
     * Drops stale uuids in the same way as checkFail. It then replaces any existing controller
     * with a new one built from the programme type and source, tagged with the task uuid so
     * tracking events match.
     */
    @MainThread
    override fun checkOK(uuid: String, videoDataStruct: VideoDataStruct) {

        Logger2.instance.i(TAG, "checkOK 资源校验成功执行 @MainThread的checkOK")
        if (uuid != playerTask?.getUuid()) {
            Logger2.instance.e(TAG, "checkOK uuid is release! now:${playerTask?.getUuid()}, task:$uuid")
            return
        }

        player?.let {
            it.releaseVideo()
            SensorTrack.instant.track(TrackEventPlayStop(it.getUuid()))
        }

        playerViewModel.showHintView(false)

        // Keeps the current loading text, or an empty one when none is set.
        val text = playerViewModel.loadingText.value.orEmpty()
        playerViewModel.showPlayerLoading(true, text)

        prepared = false

        Logger2.instance.i(TAG, " checkOK 资源校验成功执行 创建视频播放器控制器")
        player = playerControlFactory.create(videoDataStruct.programmeType, videoDataStruct.source, uuid)
        val track = SensorTrack.instant
        val event = TrackEventPlay(uuid)
        event.mediaProgramme = videoDataStruct.mediaProgramme
        // Only the column type adds a column id and name; an unknown or null type is tracked as
        // NOR.
        when (playerViewModel.playerType.value) {
            PlayerType.COLUMN -> {
                event.playerType = PlayerType.COLUMN
                event.columnId = playerViewModel.contentCode
                event.columnName = playerViewModel.contentTag
            }
            PlayerType.DETAIL -> {
                event.playerType = PlayerType.DETAIL
            }
            PlayerType.PANEL -> {
                event.playerType = PlayerType.PANEL
            }
            else -> {
                event.playerType = PlayerType.NOR
            }
        }
        track.track(event)
        Logger2.instance.i(TAG, " checkOK 调用播放器控制器playVideo")
        // The prepared flag stays false until this controller calls onPrepared on the shared
        // callback.
        player?.playVideo(aiTvPlayerView.context, layout, videoDataStruct, playerCallBack)

    }

    /**
     * Read by the callback to decide whether buffering and preparation events apply.
     */
    fun isPreparedFlag(): Boolean {
        return prepared
    }

    fun setPrepared(prepared: Boolean) {
        this.prepared = prepared
    }

    fun isReleased(): Boolean {
        return released
    }

    fun setReleased(released: Boolean) {
        this.released = released
    }

    companion object {

        private const val TAG = "AiTVPlayer"

        /**
         * Buffer-end type string that marks a prepared ad, compared in onVideoBufferEnd.
         */
        private const val AD_PREPARED_TAG = "ad_onPrepared"
    }


}
