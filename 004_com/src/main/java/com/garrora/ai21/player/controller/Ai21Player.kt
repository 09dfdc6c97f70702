/*
 * Ai21Player sits between a player view and the engine classes that actually play video.
 * playProgramme releases any current playback, looks up the programme's channel and starts a
 * TaskChain with this object as its listener. The chain reports back through onResourceCheckPassed
 * or onResourceCheckFailed. A passed check builds a PlaybackEngine from PlayerControlFactory and
 * plays it with the shared playerCallBack, whose events drive two activity-scoped view models. The
 * fields videoPlayer, taskChain, playerProgramme, isPrepared and isReleased are shared state.
 * releaseVideo clears all of them, and stale chain results are dropped by comparing uuids against
 * taskChain.chainId.
 */
package com.garrora.ai21.player.controller

import android.text.TextUtils
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.garrora.ai21.bean.Channel
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.PlayerHintViewType
import com.garrora.ai21.player.controller.task.TaskChain
import com.garrora.ai21.player.view.Ai21PlayerView
import com.garrora.ai21.player.viewmodel.PlayerControllerViewModel
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.garrora.ai21.sensor.SensorTracker
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.utils.MainLooper
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo

/**
 * Implements PlayerCallback by forwarding playback operations to the current engine, and
 * implements TaskListener to receive resource-check results from the chain it created.
 */
