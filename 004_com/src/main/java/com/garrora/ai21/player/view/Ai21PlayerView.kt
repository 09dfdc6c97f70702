/*
 * Hosts a video player inside a frame layout, hands playback to an Ai21Player and drives it from
 * two view models shared across the activity. Data comes in through LiveData observers registered
 * in initData. A new playing programme is compared with the held one, the old video is released,
 * and playback is posted through playDelayRunnable. A bit flag from the controller view model is
 * diffed against the last flag to show or dismiss the overlay child views. The view marks its own
 * lifecycle registry STARTED on resume, CREATED on stop and DESTROYED on detach, and
 * dispatchKeyEvent routes remote keys to ads, overlays, seeking, pausing and channel switching.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.clear

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.R
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.PlayerProgrammeType.ERROR
import com.garrora.ai21.bean.PlayerProgrammeType.LOADING
import com.garrora.ai21.bean.PlayerProgrammeType.NOR_PROGRAMME
import com.garrora.ai21.bean.PlayerProgrammeType.PREVIOUS_PROGRAMME
import com.garrora.ai21.ktx.SupportFrameLayout
import com.garrora.ai21.ktx.checkClickInterval
import com.garrora.ai21.ktx.inflateLayout
import com.garrora.ai21.ktx.runAfter
import com.garrora.ai21.ktx.showToast
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.ChildViewType.CCTV_CHANNEL_QRCODE
import com.garrora.ai21.player.ChildViewType.CHANNEL_AD_VIEW
import com.garrora.ai21.player.ChildViewType.CHANNEL_LIST
import com.garrora.ai21.player.ChildViewType.COPY_RIGHT_INFO
import com.garrora.ai21.player.ChildViewType.HINT_VIEW
import com.garrora.ai21.player.ChildViewType.LOADING_VIEW
import com.garrora.ai21.player.ChildViewType.NEWER_TIPS_VIEW
import com.garrora.ai21.player.ChildViewType.SEEK_BAR_VIEW
import com.garrora.ai21.player.ChildViewType.TRY_SEE_VIEW
import com.garrora.ai21.player.PlayDir
import com.garrora.ai21.player.PlayerHintViewType.NOR_ERROR
import com.garrora.ai21.player.ProgrammeType
import com.garrora.ai21.player.ProgrammeType.NEWTV_LIVE
import com.garrora.ai21.player.ProgrammeType.TENCENT_LIVE
import com.garrora.ai21.player.controller.Ai21Player
import com.garrora.ai21.player.controller.PlayerViewCallBack
import com.garrora.ai21.player.view.immersive.Ai21ImmersiveComponent
import com.garrora.ai21.player.viewmodel.PlayerControllerViewModel
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.garrora.ai21.sensor.SensorTracker
import com.garrora.ai21.utils.logd
import com.garrora.ai21.utils.logi
import com.garrora.ai21.utils.logw
import com.renrofen.cms.BootGuide
import com.renrofen.utils.PlayerFlags

import java.util.Observable
import java.util.Observer

/**
 * The context must be a FragmentActivity. Both view-model properties are initialised during
 * construction and throw IllegalStateException for any other context, so the view cannot be built
 * from an application or plain context.
 */
