/*
 * Shows the bottom player overlay, driven by D-pad keys. It holds a seek bar with time, programme
 * and channel titles, a subscribe button, a definition, speed and more menu, and a previous and
 * recommended programme list. initData observes the view models for the content type, channel and
 * whether speed control is allowed. initPlayer then sizes both seek bars from the player and
 * starts a 500 ms coroutine loop that calls refresh to update progress, end previews and skip end
 * credits. Left and right presses move only the bar; on key release a debounced seek goes to the
 * player and mIsSeekTo holds play/pause until seekCompleted fires.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import com.garrora.ai21.Ai21Config
import com.garrora.ai21.R
import com.garrora.ai21.bean.SpeedRatio
import com.garrora.ai21.ktx.gone
import com.garrora.ai21.ktx.inflate
import com.garrora.ai21.ktx.parseSkipSeconds
import com.garrora.ai21.ktx.showToast
import com.garrora.ai21.ktx.toCornerFlag
import com.garrora.ai21.ktx.visible
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.trysee.PlayerClock
import com.garrora.ai21.player.PlayerSeekBarSettingType
import com.garrora.ai21.player.ProgrammeType
import com.garrora.ai21.player.controller.Ai21Player
import com.garrora.ai21.player.controller.ChannelNameFormatter
import com.garrora.ai21.player.viewmodel.PlayerProgrammeDiffFactory
import com.garrora.ai21.sensor.SensorTracker
import com.garrora.ai21.utils.CornerUtils
import com.garrora.ai21.utils.DurationFormatter
import com.renrofen.aitv2.globel.Logger2
import com.garrora.ai21.utils.MainLooper
import com.garrora.ai21.utils.getPref
import com.renrofen.cms.BootGuide
import com.renrofen.extend.dml.SystemConfig
import java.util.Date
import java.util.Observer
import kotlinx.android.synthetic.main.ai21_layout_player_seekbar.view.*
import kotlinx.android.synthetic.main.ai21_layout_player_seekbar_previous_recommend.view.lv_seekbar_previcus_program_list
import kotlinx.android.synthetic.main.ai21_layout_player_seekbar_previous_recommend.view.lv_seekbar_recommend_pragram_list
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 播放器进度条及底部菜单
 */
class PlayerSeekbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr) {
    /**
     * Content type of the playing programme, set by the playingProgramme observer; initPlayer, the
     * layout methods and the settings panel all branch on it, so it must be set before they run.
     */
    private var mContentType = ""
    /**
     * Channel id of the playing programme, or empty when the channel is not found; used for
     * subscribe calls and to match entries in channelListData and titleData.
     */
    private var mChannelId = ""

    //开放频道的计费方式
    private var mOpenChannelModel = 0
    /**
     * Set only by initPlayer; while null, refresh does nothing and show hides this view.
     */
    private var ai21Player: Ai21Player? = null
    /**
     * Written and clamped on every left/right press, but not read anywhere in this class.
     */
    private var currentMinSen = 0
    /**
     * Target progress in seek-bar units, computed on each left/right press.
     */
    private var position = 0
    /**
     * Set by a left/right key-down and cleared by the matching key-up, so a key-up without a
     * recorded press does not trigger a seek.
     */
    private var seekSlide = false
    /**
     * Starts true in init and becomes false on the first left/right press; the key-up seek runs
     * only once it is false.
     */
    private var mIsOnlyShowSeekBar = false
    /**
     * Coroutine that refreshes progress every 500 ms; cancelled while the user drags with
     * left/right so it does not overwrite the bar.
     */
    private var loopJob: Job? = null
    /**
     * Pending debounced seek from delaySeekTo; a new seek cancels the older one.
     */
    private var seekJob: Job? = null

    /**
     * True from delaySeekTo until the seekCompleted observer clears it; while true, OK/center is
     * not treated as play/pause.
     */
    private var mIsSeekTo = false

    //连续按键次数及每次seek的步长
    private var mSeekCount: Int = 0
    /**
     * Seek-bar units moved per key press; grows with mSeekCount and is reset to DEFAULT_SEEK_STEP
     * on key-up.
     */
    private var mSeekStep: Int = 0

    //判断是否有倍速选择
    private var hasSpeedRatio: Boolean = false

    /**
     * Marks a subscribe click made while logged out, so the login observer can finish the
     * subscription once login succeeds.
     */
    private var isClickSubscriceWithoutLogin = false

    /**
     * Kept so onDetachedFromWindow can unregister the same observer instance that initData
     * registered.
     */
    private var mLoginObserver: Observer? = null