class Ai21Player(
    private val aiTvPlayerView: Ai21PlayerView,
    private val layout: FrameLayout
) : PlayerCallback, TaskListener {
    companion object {
        private const val TAG = "Ai21Player"

        //判断广告开始播放
        private const val AD_PREPARED_TYPE = "ad_onPrepared"
    }

    /** 播放详情数据*/
    private var playerProgramme: PlayerProgramme? = null

    /**
     * Null from releaseVideo until the next successful resource check, so every forwarding method
     * below falls back to 0 or false in that window.
     */
    private var videoPlayer: PlaybackEngine? = null

    /**
     * Set true only in onPrepared and cleared by releaseVideo and by each passed check; buffering
     * UI and getProgress react only while it is true.
     */
    var isPrepared = false

    /**
     * Written true by releaseVideo and false by playProgramme; nothing in this class reads it.
     */
    var isReleased = false


    private val playerControlFactory by lazy {
        PlayerControlFactory()
    }

    /**
     * Resolved on first use, which throws IllegalStateException if the view's context is not a
     * FragmentActivity; the fixed key makes every caller asking with that key in the same activity
     * get the same instance.
     */
    private val dataViewModel by lazy {
        val activity = if (aiTvPlayerView.context is FragmentActivity) aiTvPlayerView.context as FragmentActivity else throw IllegalStateException("context must is FragmentActivity")
        ViewModelProviders.of(activity).get(
            "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerDataViewModel::class.qualifiedName,
            PlayerDataViewModel::class.java
        )
    }

    private val controllerViewModel by lazy {
        val activity = if (aiTvPlayerView.context is FragmentActivity) aiTvPlayerView.context as FragmentActivity else throw IllegalStateException(
            "context must is FragmentActivity"
        )
        ViewModelProviders.of(activity).get(
            "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerControllerViewModel::class.qualifiedName,
            PlayerControllerViewModel::class.java
        )
    }

    private var taskChain: TaskChain? = null

    /**
     * One lazily created instance is handed to every engine this player creates, so all engines
     * report into the same view models.
     */
    private val playerCallBack: PlayCallback by lazy {
        object : PlayCallback {
            override fun onPlayInfo(viewInfo: KttvNetVideoInfo) {
                Logger2.debug(TAG, "onVideoInfo====$viewInfo")
                dataViewModel.setTencentVideoInfo(viewInfo)
            }

            override fun onChannelSwitch(channelId: String, position: Long) {
                dataViewModel.changeLivePosition(channelId, position)
            }

            override fun changePlayWithDelay(delay: Int, url: String?) {
                Logger2.i(TAG, "playerCallBack changePlayWithDelay")
            }

            override fun clearScreen() {
                controllerViewModel.showLoading()
            }

            override fun onAdStartPlaying() {
                Logger2.i(TAG, "playerCallBack onAdStartPlaying")
            }

            /**
             * Only type 1 advances playback: it releases, shows loading and asks the data view
             * model for the next programme, showing ALL_COMPLETE when that returns false; 0, 2 and
             * 3 are only logged and any other value is ignored.
             */
            override fun onCompletion(type: Int) {
                Logger2.i(TAG, "playerCallBack onCompletion $type")
                when (type) {
                    0, 2, 3 -> {
                        Logger2.i(TAG, "ad is over")
                    }
                    1 -> {
                        Logger2.i(TAG, "content is over")
                        // Releasing first saves history and tears down the finished engine before
                        // playNextProgramme can start the next one.
                        releaseVideo()
                        controllerViewModel.showLoading()
                        if (!dataViewModel.playNextProgramme()) {
                            controllerViewModel.showPlayerHint(PlayerHintViewType.ALL_COMPLETE)
                        }
                    }
                }

            }

            /**
             * The error code `what` is passed to the hint as text; extra and msg are only logged.
             */
            override fun onError(what: Int, extra: Int, msg: String?) {
                Logger2.e(TAG, "playerCallBack onError $what $extra $msg")
                releaseVideo()
                controllerViewModel.showPlayerHint(
                    PlayerHintViewType.SDK_ERROR,
                    "$what"
                )
            }

            override fun onPlayerVipCharge() {
                Logger2.i(TAG, "onPlayerVipCharge")
                releaseVideo()
                controllerViewModel.showLoading()

                // A preview with a positive previewPosition counts as the end of a free trial and
                // updates the pay bean; any other charge event shows the pay view directly.
                if (dataViewModel.isPreview && dataViewModel.previewPosition > 0L) {
                    SensorTracker.trackEvent(
                        aiTvPlayerView.context,
                        dataViewModel,
                        "付费",
                        "AI2.1播放器-试看结束",
                        "AI2.1播放器"
                    )


                    dataViewModel.updatePayBean(true, false)
                }
                else{

                    controllerViewModel.showPlayerHint(PlayerHintViewType.PAY_VIEW)
                }
            }

            /**
             * The definition map is not used here; preparation hides loading, sets visibility
             * false and refreshes the controller.
             */
            override fun onPrepared(definitionDatas: java.util.LinkedHashMap<String, String>?) {
                Logger2.i(TAG, "playerCallBack onPrepared")
                controllerViewModel.hideViews(ChildViewType.LOADING_VIEW)
                controllerViewModel.setVisible(false)
                isPrepared = true
                controllerViewModel.triggerRefresh()
            }

            override fun onTimeout(type: Int) {
                Logger2.i(TAG, "playerCallBack onTimeout")
                releaseVideo()
                controllerViewModel.showPlayerHint(PlayerHintViewType.TIME_OUT)
            }

            /**
             * An AD_PREPARED_TYPE tag brings loading back. Any other tag only has an effect once
             * prepared: the tag "702" also hides the loading view, and every such tag clears the
             * loading text.
             */
            override fun onVideoBufferEnd(typeString: String?) {
                Logger2.i(TAG, "playerCallBack onVideoBufferEnd $typeString")
                if (TextUtils.equals(AD_PREPARED_TYPE, typeString)) {
                    controllerViewModel.showLoading()
                } else {
                    if (isPrepared && TextUtils.equals("702", typeString)) {
                        controllerViewModel.hideViews(ChildViewType.LOADING_VIEW)
                    }
                    if (isPrepared)
                        controllerViewModel.getLoadingText().value = ""
                }
            }

            override fun onVideoBufferStart(typeString: String?) {
                Logger2.i(TAG, "playerCallBack onVideoBufferStart $isPrepared")
                // Before preparation the loading view is already shown by playProgramme or
                // clearScreen, so buffering does not toggle it.
                if (isPrepared) {
                    controllerViewModel.showView(ChildViewType.LOADING_VIEW)
                }
            }
        }
    }


    /**
     * uuid 当前播放的任务uuid
     * videoDataStruct 资源有效的视频单元
     */
    @MainThread
    override fun onResourceCheckPassed(uuid: String, videoDataStruct: VideoDataStruct) {
        Logger2.i(TAG, "checkOK 资源校验成功执行 @MainThread的checkOK")
        // A chain replaced by a newer playProgramme carries an old uuid, and after releaseVideo
        // chainId is null, so in both cases the late result is discarded.
        if (uuid != taskChain?.chainId) {
            Logger2.e(TAG, "checkOK uuid is release! now:${taskChain?.chainId}, task:$uuid")
            return
        }

        /**释放掉之前的视频播放器*/
        videoPlayer?.releaseVideo()
        dataViewModel.setPreview(videoDataStruct.isTrySee(), videoDataStruct.getFreeDuration().toLong())
        controllerViewModel.hideViews(ChildViewType.HINT_VIEW)

        isPrepared = false
        Logger2.i(TAG, " checkOK 资源校验成功执行 创建视频播放器控制器")
        // The factory gets contentType and the chain uuid. When the left side evaluates to null,
        // for example because no engine was created, a NOR_ERROR hint is shown instead.
        videoPlayer = playerControlFactory.create(videoDataStruct.getPlayerProgramme().contentType,uuid)
        Logger2.i(TAG, " checkOK 调用播放器控制器playVideo")
        videoPlayer?.playVideo(aiTvPlayerView.context, layout, videoDataStruct, playerCallBack)
            ?: controllerViewModel.showPlayerHint(PlayerHintViewType.NOR_ERROR)
    }

    @MainThread
    override fun onResourceCheckFailed(uuid: String, playerHintViewType: PlayerHintViewType) {
        // Same stale-chain guard as in onResourceCheckPassed; only the current chain may show its
        // failure hint.
        if (uuid != taskChain?.chainId) {
            Logger2.e(TAG, "checkFail uuid is release! now:${taskChain?.chainId}, task:$uuid")
            return
        }
        controllerViewModel.showPlayerHint(playerHintViewType)
    }

    /**
     * 播放器内部操作
     */
    override fun getCurrentPosition(): Long {
        return videoPlayer?.getCurrentPosition() ?: 0
    }

    override fun getDuration(): Long {
        return videoPlayer?.getDuration() ?: 0
    }

    override fun isADRunning(): Boolean {
        return videoPlayer?.isADRunning() ?: false
    }

    /**
     * Always false, independent of the engine.
     */
    override fun isAdSupported(): Boolean {
        return false
    }


    override fun isPaused(): Boolean {
        return videoPlayer?.isPaused() ?: false
    }

    override fun isPlaying(): Boolean {
        return videoPlayer?.isPlaying() ?: false
    }

    override fun isPlayingAD(): Boolean {
        return videoPlayer?.isPlayingAD() ?: false
    }

    override fun isReady(): Boolean {
        return videoPlayer?.isReady() ?: false
    }

    override fun isSeekable(): Boolean {
        return videoPlayer?.isSeekable() ?: false
    }


    override fun loadProgramme(playerProgramme: PlayerProgramme) {
        videoPlayer?.loadProgramme(playerProgramme)
    }

    override fun getBufferedPosition(): Long {
        return videoPlayer?.getBufferedPosition() ?: 0
    }


    /*
     *
     * 播放Ai21视频数据
     * 1、接收数据
     * 2、UI初始化
     * 3、处理播放事务
     * */
    @MainThread
    override fun playProgramme(playerProgramme: PlayerProgramme):Boolean {
        /**释放掉之前的视频播放器*/
        releaseVideo()

        // Must follow releaseVideo, which just set isReleased true.
        isReleased= false
        this.playerProgramme = playerProgramme
        if (playerProgramme.openChannelModel != -1) {
            controllerViewModel.showView(ChildViewType.COPY_RIGHT_INFO)
        }
        controllerViewModel.setLoading(false)

        /**判断节目对应频道信息是否为空*/
        val channel: Channel? = dataViewModel.findChannel(playerProgramme.channelId)
        // Returning here leaves taskChain null from the release above, so no chain runs and only
        // the error hint is visible.
        if (channel == null) {
            Logger2.e(TAG, "channel is null!! $playerProgramme")
            controllerViewModel.showPlayerHint(PlayerHintViewType.NOR_ERROR)
            return false
        }

        //清除任务
        MainLooper.getInstance().cancel(1002)

        // The chain receives the controller view model's scope and this player as its listener,
        // which is how the check results come back.
        val chain = TaskChain.create(
            playerProgramme,
            channel,
            controllerViewModel.viewModelScope,
            this
        )
        // Stored before start() so that any result the chain reports already matches chainId
        // in the listener methods.
        taskChain = chain

        // Hints, try-see and seek bar from the previous programme are hidden before the new check
        // runs.
        controllerViewModel.hideViews(
            ChildViewType.HINT_VIEW,
            ChildViewType.TRY_SEE_VIEW,
            ChildViewType.SEEK_BAR_VIEW
        )

        Logger2.i(TAG, "playerTask check 节目 ${playerProgramme.contentType}")
        chain.start()
        return true
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        return videoPlayer?.onKeyEvent(event)?: false
    }

    /**
     * The UI flags are set before forwarding, so they change even when no engine exists and the
     * call returns false.
     */
    override fun pauseVideo(): Boolean {
        controllerViewModel.setLoading(true)
        controllerViewModel.setPlaying(false)
        return videoPlayer?.pauseVideo() ?: false
    }

    /**
     * Returns the position at release time, which is 0 unless the engine was playing. History is
     * skipped only when playerProgramme reports an open channel, so a null programme still reaches
     * saveHistory. Calling it with no engine still resets the flags, speed, overlays and
     * visibility.
     */
    override fun releaseVideo():Long {
        Logger2.verbose(TAG, "releaseVideo")
        isReleased = true
        isPrepared = false
        // Destroying the chain first, together with nulling taskChain below, keeps a pending check
        // from starting a new engine after release.
        taskChain?.destroy()
        var currentPosition = 0L
        MainLooper.getInstance().cancel(1001)
        videoPlayer?.let {
            if (it.isPlaying()) {
                currentPosition = it.getCurrentPosition()
            }
            //开始保存播放进度
            if (playerProgramme?.isOpenChannel() != true) {
                dataViewModel.saveHistory(playerProgramme, currentPosition)
            }

            it.releaseVideo()
        }
        // Speed goes back to 1.0 so the next programme does not inherit a changed ratio.
        dataViewModel.setSpeed(1.0f)
        playerProgramme = null
        controllerViewModel.hideViews(ChildViewType.CHANNEL_AD_VIEW)
        controllerViewModel.hideViews(ChildViewType.COPY_RIGHT_INFO)
        controllerViewModel.setVisible(true)

        taskChain = null
        videoPlayer = null
        return currentPosition
    }

    override fun setDataSource(definit: String) {
        videoPlayer?.setDataSource(definit)
    }

    override fun setPlaySpeedRatio(speedRatio: Float) {
        videoPlayer?.setPlaySpeedRatio(speedRatio)
    }

    override fun setVideoSilent(isSilent: Boolean) {
        videoPlayer?.setVideoSilent(isSilent)
    }

    override fun setXYaxis(xyAxisType: Int) {
        videoPlayer?.setXYaxis(xyAxisType)
    }

    override fun seekTo(time: Long) {
        videoPlayer?.seekTo(time)
        // Seek completion is reported right after the forwarded call, not from an engine callback.
        dataViewModel.notifySeekCompleted()
    }

    override fun startVideo() : Boolean{
        // Mirror of pauseVideo: the UI flags are set first and false comes back when there is no
        // engine.
        controllerViewModel.setLoading(false)
        controllerViewModel.setPlaying(true)
        return videoPlayer?.startVideo() ?: false
    }

    /**
     * With no engine getDuration yields 0, so this returns 0 until an engine exists and has
     * prepared.
     */
    fun getProgress(): Int {
        // 未准备好或时长为0时返回0
        var percent = 0
        if (isPrepared && getDuration() != 0L) {
            val current = getCurrentPosition().toFloat()

            percent = (current / 100).toInt()
        }

        return percent
    }

}