class Ai21PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SupportFrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    companion object {
        private const val TAG = "Ai21PlayerView"
    }

    /**
     * Set by destroy and checked by playDelay, so a detached view never posts playback again.
     */
    private var isDestroy: Boolean = false
    /**
     * Records that onPause muted the player, so onResume knows it must unmute.
     */
    private var isSilent: Boolean = false
    /**
     * Set in onStop. onResume uses it to register the programme observer again, because
     * releaseVideo removed it.
     */
    private var isStop: Boolean = false

    /**
     * Programme currently owned by this view. Incoming playingProgramme values are compared
     * against it to skip repeats, playDelayRunnable plays it, and releaseVideo sets it to null.
     */
    private var playerProgramme: PlayerProgramme? = null

    /**
     * Bit flag of child views from the last dispatch; 0 means no child view was shown.
     */
    private var lastChildViewType: Int = 0

    var playerViewCallBack: PlayerViewCallBack? = null

    private var mLoginObserver: Observer? = null

    /**
     * Created on first access, which comes after initView has inflated the layout, so the content
     * container lookup finds the inflated view.
     */
    private val videoPlayer: Ai21Player by lazy {
        Ai21Player(this, findViewById(R.id.id_player_content))
    }

    /**
     * Decides whether focus is always taken when overlays change and how BACK behaves; it is also
     * copied onto each programme before it plays.
     */
    var model: PlayerViewModel =
        PlayerViewModel.FULL_SCREEN

    /**
     * A fixed key prefix plus the qualified class name means every lookup with this key in the
     * same activity returns the same instance; destroy clears it.
     */
    private val playerDataViewModel: PlayerDataViewModel =
        ViewModelProviders.of(context as? FragmentActivity ?: throw IllegalStateException("context must is FragmentActivity"))
            .get("com.garrora.ai21.ktx.ViewModelEXT:" + PlayerDataViewModel::class.qualifiedName, PlayerDataViewModel::class.java)

    private val playerControllerViewModel: PlayerControllerViewModel =
        ViewModelProviders.of(context as? FragmentActivity ?: throw IllegalStateException("context must is FragmentActivity"))
            .get("com.garrora.ai21.ktx.ViewModelEXT:" + PlayerControllerViewModel::class.qualifiedName, PlayerControllerViewModel::class.java)

    /**
     * Runs after the view-model properties above are set, which initData needs; inflation must
     * come before data so the observers find their child views.
     */
    init {
        clipChildren = false
        clipToPadding = false
        isFocusable = true
        initView()
        initData()
    }

    /**
     * Plays the held programme. If releaseVideo has already set it to null, the loading view is
     * hidden and the generic error hint is shown instead.
     */
    private val playDelayRunnable = Runnable {
        val programme = playerProgramme
        if (programme != null) {
            logd(TAG, "playDelayRunnable $programme")
            videoPlayer.playProgramme(programme)
        } else {
            playerControllerViewModel.hideViews(LOADING_VIEW)
            playerControllerViewModel.showPlayerHint(NOR_ERROR)
        }
    }

    /**
     * 试看功能
     */
    private fun checkTrySeeShow() {
        logd(TAG, "checkTrySeeShow ${playerControllerViewModel.hasNoFocusableView()} ${videoPlayer.isPrepared} ${playerDataViewModel.isPreview}")
        // The try-see overlay appears only when all four conditions hold: no focusable overlay is
        // showing, the player is prepared, the content is a preview, and this view has focus. It
        // is checked after each changed flag dispatch and after each refresh.
        if ( playerControllerViewModel.hasNoFocusableView() && videoPlayer.isPrepared && playerDataViewModel.isPreview && hasFocus()) {
            playerControllerViewModel.showView(TRY_SEE_VIEW)
        }
    }

    /**
     * The registry is marked DESTROYED first, then pending playback and the login observer are
     * removed. The video is released, isDestroy blocks later playDelay calls, and both shared view
     * models are cleared.
     */
    private fun destroy() {
        logd(TAG, "destroy")
        (lifecycle as LifecycleRegistry).markState(Lifecycle.State.DESTROYED)
        removeCallbacks(playDelayRunnable)
        mLoginObserver?.let {
            Ai21Config.instant.deleteLoginObserver(it)
        }
        releaseVideo()
        isDestroy = true
        clear(PlayerDataViewModel::class)
        clear(PlayerControllerViewModel::class)
    }

    private fun dispatchChildViewStatus(childViewFlag: Int) {
        logd(TAG, "dispatchChildViewStatus ${childViewFlag.toString(2)}")
        // XOR keeps only the bits that changed. Example: last 0b0101 and new 0b0110 give 0b0011,
        // so bit 0 is dismissed, bit 1 is shown and bit 2 is left alone.
        val showOrDismiss = lastChildViewType xor  childViewFlag
        // An unchanged flag returns early, which also skips the try-see check and the pay view
        // refresh below.
        if (showOrDismiss == 0) {
            logw(TAG, "dispatchChildViewStatus same $childViewFlag")
            return
        } else {
            lastChildViewType = childViewFlag
        }

        logd(TAG, "dispatchChildViewStatus $model ${playerViewCallBack?.isBodyHasFocus()}")
        // Changed focusable views are handled first. In FULL_SCREEN the view always requests focus
        // before showing them; otherwise it requests focus only when the callback does not report
        // that the body has focus.
        ChildViewType.values().filter {
            it.focusable && (it.value and showOrDismiss != 0) // 这一波child可聚焦
        }.let { childViews ->
            if (childViews.isNotEmpty()) { // 有可聚焦的child
                if (model == PlayerViewModel.FULL_SCREEN) {
                    requestFocus()
                } else {
                    if (playerViewCallBack?.isBodyHasFocus() != true) { // body没有焦点
                        requestFocus()
                    }
                }
                childViews.forEach { childView ->
                    if ((childView.value and childViewFlag) != 0) { // 是可弹出
                        getViewByChildType(childView).show()
                    } else {
                        getViewByChildType(childView).dismiss()
                    }
                }
            }
        }

        // 处理不可聚焦的child
        ChildViewType.values().filter {
            // Changed non-focusable views are shown or dismissed by their bit in the new flag,
            // without any focus request.
            it.focusable.not() && (it.value and showOrDismiss != 0) // 这一波不可聚焦
        }.let { childViews ->
            if (childViews.isNotEmpty()) { // 有不可聚焦的child
                // 有不可聚焦的child，不获取焦点
                childViews.forEach { childView ->
                    if ((childView.value and childViewFlag) != 0) { // 是可弹出
                        getViewByChildType(childView).show()
                    } else {
                        getViewByChildType(childView).dismiss()
                    }
                }
            }
        }

        // 有弹出就要检测
        checkTrySeeShow()

        // The pay view state of the hint view is refreshed after every dispatch that changed
        // something.
        findViewById<PlayerHintView>(R.id.id_player_hint).changePayViewState()

    }

    /**
     * Returns false for the keys the view keeps for itself while an ad runs: back, escape, volume,
     * menu and up/down. Any other key may be offered to the ad.
     */
    private fun fullScreenAllowKey(event: KeyEvent): Boolean {
       return  (event.keyCode != KeyEvent.KEYCODE_BACK
                && event.keyCode != KeyEvent.KEYCODE_ESCAPE
                && event.keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && event.keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && event.keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
                && event.keyCode != KeyEvent.KEYCODE_MENU
                && event.keyCode != KeyEvent.KEYCODE_DPAD_UP
                && event.keyCode != KeyEvent.KEYCODE_DPAD_DOWN)
    }

    /**
     * 根据类型获取控件
     */
    private fun getViewByChildType(childViewType: ChildViewType): BasePlayerChildView {
        // This when is an expression over the enum with no else branch, so a new ChildViewType
        // constant will not compile until it gets a view id here.
        return when(childViewType) {
            SEEK_BAR_VIEW ->
                findViewById(R.id.id_player_seek_bar)
            HINT_VIEW ->
                findViewById(R.id.id_player_hint)
            LOADING_VIEW ->
                findViewById(R.id.id_player_loading)
            TRY_SEE_VIEW ->
                findViewById(R.id.id_player_try_see)
            NEWER_TIPS_VIEW ->
                findViewById(R.id.id_player_newer_tips)
            CHANNEL_AD_VIEW ->
                findViewById(R.id.id_player_channel_ad)
            CHANNEL_LIST ->
                findViewById(R.id.id_player_immersive_component)
            CCTV_CHANNEL_QRCODE ->
                findViewById(R.id.id_cctv_channel_custom_view)
            COPY_RIGHT_INFO ->
                findViewById(R.id.id_player_copy_right_info)
        }
    }

    private fun initData() {

        // 注意，方法调用顺序
        observerPlay()

        // Each non-null flag value is diffed and applied by dispatchChildViewStatus.
        playerControllerViewModel.flags.observe(this) {
            it?.let { dispatchChildViewStatus(it) }
        }

        playerControllerViewModel.refreshData.observe(this) {
            // On refresh the position is reset to 0. Live content of type NEWTV_LIVE or
            // TENCENT_LIVE then looks up a bar URL keyed by its contentId, and only a non-empty
            // URL shows the channel ad view. After that the seek bar is bound to the player and
            // the try-see check runs again, because preparation may already have finished.
            playerControllerViewModel.setPosition(0)
            //判断频道广告是否存在
            val programme = playerDataViewModel.playingProgramme.value
            if( programme != null && ((programme.contentType == NEWTV_LIVE.value) || programme.contentType == TENCENT_LIVE.value) ) {
                   val url = BootGuide.getBaseUrl("AI-BRAVOV-BAR-${programme.contentId}")
                   logd(TAG, "url : $url")
                    if(url.isNotEmpty()) {
                        playerControllerViewModel.showView(CHANNEL_AD_VIEW)
                        findViewById<PlayerChannelAdView>(R.id.id_player_channel_ad).setImageUrl(url)
                    }
                }
            // seekbar view 初始化
            findViewById<PlayerSeekbarView>(R.id.id_player_seek_bar).initPlayer(videoPlayer)
            // 重试 异步的 可能已经prepare了
            checkTrySeeShow()
        }

        // The definition, aspect and speed observers below each pass a non-null value straight to
        // the player and ignore null.
        playerDataViewModel.definitionNameData.observe(this) {
            logi(TAG, "definition observe $it")
            it?.let { definition -> videoPlayer.setDataSource(definition) }
        }

        playerDataViewModel.proportionData.observe(this) {
            logi(TAG, "aspect observe $it")
            it?.let { aspect -> videoPlayer.setXYaxis(aspect) }
        }

        playerDataViewModel.speedData.observe(this) {
            logi(TAG, "speed observe $it")
            it?.let { speed -> videoPlayer.setPlaySpeedRatio(speed) }
        }

        // Only an explicit true opens login; false and null do nothing.
        playerDataViewModel.loginRequiredData.observe(this) {
            if( it == true){
                Ai21Config.instant.goToLogin(context,this,null)
            }
        }

        // 支付Action
        playerDataViewModel.payData.observe(this) {
            // Each non-null pay value starts the buy flow with that value.
            logd(TAG, "isGoToBuyAction observe $it")
            it?.let { Ai21Config.instant.goToBuy(context,this,it) }
        }

        // 广告点击事件
        playerDataViewModel.payAdData.observe(this) {
            // Each non-null ad value is handed to the config's ad navigation.
            logd(TAG, "isAdGoTo observe $it")
            it?.let { Ai21Config.instant.adGoTo(context,this,it) }
        }

        // Tells the callback whether controls are shown and whether the channel list is null or
        // empty.
        playerControllerViewModel.controlsShownData.observe(this) {
            if (it != null) {
                playerViewCallBack?.onChangeChannelListSates(
                    it,
                    playerDataViewModel.channelListData.value.isNullOrEmpty()
                )
            }
        }

        // After a login, playback restarts when the player is not prepared, or when a preview has
        // a positive preview position, unless the current programme is LOADING or ERROR. The
        // restart releases the video, shows loading and posts playDelay. The observer is
        // registered globally and removed in destroy.
        mLoginObserver = object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                logi(TAG, "login success ${videoPlayer.isPrepared} ${playerDataViewModel.isPreview} ${playerDataViewModel.previewPosition} ${playerDataViewModel.playingProgramme.value?.type}")
                if (!videoPlayer.isPrepared
                    || (playerDataViewModel.isPreview
                        && playerDataViewModel.previewPosition > 0)
                ) {
                    if (playerDataViewModel.playingProgramme.value?.type != LOADING
                        && playerDataViewModel.playingProgramme.value?.type != ERROR
                    ) {
                        // 已登录载入
                        videoPlayer.releaseVideo()
                        playerControllerViewModel.showView(LOADING_VIEW)
                        playDelay()
                    }
                }
            }
        }.also {
            Ai21Config.instant.addLoginObserver(it)
        }
    }

    /**
     * Inflates the player layout into this view and starts with the loading and hint views in
     * their hidden state.
     */
    private fun initView() {
        logd(TAG, "initView")
        inflateLayout(context, R.layout.aitv21_player_view, this, true)
        // 隐藏
        findViewById<PlayerLoadingView>(R.id.id_player_loading).changeStatus(true)
        findViewById<PlayerHintView>(R.id.id_player_hint).changeStatus(true)
        // When no id was assigned (-1), a default id is given so the next-focus ids below can
        // refer to the view.
        if (id == -1) {
            id = R.id.player_view_id
        }
        // All four directions point back at this view, so D-pad focus search stays on the player.
        nextFocusDownId = id
        nextFocusLeftId = id
        nextFocusRightId = id
        nextFocusUpId = id

    }

    /**
     * With openChannelModel 1, a programme on the same channel that is enabled while the player is
     * playing is loaded into the running player with no release. A disabled programme releases the
     * video and shows the hint. Every other change releases the video and acts on the type. This
     * method is called from initData and again from onResume after a stop.
     */
    private fun observerPlay() {
        playerDataViewModel.playingProgramme.observe(this) {
            logi(TAG, "observerPlay observe contentId ${it?.contentId} channelId: ${it?.channelId} type: ${it?.type} this contentId ${playerProgramme?.contentId} channelId: ${playerProgramme?.channelId}")
            // Compared with equals on PlayerProgramme, so an equal value that is delivered again
            // is ignored.
            if (it != null && playerProgramme != it) {
                if (it.openChannelModel == 1) {
                    logi(TAG, "playerProgramme openChannelModel is 1")
                    if (playerProgramme?.channelId == it.channelId) {
                        logi(TAG, "playerProgramme channelId is not change, enable:${it.enable},isPlaying:${videoPlayer.isPlaying()}")
                        if (it.enable && videoPlayer.isPlaying()) {
                            playerProgramme = it
                            videoPlayer.loadProgramme(it)
                            return@observe
                        }
                    }

                    if (!it.enable) {
                        logi(TAG, "playerProgramme enable is false")
                        playerProgramme = it
                        videoPlayer.releaseVideo()
                        playerControllerViewModel.showPlayerHint()
                        return@observe
                    }
                }

                playerProgramme = it
                // 释放当前播放
                videoPlayer.releaseVideo()

                when (it.type) {
                    NOR_PROGRAMME,
                    PREVIOUS_PROGRAMME -> {
                        // 加载中
                        playerControllerViewModel.showView(LOADING_VIEW)
                        // The current display model is stamped on the programme before playback is
                        // posted.
                        it.model = model
                        playDelay()
                    }
                    LOADING -> {
                        logd(TAG, "LOADING")
                        playerControllerViewModel.showView(LOADING_VIEW)
                    }
                    ERROR -> {
                        logd(TAG, "ERROR")
                        playerControllerViewModel.showPlayerHint(NOR_ERROR)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 延时播放当前节目
     */
    private fun playDelay(delay: Long = 0) {
        // Does nothing after destroy. Removing the pending runnable first keeps at most one
        // playback queued. Even a delay of 0 posts to the message queue, so playback starts after
        // the current call returns.
        if (isDestroy) {
            logi(TAG, "error,playerView is released")
            return
        }
        removeCallbacks(playDelayRunnable)
        Ai21Config.instant.releasePlayer()
        postDelayed(playDelayRunnable, delay)
    }

    /**
     * A non-zero release position is saved as the held programme's history position, except for
     * previews. The programme is then dropped and the programme observer is removed, so nothing
     * plays until observerPlay runs again.
     */
    private fun releaseVideo() {
        logi(TAG, "releaseVideo")
        findViewById<PlayerSeekbarView>(R.id.id_player_seek_bar).cancleAllJob()
        videoPlayer.releaseVideo().let {
            if (it != 0L && playerDataViewModel.isPreview.not()) {
                playerProgramme?.historyPosition = it
            }
        }
        playerProgramme = null
        removeCallbacks(playDelayRunnable)
        playerDataViewModel.playingProgramme.removeObservers(this)
    }

    /**
     * Only asks the controller view model to hide these views; the flag observer then dismisses
     * them.
     */
    fun dismissChildViewByType(vararg childViewType: ChildViewType) {
        playerControllerViewModel.hideViews(*childViewType)
    }

    /**
     * Ads get the key first, and only when all four conditions pass. onKeyEvent is evaluated only
     * if an ad is active and the key is allowed. On ACTION_DOWN a tracking event is sent and the
     * pay bean is updated, with the second argument true only for NEWTV_VOD or NEWTV_LIVE content.
     * Up and down events of that key are both consumed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        logd(TAG, "dispatchKeyEvent ${event.keyCode}")
        // 广告优先处理
        if ((videoPlayer.isADRunning() || videoPlayer.isPlayingAD())
            && fullScreenAllowKey(event)
            && videoPlayer.onKeyEvent(event)
            && playerControllerViewModel.hasNoFocusableView()
        ) {
            //处理广告点击事件
            if( event.action == KeyEvent.ACTION_DOWN){
                runAfter {
                    SensorTracker.trackEvent(
                        context,
                        playerDataViewModel,
                        "\u4ed8\u8d39",
                        "AI2.1\u64ad\u653e\u5668-\u5e7f\u544a",
                        "AI2.1\u5e7f\u544a\u9875"
                    )
                    playerDataViewModel.updatePayBean(false,(playerDataViewModel.playingProgramme.value?.contentType ==
                            ProgrammeType.NEWTV_VOD.value || playerDataViewModel.playingProgramme.value?.contentType == ProgrammeType.NEWTV_LIVE.value),true)
                }
            }
            return true
        } else {
            // On key release, MENU hides a visible channel list, or shows it when the CCTV QR code
            // is not visible, and is always consumed. Other releases go to the default dispatch.
            if (event.action == KeyEvent.ACTION_UP) {
                when(event.keyCode) {
                    KeyEvent.KEYCODE_MENU -> {
                        if (playerControllerViewModel.isAnyVisible(CHANNEL_LIST)) {
                            playerControllerViewModel.hideViews(CHANNEL_LIST)
                        } else {
                            if (playerControllerViewModel.isAnyVisible(CCTV_CHANNEL_QRCODE).not()) {
                                playerControllerViewModel.showView(CHANNEL_LIST)
                            }
                        }
                        return true
                    }
                }
                return super.dispatchKeyEvent(event)
            } else if ((event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && checkClickInterval(300)
            ) {
                // Non-release up/down presses are swallowed whenever checkClickInterval(300)
                // returns true.
                return true
            } else {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // With no focusable overlay and a prepared player, the seek bar is shown
                        // and the key is consumed. A non-seekable player also passes the key on;
                        // other states pass it on without showing anything.
                        logd(TAG, "dispatchKeyEvent KEYCODE_DPAD_RIGHT OR LEFT ${playerControllerViewModel.flags.value?.toString(2)} ${videoPlayer.isPrepared} ${videoPlayer.isSeekable()}")
                        if (playerControllerViewModel.hasNoFocusableView() && videoPlayer.isPrepared) {
                            if (videoPlayer.isSeekable()) {
                                // 仅仅弹出seek bar
                                playerControllerViewModel.showView(SEEK_BAR_VIEW)
                            } else {
                                // 不可定位
                                playerControllerViewModel.showView(SEEK_BAR_VIEW)
                                return super.dispatchKeyEvent(event)
                            }
                        } else {
                            return super.dispatchKeyEvent(event)
                        }
                    }
                    // In FULL_SCREEN, BACK goes to the callback when no focusable overlay is shown
                    // or try-see is visible, and clears overlay focus otherwise. In other modes
                    // that same state shows the channel list, a visible channel list sends BACK to
                    // the callback, and any other overlay loses focus.
                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                        if (model == PlayerViewModel.FULL_SCREEN) {
                            if (playerControllerViewModel.hasNoFocusableView()
                                || playerControllerViewModel.isAnyVisible(TRY_SEE_VIEW)
                            ) {
                                playerViewCallBack?.onBackKey()
                            } else {
                                // 清空焦点
                                playerControllerViewModel.clearFocusable()
                            }
                        } else {
                            if (playerControllerViewModel.hasNoFocusableView()
                                || playerControllerViewModel.isAnyVisible(TRY_SEE_VIEW)
                            ) {
                                playerControllerViewModel.showView(CHANNEL_LIST)
                            } else {
                                //有可获得焦点的View
                                if (playerControllerViewModel.isAnyVisible(CHANNEL_LIST)) {
                                    playerViewCallBack?.onBackKey()
                                } else {
                                    // 清空焦点
                                    playerControllerViewModel.clearFocusable()
                                }
                            }
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // When no focusable overlay is shown or try-see is visible, up plays the
                        // previous channel and down plays the next one. A toast appears when
                        // playAdjacentChannel returns false, and the key is consumed either way.
                        if ((playerControllerViewModel.hasNoFocusableView() || playerControllerViewModel.isAnyVisible(TRY_SEE_VIEW))) {
                            if (!playerDataViewModel.playAdjacentChannel(
                                    if(event.keyCode == KeyEvent.KEYCODE_DPAD_UP) PlayDir.PRE else PlayDir.NEXT,
                                    fromUser = true,
                                    autoPlay = true
                                )) {
                                showToast(R.string.ai_no_more)
                            }
                            return true
                        } else {
                            return super.dispatchKeyEvent(event)
                        }
                    }
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                        // A seekable, prepared player with no focusable overlay toggles: playing
                        // pauses and shows the seek bar, paused resumes. A non-seekable player
                        // only shows the seek bar and passes the key on.
                        if ((playerControllerViewModel.hasNoFocusableView() && videoPlayer.isPrepared)) {
                            if (videoPlayer.isSeekable()) {
                                if (videoPlayer.isPlaying()) {
                                    videoPlayer.pauseVideo()
                                    playerControllerViewModel.showView(SEEK_BAR_VIEW)
                                } else {
                                    videoPlayer.startVideo()
                                }
                            } else {
                                // 仅仅弹出seek bar
                                playerControllerViewModel.showView(SEEK_BAR_VIEW)
                                return super.dispatchKeyEvent(event)
                            }
                        } else {
                            return super.dispatchKeyEvent(event)
                        }
                    }

                    else -> {
                        return super.dispatchKeyEvent(event)
                    }
                }
            }
        }
        // Reached by the branches that do not return: seekable left/right, back/escape and the
        // enter toggle. All of them are consumed.
        return true
    }

    fun showChildViewByType(childViewType: ChildViewType) {
        // Delegates to the controller view model; the flag observer then shows the view.
        playerControllerViewModel.showView(childViewType)
    }

    fun getChannelList(defaultChannelId: String? = null) {
        // Loading is delegated to the data view model, which receives the optional default channel
        // id unchanged.
        playerDataViewModel.getChannelList(defaultChannelId)
    }

    fun getFirstFocusView(): View? {
        // Focus target taken from the immersive channel component.
        return findViewById<Ai21ImmersiveComponent>(R.id.id_player_immersive_component).getFirstFocusView()
    }

    fun getImmersiveComponent(): Ai21ImmersiveComponent {
       return findViewById(R.id.id_player_immersive_component)
    }

    /**
     * Lifecycle callbacks arrive only when the context is a LifecycleOwner; otherwise none of the
     * annotated methods below run.
     */
    override fun onAttachedToWindow() {
        logd(TAG, "onAttachedToWindow")
        super.onAttachedToWindow()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    /**
     * Detaching ends the view for good: destroy sets isDestroy and clears the shared view models,
     * so the same instance will not play again.
     */
    override fun onDetachedFromWindow() {
        logd(TAG, "onDetachedFromWindow")
        super.onDetachedFromWindow()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
     fun onPause() {
        logd(TAG, "onPause")
        // Mutes on pause unless PlayerFlags.skipPauseSilent is set or the login window is showing.
        if (PlayerFlags.skipPauseSilent.not() && Ai21Config.instant.isLoginWindowShow() .not() ) {
            logd(TAG, "onResume==setVideoSilent(true)")
            isSilent = true
            videoPlayer.setVideoSilent(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
     fun onStop() {
        logd(TAG, "onStop")
        // The registry is marked CREATED and isStop is set. Releasing the video saves history,
        // drops the programme and removes its observer, and overlay focus is cleared.
        findViewById<PlayerSeekbarView>(R.id.id_player_seek_bar).cancleAllJob()
        (lifecycle as LifecycleRegistry).markState(Lifecycle.State.CREATED)
        isStop = true
        // 默认生命周期销毁播放器
        releaseVideo()
        // 清一下焦点
        playerControllerViewModel.clearFocusable()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
     fun onResume() {
        logd(TAG, "onResume")
        (lifecycle as LifecycleRegistry).markState(Lifecycle.State.STARTED)
        if (isSilent) {
            logd(TAG, "onResume==setVideoSilent(false)")
            videoPlayer.setVideoSilent(false)
        }
        if (isStop) {
            isStop = false
            observerPlay()
        }
    }

}