    /**
     * DEFAULT_SEEK_STEP is both the reset value after key-up and the base that the 12x, 18x and
     * 32x press multipliers scale.
     */
    companion object {
        //松开按键后的默认seek步长
        private const val DEFAULT_SEEK_STEP = 10
        /**
         * One seek-bar unit equals this many player duration units: for a duration of 600000 the
         * bar max is 6000, and progress 3000 seeks to 300000.
         */
        private const val SPLIT_DURATION = 100F

        const val TAG = "PlayerSeekbarView"
    }

    /**
     * true restores the normal layout (full bottom seek bar focused); false switches to the list
     * layout, with only the thin top bar, a different background and focus in the
     * previous/recommend list.
     */
    private fun changeSeekBarShowStatus(isShow: Boolean) {
        if (isShow) {
            sbar_player_seekbar_top.visibility = View.GONE
            setBackgroundResource(R.drawable.ai21_player_normal_bg)
            cl_player_seekbar_previous_recommend.smoothScrollToList(false)

            // The menu row is forced visible only for Tencent VOD/RP, or Tencent live with open
            // channel model 1; for other types it keeps its current visibility.
            if (mContentType == ProgrammeType.TENCENT_VOD.value || mContentType == ProgrammeType.TENCENT_RP.value) {
                ll_player_seekbar_btmenu.visibility = View.VISIBLE
            } else if (mContentType == ProgrammeType.TENCENT_LIVE.value
                && mOpenChannelModel == 1
            ) {
                ll_player_seekbar_btmenu.visibility = View.VISIBLE
            }
            ll_player_seekbar_bottom.visibility = View.VISIBLE
            // Focus goes back to the bottom bar so left/right keys seek again.
            sbar_player_seekbar_bottom.requestFocus()

        } else {
            sbar_player_seekbar_top.visibility = View.VISIBLE

            println("qdh sbar_player_seekbar_top ${sbar_player_seekbar_top.height} ${sbar_player_seekbar_top.width}")

            println("qdh sbar_player_seekbar_bottom ${sbar_player_seekbar_bottom.height} ${sbar_player_seekbar_bottom.width}")

            // In list mode the bottom bar and menu are hidden, so only the top bar shows progress
            // while the list scrolls up.
            setBackgroundResource(R.drawable.ai21_player_seekbar_ceilling_bg)
            cl_player_seekbar_previous_recommend.smoothScrollToList(true)
            ll_player_seekbar_bottom.visibility = View.GONE
            ll_player_seekbar_btmenu.visibility = View.GONE
            cl_player_seekbar_previous_recommend.requestDefaultFocus()
        }
    }

    /**
     * Lays out the overlay for the current content type when shown, and hides every section when
     * dismissed; show and dismiss call it.
     */
    private fun changeSeekbarInfoVisiable(isShow: Boolean) {
        // A TextView set to marquee ellipsizing only scrolls while selected, so selection follows
        // visibility.
        tv_player_seekbar_pragram_title.isSelected = isShow
        tv_player_seekbar_channel_title.isSelected = isShow
        if (isShow) {
            sbar_player_seekbar_top.visibility = View.GONE
            setBackgroundResource(R.drawable.ai21_player_normal_bg)
            cl_player_seekbar_previous_recommend.visibility = View.VISIBLE
            ll_player_seekbar_bottom.visibility = View.VISIBLE
            // Menu buttons depend on content type: NewTV VOD and live get no menu; Tencent VOD
            // gets definition, optional speed and more; Tencent live gets the menu only with open
            // model 1; Tencent RP gets definition only.
            if (mContentType == ProgrammeType.NEWTV_VOD.value) {
                ll_player_seekbar_btmenu.visibility = View.GONE
            } else if (mContentType == ProgrammeType.TENCENT_VOD.value) {
                ll_player_seekbar_btmenu.visibility = View.VISIBLE
                // The speed adapter is refreshed only when speed is allowed, just before the speed
                // button is shown.
                if (hasSpeedRatio) {
                    ll_player_seekbar_setting.updataSpeedAdapter()
                }
                bt_player_seekbar_double_speed.visibility =
                    if (hasSpeedRatio) View.VISIBLE else View.GONE
                // Right focus from definition skips the hidden speed button and goes straight to
                // "more" when speed is disabled.
                bt_player_seekbar_definition.nextFocusRightId =
                    if (!hasSpeedRatio) R.id.bt_player_seekbar_more else R.id.bt_player_seekbar_double_speed
                bt_player_seekbar_more.visibility = View.VISIBLE
            } else if (mContentType == ProgrammeType.NEWTV_LIVE.value) {
                ll_player_seekbar_btmenu.visibility = View.GONE
            } else if (mContentType == ProgrammeType.TENCENT_LIVE.value) {
                if (mOpenChannelModel == 1) {
                    ll_player_seekbar_btmenu.visible()
                } else {
                    ll_player_seekbar_btmenu.gone()
                }
                bt_player_seekbar_double_speed.visibility = View.GONE

                // Pointing right focus at itself keeps focus on the definition button when the
                // other buttons are hidden.
                bt_player_seekbar_definition.nextFocusRightId =
                    R.id.bt_player_seekbar_definition
                bt_player_seekbar_more.visibility = View.GONE
            } else if (mContentType == ProgrammeType.TENCENT_RP.value) {
                ll_player_seekbar_btmenu.visibility = View.VISIBLE
                bt_player_seekbar_definition.nextFocusRightId =
                    R.id.bt_player_seekbar_definition
                bt_player_seekbar_double_speed.visibility = View.GONE
                bt_player_seekbar_more.visibility = View.GONE
            }

        } else {

            // On hide, the list is scrolled back first so the next show starts in the normal
            // layout.
            cl_player_seekbar_previous_recommend.smoothScrollToList(false)
            sbar_player_seekbar_top.visibility = View.GONE
            cl_player_seekbar_previous_recommend.visibility = View.GONE
            ll_player_seekbar_btmenu.visibility = View.GONE
            ll_player_seekbar_setting.visibility = View.GONE
            ll_player_seekbar_bottom.visibility = View.GONE
        }
    }

    //延迟seek至当前位置，加载真正的播放
    private fun delaySeekTo() {
        // Set before the delay so OK/center presses during the 200 ms wait and the seek itself do
        // not toggle play/pause.
        mIsSeekTo = true
        // Cancelling the earlier job debounces repeated releases, so only the last bar position is
        // sent.
        seekJob?.cancel()
        seekJob = playerControllerViewModel.viewModelScope.launch {
            delay(200)
            // Converts bar units back to player units: progress 1200 gives seekTo(120000).
            ai21Player?.seekTo(
                (sbar_player_seekbar_bottom.progress * SPLIT_DURATION).toLong()
            )
        }
    }

    /**
     * Toggles subscription from the button's current selected state: selected means subscribed, so
     * it unsubscribes, otherwise it subscribes.
     */
    private fun doSubscribeChannel(){
        if (bt_player_seekbar_sub.isSelect) {
            playerDataViewModel.deleteSubscribeChannel(mChannelId)
        } else {
            playerDataViewModel.addSubscribeChannel(mChannelId)
        }
    }

    /**
     * Wires the settings callbacks, the subscribe button, the menu buttons and the bottom bar's
     * focus changes.
     */
    private fun initBtListener() {
        //倍速和清晰度切换
        ll_player_seekbar_setting.setPlayerSeekBarSettingLinstener(object :
            PlayerSeekBarSettingListener {
            override fun onSpeedRatioChanged(speedRatio: SpeedRatio) {
                // Speed and definition changes from the settings panel go straight to the player;
                // nothing is cached here.
                ai21Player?.setPlaySpeedRatio(speedRatio.speedRatio)
            }

            override fun onDefinitionChanged(definition: String) {
                ai21Player?.setDataSource(definition)
            }
        })

        //订阅
        bt_player_seekbar_sub.setOnClickListener {
            // The tracked label follows the state before the click: "取消订阅" when already
            // subscribed, "订阅" otherwise.
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                "订阅",
                if (bt_player_seekbar_sub.isSelect) "取消订阅" else "订阅",
                null
            )
            // When logged out, the click is only remembered and a login is requested; the login
            // observer in initData performs the subscription after login succeeds.
            if (!Ai21Config.instant.isLogin.invoke()) {
                isClickSubscriceWithoutLogin = true
                SensorTracker.trackEvent(context,playerDataViewModel, "登录","AI2.1播放器-订阅","AI2.1播放器")
                playerDataViewModel.notifyLoginRequired()
                return@setOnClickListener
            }
            doSubscribeChannel()
        }

        bt_player_seekbar_definition.setOnClickListener {
            showSeekBarSetting(PlayerSeekBarSettingType.SEEKBAR_DEFINITION)
        }

        bt_player_seekbar_double_speed.setOnClickListener {
            showSeekBarSetting(PlayerSeekBarSettingType.SEEKBAR_DOUBLE_SPEED)
        }

        bt_player_seekbar_more.setOnClickListener {
            showSeekBarSetting(PlayerSeekBarSettingType.SEEKBAR_MORE)
        }

        // On focus the bar shows the play state icon, the total time and, when seekable, its time
        // text with the round thumb; without focus it swaps to the top-bar thumb and hides them.
        sbar_player_seekbar_bottom.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                //显示控制按钮
                iv_player_seekbar_player_status.setVisibility(View.VISIBLE)
                tv_player_seekbar_all_durition.setVisibility(View.VISIBLE)

                // With no player yet, the text is painted; it is hidden only for a player that
                // reports not seekable.
                if (ai21Player != null && !ai21Player!!.isSeekable()) {
                    sbar_player_seekbar_bottom.setIsPaintText(false)
                } else {
                    sbar_player_seekbar_bottom.setIsPaintText(true)
                }
                sbar_player_seekbar_bottom.thumb =
                    ContextCompat.getDrawable(context, R.drawable.player_seek_bar_radio)

            } else {
                sbar_player_seekbar_bottom.thumb =
                    ContextCompat.getDrawable(context, R.drawable.ai21_player_seekbar_top_thumb)
                sbar_player_seekbar_bottom.setIsPaintText(false)
                //隐藏
                iv_player_seekbar_player_status.setVisibility(View.GONE)
                tv_player_seekbar_all_durition.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Registers the observers that feed this view's state, plus the login observer; they run for
     * the life of this view's observe owner.
     */
    private fun initData() {
        playerDataViewModel.playingProgramme.observe(this) { programme ->
            programme?.let {
                // The channel may be missing; then the title is set to null and mChannelId becomes
                // empty.
                val channel = playerDataViewModel.findChannel(programme.channelId)
                tv_player_seekbar_channel_title.text =
                    channel?.let { ChannelNameFormatter.format(it) }
                val cornerUtils = CornerUtils.instance
                cornerUtils.setCorner(iv_player_seekbar_vip_corner, channel?.vipFlag.toCornerFlag())

                // The subscribe button is hidden for the two special channel ids listed here.
                bt_player_seekbar_sub.isVisible =
                    channel?.channelId != "-100002" && channel?.channelId != "-100001"
                bt_player_seekbar_sub.changeStatus(channel?.subscribeStatus ?: false)
                Logger2.debug(
                    TAG,
                    "========getPlayerProgramTitle++${
                        PlayerProgrammeDiffFactory.getProgrammeTitle(
                            programme
                        )
                    }"
                )
                tv_player_seekbar_pragram_title.text =
                    PlayerProgrammeDiffFactory.getProgrammeTitle(programme)
                mContentType = programme.contentType
                mChannelId = channel?.channelId ?: ""
                mOpenChannelModel = programme.openChannelModel

                // Speed starts from the device-level config and is then turned off if the terminal
                // filter string contains this programme's first-level video type as a substring.
                val nspeedProgramType = BootGuide.getBaseUrl("SWITCH_NSPEED_PLAY_ENTER_FILTER")
                hasSpeedRatio = !SystemConfig.getCenter().isSpeedDisabled
                Logger2.debug(
                    TAG,
                    "======是否显示倍速控制===终端参数==$nspeedProgramType==节目一级分类==${programme.contentVideoType}==机型库是否支持==$hasSpeedRatio"
                )
                //端参数不为空 且 包含该节目的一级类型，则不显示倍速
                if (hasSpeedRatio && !TextUtils.isEmpty(nspeedProgramType) && !TextUtils.isEmpty(
                        programme.contentVideoType
                    ) && nspeedProgramType.contains(programme.contentVideoType)
                ) {
                    hasSpeedRatio = false
                }
                Logger2.debug(TAG, "======是否显示倍速控制结果==$hasSpeedRatio")
            }
        }

        // A title update replaces the programme title only for channel type 5 on a NewTV or
        // Tencent live programme.
        playerDataViewModel.titleData.observe(this) {
            it?.let {
                val channel = playerDataViewModel.findChannel(mChannelId)
                if (channel?.channelType == 5 && (mContentType == ProgrammeType.NEWTV_LIVE.value ||
                            mContentType == ProgrammeType.TENCENT_LIVE.value)
                ) {
                    Logger2.debug(TAG, "========wondrousTitle监听到变化了且目前载波++$it")
                    tv_player_seekbar_pragram_title.text = it
                }
            }
        }

        // Shows the play icon when playingState is true, the pause icon for false or null.
        playerControllerViewModel.playingState.observe(this) {
            if (it == true) {
                iv_player_seekbar_player_status.setImageResource(R.drawable.ai21_player_status_play)
            } else {
                iv_player_seekbar_player_status.setImageResource(R.drawable.ai21_player_status_pause)
            }
        }

        // Finishes a subscribe that was started while logged out; the flag is cleared so later
        // logins do not subscribe again.
        val loginObserver = Observer { _, _ ->
            Logger2.info(TAG, "login success ")
            if (isClickSubscriceWithoutLogin) {
                doSubscribeChannel()
                isClickSubscriceWithoutLogin = false
            }
        }
        mLoginObserver = loginObserver

        // Registered with the global config; removed in onDetachedFromWindow through
        // mLoginObserver.
        Ai21Config.instant.addLoginObserver.invoke(loginObserver)

        playerDataViewModel.channelListData.observe(this) {
            it?.let {
                // Every entry matching the current channel id updates the subscribe button, so a
                // subscription change from elsewhere shows up here.
                it.forEachIndexed { _, value ->
                    if (value.channelId == mChannelId) {
                        Logger2.debug(
                            TAG,
                            "======channelListLiveData${value.subscribeStatus}===$mChannelId"
                        )
                        bt_player_seekbar_sub.changeStatus(value.subscribeStatus)
                    }
                }
            }
        }

        // Releases the OK/center block set by delaySeekTo.
        playerDataViewModel.seekCompleted.observe(this){
            mIsSeekTo = false
        }
    }


    /**
     * Runs every 500 ms from the loop; it returns early until a player exists and is prepared.
     */
    private fun refresh() {
        val ai21Player = this.ai21Player ?: return
        if (!ai21Player.isPrepared) {
            return
        }

        val value = playerDataViewModel.playingProgramme.value
        // Open channels end the preview based on PlayerClock; other programmes end it once
        // playback passes previewPosition.
        if (value != null && value.isOpenChannel()) {
            if (playerDataViewModel.isPreview && !PlayerClock.isExpired()) {
                // Ending a preview releases the video, cancels the main-looper task, resets
                // controller state and asks for the pay screen, then skips the progress update.
                ai21Player.releaseVideo()
                MainLooper.getInstance().cancel(1002)
                playerControllerViewModel.resetState()
                SensorTracker.trackEvent(context,playerDataViewModel, "付费","AI2.1播放器-试看结束","AI2.1播放器")
                playerDataViewModel.updatePayBean(true, false)
                return
            }
        } else {
            //试看结束逻辑
            if (playerDataViewModel.isPreview && playerDataViewModel.previewPosition / 1000 < ai21Player.getCurrentPosition() / 1000) {
                ai21Player.releaseVideo()
                MainLooper.getInstance().cancel(1002)
                playerControllerViewModel.resetState()
                SensorTracker.trackEvent(context,playerDataViewModel, "付费","AI2.1播放器-试看结束","AI2.1播放器")
                playerDataViewModel.updatePayBean(true, false)
                return
            }
        }

        // Without seeking (live) both bars stay full at 100 and the time text shows the current
        // playback position instead of a duration.
        if (!ai21Player.isSeekable()) {
            sbar_player_seekbar_top.progress = 100
            sbar_player_seekbar_bottom.progress = 100
            sbar_player_seekbar_bottom.setIsPaintText(false)

            tv_player_seekbar_all_durition.text =
                DurationFormatter.formatDuration(ai21Player.getCurrentPosition(), "HH:mm:ss")
        } else {
            // End-credit skipping applies only when the "skip" preference equals 1 and a next
            // programme id exists.
            val skip = getPref("skip", 0)
            if (skip is Int && 1 == skip) {
                val nextProgrammeId = playerDataViewModel.nextProgrammeId
                if (nextProgrammeId.isNotEmpty()) {
                    //有下一集
                    val skipSeconds = nextProgrammeId.parseSkipSeconds()
                    // Remaining whole seconds are compared with the skip seconds parsed from the
                    // next id: duration 2700000 and position 2650000 leave 50 s, which is under
                    // 60, so the next programme plays.
                    if ((ai21Player.getDuration() / 1000 - ai21Player.getCurrentPosition() / 1000) < skipSeconds) {
                        //跳过片尾
                        Logger2.debug(
                            TAG,
                            "====跳过片尾..nextProgramme()"
                        )
                        playerDataViewModel.playNextProgramme()
                        return
                    }
                }
            }
            // Both bars take the player's progress so either layout stays in step.
            sbar_player_seekbar_top.progress = ai21Player.getProgress()
            sbar_player_seekbar_bottom.progress = ai21Player.getProgress()
        }
    }

    /**
     * On API 17 to 22 only, the bars get new linear layout params: zero width with weight 1, and a
     * fixed height from the dimen resource.
     */
    private fun setProgressLayoutParams(topBar: SeekBar, bottomBar: SeekBar) {
        if (Build.VERSION.SDK_INT >= 17 && Build.VERSION.SDK_INT < 23) {

            Logger2.debug(TAG, "小于23sdk进来了,进行seekbar的适配处理")
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.height = topBar.getResources().getDimensionPixelOffset(R.dimen._height_4px)
            if (params.height == ViewGroup.LayoutParams.MATCH_PARENT || params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = -3
            }
            params.width = 0
            params.weight = 1.0f
            topBar.setLayoutParams(params)

            val params1 = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params1.height = bottomBar.getResources().getDimensionPixelSize(R.dimen._height_4px)
            if (params1.height == ViewGroup.LayoutParams.MATCH_PARENT || params1.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params1.height = -3
            }
            params1.width = 0
            params1.weight = 1.0f
            // The bottom bar is also pinned to the bottom with its own bottom margin; the top bar
            // gets neither.
            params1.gravity = Gravity.BOTTOM
            params1.bottomMargin = bottomBar.getResources().getDimensionPixelSize(R.dimen.height_18px)
            bottomBar.setLayoutParams(params1)
        }
    }

    /**
     * Hides the menu, lists and bottom bar so only the settings panel shows, and passes the
     * current type, open model and speed flag so the panel can pick its options.
     */
    private fun showSeekBarSetting(type: PlayerSeekBarSettingType) {
        ll_player_seekbar_setting.visibility = View.VISIBLE
        ll_player_seekbar_btmenu.visibility = View.GONE
        cl_player_seekbar_previous_recommend.visibility = View.GONE
        ll_player_seekbar_bottom.visibility = View.GONE
        ll_player_seekbar_setting.showPlayerSeekBarSettingType(
            type,
            mContentType,
            mOpenChannelModel,
            hasSpeedRatio
        )
    }

    /**
     * Sets up the view: inflates the layout, zeroes thumb offset and padding on both bars, applies
     * the older-API layout fix, then registers listeners and observers.
     */
    init {
        inflate(context,R.layout.ai21_layout_player_seekbar,this,true)

        // Zero thumb offset and padding let the track run to the view edges, so the bars line up.
        sbar_player_seekbar_top.thumbOffset = 0
        sbar_player_seekbar_top.setPadding(0,0,0,0)

        sbar_player_seekbar_bottom.thumbOffset = 0
        sbar_player_seekbar_bottom.setPadding(0,0,0,0)

        setProgressLayoutParams(sbar_player_seekbar_top,sbar_player_seekbar_bottom)
        initBtListener()
        initData()
        // Seeking on key-up stays disabled until the first left/right key-down clears this flag.
        mIsOnlyShowSeekBar = true
    }

    override fun getChildViewType(): ChildViewType {
        return ChildViewType.SEEK_BAR_VIEW
    }

    /**
     * Attaches the player and sizes the bars for the current content type, so the programme
     * observer must have set mContentType first; other types leave max unchanged. Then it starts
     * the refresh loop.
     */
    fun initPlayer(ai21Player: Ai21Player) {
        this.ai21Player = ai21Player
        iv_player_seekbar_player_status.setImageResource(R.drawable.ai21_player_status_pause)

        if (mContentType == ProgrammeType.NEWTV_LIVE.value || mContentType == ProgrammeType.TENCENT_LIVE.value) {
            // Live content uses a fixed 0 to 100 bar, and the time text shows the current
            // wall-clock time.
            sbar_player_seekbar_top.max = 100
            sbar_player_seekbar_bottom.max = 100
            tv_player_seekbar_all_durition.text =
                DurationFormatter.formatDate(Date(), "HH:mm:ss")
        } else if (mContentType == ProgrammeType.NEWTV_VOD.value || mContentType == ProgrammeType.TENCENT_VOD.value
            || mContentType == ProgrammeType.TENCENT_RP.value
        ) {
            // VOD bars count in SPLIT_DURATION units: a duration of 5400000 gives max 54000.
            sbar_player_seekbar_top.max =
                (ai21Player.getDuration() / SPLIT_DURATION).toInt()
            sbar_player_seekbar_bottom.max =
                (ai21Player.getDuration() / SPLIT_DURATION).toInt()
            tv_player_seekbar_all_durition.text =
                DurationFormatter.formatSeconds(ai21Player.getDuration().toInt())
        }
        startLoop()
    }

    /**
     * Unregisters the login observer so the global config does not keep calling back into a
     * detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLoginObserver?.let {
            Ai21Config.instant.deleteLoginObserver.invoke(it)
        }
    }

    /**
     * Restarts the refresh loop, cancelling any running one first so only one loop runs; the first
     * refresh comes 500 ms after the call.
     */
    private fun startLoop() {
        loopJob?.cancel()
        loopJob = playerControllerViewModel.viewModelScope.launch {
            while (true) {
                delay(500)
                refresh()
            }
        }
    }

    /**
     * Stops both the refresh loop and any pending seek; the jobs run in the controller view model
     * scope.
     */
    fun cancleAllJob(){
        loopJob?.cancel()
        seekJob?.cancel()
        loopJob = null
        seekJob = null
    }

    /**
     * Sections are hidden before the base dismiss, so the next show lays them out again from
     * scratch.
     */
    override fun dismiss() {
        changeSeekbarInfoVisiable(false)
        super.dismiss()
    }

    /**
     * Refuses to show, asking the controller to hide it, when there is no player, an ad is playing
     * or running, or the player is not prepared.
     */
    override fun show() {

        Logger2.debug(
            TAG,
            "${ai21Player == null} ${ai21Player?.isPlayingAD()} ${ai21Player?.isADRunning()} ${ai21Player?.isPrepared}"
        )
        if (ai21Player == null || ai21Player?.isPlayingAD() == true || ai21Player?.isADRunning() == true || ai21Player?.isPrepared == false) {
            playerControllerViewModel.hideViews(ChildViewType.SEEK_BAR_VIEW)
        } else {
            // Previous/recommend data is requested and the layout set before the base show, then
            // focus goes to the bottom bar.
            cl_player_seekbar_previous_recommend.getPreviousAndRecommendData()
            changeSeekbarInfoVisiable(true)
            super.show()
            sbar_player_seekbar_bottom.requestFocus()
            Logger2.debug(
                TAG,
                "show的时候获取焦点view==${sbar_player_seekbar_bottom.hasFocus()}"
            )
        }
    }

    /**
     * Each key restarts auto-dismiss. Key-down handling depends on which part holds focus; key-up
     * finishes a left/right seek. The key code comes from the system key mapper.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        startAutoDismiss()
        val keyCode = SystemConfig.getKeyMapper().getKeyCode(event)
        when (event?.action) {
            KeyEvent.ACTION_DOWN -> {
                if (sbar_player_seekbar_bottom.hasFocus()) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            Logger2.debug(
                                TAG,
                                "seekbar 获取焦点===触发上键"
                            )
                            // Up from the bar goes to the definition button when the menu shows,
                            // otherwise to the subscribe button.
                            if (ll_player_seekbar_btmenu.visibility == View.VISIBLE) {
                                bt_player_seekbar_definition.requestFocus()
                            } else {
                                bt_player_seekbar_sub.requestFocus()
                            }
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            // Down switches to list mode after 200 ms, but only when the
                            // previous/recommend list can take focus; the key is consumed either
                            // way.
                            if (cl_player_seekbar_previous_recommend.isPreviousAndRecommendCanFouss()) {
                                postDelayed({
                                    changeSeekBarShowStatus(false)
                                }, 200)
                            }
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // Unseekable content shows a toast and consumes the key without moving
                            // the bar.
                            if (ai21Player != null && (!ai21Player!!.isSeekable())) {
                                showToast(context, "当前节目不支持快进快退")
                                return true
                            }
                            mIsOnlyShowSeekBar = false
                            seekSlide = true
                            //持续按下左右键，增加seek的步长
                            mSeekCount++
                            when (mSeekCount) {
                                in 1..40 -> {
                                    mSeekStep = DEFAULT_SEEK_STEP * 12
                                }
                                in 41..80 -> {
                                    mSeekStep = DEFAULT_SEEK_STEP * 18
                                }
                                else -> {
                                    if (mSeekCount > 80) {
                                        mSeekStep =
                                            DEFAULT_SEEK_STEP * 32
                                    }
                                }
                            }

                            // The refresh loop and any pending seek stop so the bar keeps the
                            // user's position until key-up.
                            loopJob?.cancel()
                            seekJob?.cancel()
                            position = 0
                            // Left subtracts the step and right adds it: progress 1000 with step
                            // 120 gives 880 or 1120.
                            if (event?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                position = sbar_player_seekbar_bottom.progress - mSeekStep
                            } else { // 否则就是向右快进
                                position = sbar_player_seekbar_bottom.progress + mSeekStep
                            }
                            val maxSec: Int = ai21Player?.getDuration()?.toInt()?:0
                            val bufferSec: Long = ai21Player?.getBufferedPosition()?:0
                            Logger2.verbose(
                                TAG,
                                "seekbar ${ai21Player?.getDuration()} ${sbar_player_seekbar_bottom.max}"
                            )

                            currentMinSen =
                                if (sbar_player_seekbar_bottom.max != 0) position * (maxSec / sbar_player_seekbar_bottom.max) else 0

                            if (currentMinSen < 0) {
                                currentMinSen = 0
                            }
                            if (currentMinSen > maxSec) {
                                currentMinSen = maxSec
                            }
                            if (currentMinSen > bufferSec) {
                                currentMinSen = bufferSec.toInt()
                            }
                            Logger2.verbose(TAG, "$currentMinSen ====$bufferSec")

                            // The target is capped at the bar max and at the buffered position in
                            // bar units: a buffered position of 90000 caps it at 900. SeekBar
                            // itself keeps negative values at its minimum.
                            if (position > sbar_player_seekbar_bottom.max) {
                                position = sbar_player_seekbar_bottom.max
                            }
                            if (position > bufferSec / SPLIT_DURATION) {
                                position = (bufferSec / SPLIT_DURATION).toInt()
                            }

                            // Only the bars move here; the actual seek happens on key-up.
                            sbar_player_seekbar_bottom.progress = position
                            sbar_player_seekbar_top.progress = position
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            Logger2.debug(
                                TAG,
                                "====确认,ok键==${ai21Player?.isSeekable()}===${ai21Player?.isPlaying()}"
                            )
                            // While a seek is pending this branch does nothing and the key falls
                            // through to the default dispatch.
                            if (!mIsSeekTo) {
                                if (ai21Player != null && (!ai21Player!!.isSeekable())) {
                                    showToast(context, "当前节目不支持暂停")
                                    return true
                                }
                                // OK/center pauses when playing, otherwise starts playback;
                                // unseekable content only gets a toast.
                                if (sbar_player_seekbar_bottom.hasFocus() && ai21Player?.isPlaying() == true) {
                                    ai21Player?.pauseVideo()
                                    return true
                                }
                                ai21Player?.startVideo()
                                return true
                            }
                        }
                    }
                } else if (ll_player_seekbar_btmenu.hasFocus()) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up from any menu button goes to the subscribe button.
                            bt_player_seekbar_sub.requestFocus()
                            return true
                        }
                    }
                } else if (ll_player_seekbar_setting.hasFocus()) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // The settings panel handles up first; only when it does not consume
                            // the key does focus move to the subscribe button.
                            val res = super.dispatchKeyEvent(event)
                            Logger2.debug(
                                TAG,
                                "settingview=====seekbar_setting   $res"
                            )
                            if (res) {
                                return true
                            }
                            bt_player_seekbar_sub.requestFocus()
                            return true
                        }
                    }
                } else if (lv_seekbar_previcus_program_list.hasFocus() || lv_seekbar_recommend_pragram_list.hasFocus()) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // The lists handle up first (moving between rows); when they do not
                            // consume it, the overlay returns to the normal layout.
                            val res = super.dispatchKeyEvent(event)
                            Logger2.debug(
                                TAG,
                                "往期列表或推荐列表按上键=====seekbar_bottom   $res"
                            )
                            if (res) {
                                return true
                            }
                            changeSeekBarShowStatus(true)
                            return true
                        }
                    }
                } else if (bt_player_seekbar_sub.hasFocus()) {
                    when (keyCode) {
                        // Down from subscribe goes to the menu if visible, else into the settings
                        // panel if visible, else to the bottom bar.
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            if (ll_player_seekbar_btmenu.visibility == View.VISIBLE) {
                                bt_player_seekbar_definition.requestFocus()
                            } else if (ll_player_seekbar_setting.visibility == View.VISIBLE) {
                                ll_player_seekbar_setting.getFocusFromSubDown()
                            } else {
                                sbar_player_seekbar_bottom.requestFocus()
                            }
                            return true
                        }
                    }
                }

                return super.dispatchKeyEvent(event)
            }
            KeyEvent.ACTION_UP -> {
                if (sbar_player_seekbar_bottom.hasFocus()) {
                    when (keyCode) {
                        // Up release is consumed to match the key-down handling, which already
                        // moved focus.
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            return true
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // Unseekable content ignores the release, as the key-down only showed
                            // a toast.
                            if (ai21Player != null && (!ai21Player!!.isSeekable())) {
                                return true
                            }
                            // A release with no recorded press (for example, focus arrived during
                            // the hold) is ignored.
                            if (!seekSlide) {
                                return true
                            }
                            seekSlide = false
                            iv_player_seekbar_player_status.setImageResource(R.drawable.ai21_player_status_pause)

                            // The seek is debounced and the refresh loop restarts; until the first
                            // left/right press clears mIsOnlyShowSeekBar, a release does not seek.
                            if (!mIsOnlyShowSeekBar) {
                                delaySeekTo()
                                startLoop()
                            }
                            // Resets the step progression so the next hold starts again at the
                            // smallest step.
                            mSeekCount = 0
                            mSeekStep = DEFAULT_SEEK_STEP
                        }
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }
}
