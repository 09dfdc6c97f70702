/*
 * Shows the player's paused-state overlay: a seek bar with elapsed and total time labels, a media
 * header, and subscribe, like, more-subscriptions and menu buttons. bindPlayer sets the bar's
 * range from the player's duration, at one bar unit per SEEK_UNIT (100) duration units, and starts
 * a 500 ms loop that copies the player's progress into the bar. While the bar has focus and the
 * player is paused, left and right key-downs stop that loop and move the bar by a step that grows
 * as the key is held. The bar is clamped to the duration and the buffered position; on key-up a
 * delayed seek is sent and the loop restarts. onChangeMedia fills the header and uses the player
 * type and the subscription list to choose which buttons show and how focus moves between them.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope

import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.extension.AnimHelper
import com.renrofen.aitv2.extension.inflateLayout
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.extension.hide
import com.renrofen.aitv2.extension.show2
import com.renrofen.aitv2.extension.setTextColorRes
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.globel.GlobalConfig
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.media.MediaDataSourceSupport
import com.renrofen.aitv2.otherpage.media.AiMediaPageActivity
import com.renrofen.aitv2.otherpage.subscribe.AiSubscribePageActivity
import com.renrofen.aitv2.player.controller.AiTVPlayer
import com.renrofen.aitv2.player.utils.PlayerTimeUtils
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.player.viewmodel.ShowChildViewType
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.room.SubscriberSourceType
import com.renrofen.aitv2.track.SensorTrack
import com.renrofen.aitv2.track.TrackEventPlayerBtnClick
import com.renrofen.aitv2.track.TrackEventTinteractionHomePageClick
import com.renrofen.aitv2.track.TrackEventUsersSub
import com.renrofen.aitv2.view.RoundCornerImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Inflates its layout and wires every listener in init, so all child views exist before bindPlayer
 * or onChangeMedia runs.
 */
class PlayerSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr) {
    /**
     * The 500 ms refresh loop. It is cancelled on each seeking key-down so it cannot overwrite the
     * target, and restarted after key-up.
     */
    private var progressLoopJob: Job? = null
    /**
     * Pending 200 ms seek. Each key-down and each new delaySeekTo cancels it, so only the last bar
     * position reaches the player.
     */
    private var delayedSeekJob: Job? = null
    /**
     * Null until bindPlayer. show() closes the overlay while it is null, and seek keys need it to
     * be paused.
     */
    private var player: AiTVPlayer? = null
    /**
     * Set by onChangeMedia. The subscribe, like, more and header handlers do nothing, or skip
     * tracking, while it is null.
     */
    private var programme: MediaProgramme? = null

    /**
     * True from a left/right key-down until its key-up; a key-up without a matching down is
     * consumed and does nothing else.
     */
    private var isSeeking: Boolean = false
    /**
     * True after init. The first seeking key-down clears it, and while it is false each key-up
     * sends a delayed seek and restarts the loop.
     */
    private var isProgressTracking: Boolean = false
    /**
     * Counts key-down repeats within one hold and is reset to 0 on key-up. Counts 1–40 give a step
     * of 120, 41–80 give 180, and above 80 give 320.
     */
    private var keyPressCount: Int = 0
    /**
     * Step in bar units. Key-up sets it to DEF_SEEK_STEP, but the next key-down sets count 1 and
     * so step 120.
     */
    private var seekStep: Int = 0
    /**
     * Bar target after stepping, then clamped to the bar max and to the buffered position in bar
     * units.
     */
    private var seekTargetProgress: Int = 0
    /**
     * Position shown in the left time label during a seek. seekTo uses the bar progress, not this
     * value.
     */
    private var seekPosition: Int = 0

    /**
     * Inflation must come first, because every listener below finds its view through
     * findCachedView.
     */
    init {
        context.inflateLayout(R.layout.view_player_seek_bar, this, true)
        (findCachedView(R.id.id_btn_sub) as PlayerBtnView).setOnClickListener {
            // The subscribe toggle matches the programme against the subscription list by mediaId.
            programme?.let {
                val media = AiSubscribeListUtil.subscribeListLiveData?.value?.find { media ->
                    media.mediaId == it.mediaId
                }
                /**
                 * 当前媒资是默认订阅，不可取消
                 */
                if (media != null && media.subscriberSource != SubscriberSourceType.OPTIONAL) {
                    // Only a match with subscriberSource OPTIONAL may be removed. Any other source
                    // shows this toast and returns before the button flips.
                    GlobalConfig.showToast(
                        context,
                        resources.getString(R.string.ai_default_subscribe_can_not_cancel)
                    )
                    return@setOnClickListener
                }
                // selected holds the state before the click, so true means unsubscribe. The button
                // flips at once, before the database write finishes.
                var selected = (findCachedView(R.id.id_btn_sub) as PlayerBtnView).isSelect()
                (findCachedView(R.id.id_btn_sub) as PlayerBtnView).applySelect(!selected)
                playerViewModel.viewModelScope.launch {
                    // The database write and the tracking event run on Dispatchers.IO, off the
                    // main thread.
                    withContext(Dispatchers.IO) {
                        if (selected) {
                            // The id is spread into the vararg delete.
                            MediaDataSourceSupport.getInstance().deleteMediaById(
                                *arrayOf(it.mediaId)
                            )

                            SensorTrack.instant.track(
                                TrackEventUsersSub(
                                    it.mediaId,
                                    it.mediaCode,"取消订阅","播放器").apply{
                                        this.trackBean.mediafirstLevelProgramType=it.mediaVideoType
                                        this.trackBean.mediasecondLevelProgramType=it.mediaVideoClass
                                    }
                            )
                        } else {
                            // The new subscription row carries only the id, code and image from
                            // the programme.
                            MediaDataSourceSupport.getInstance().insertMedia(
                                Media(
                                    mediaId = it.mediaId,
                                    mediaCode = it.mediaCode,
                                    mediaCodeImg = it.mediaCodeImg
                                )
                            )
                            SensorTrack.instant.track(
                                TrackEventUsersSub(
                                    it.mediaId,
                                    it.mediaCode, "订阅", "播放器").apply{
                                    this.trackBean.mediafirstLevelProgramType=it.mediaVideoType
                                    this.trackBean.mediasecondLevelProgramType=it.mediaVideoClass
                                }
                            )
                        }
                    }
                }
            }
        }
        (findCachedView(R.id.id_btn_like) as PlayerBtnView).setOnClickListener {
            // Like only flips the button and sends a tracking event; nothing is stored here.
            var selected = (findCachedView(R.id.id_btn_like) as PlayerBtnView).isSelect()
            (findCachedView(R.id.id_btn_like) as PlayerBtnView).applySelect(!selected)
            programme?.let {
                SensorTrack.instant.track(
                    TrackEventTinteractionHomePageClick(it, "点赞")
                )
            }
        }
        (findCachedView(R.id.id_btn_sub_more) as PlayerBtnView).setOnClickListener {
            // The subscribe page opens even when programme is null; only tracking needs a
            // programme.
            val intent = Intent(context, AiSubscribePageActivity::class.java)
            context.startActivity(intent)


            programme?.let {
                SensorTrack.instant.track(
                    TrackEventPlayerBtnClick().apply {
                        this.trackBean.substancename = "订阅更多"
                        this.trackBean.medianumID = it.mediaId
                        this.trackBean.medianumNM = it.mediaCode

                        this.trackBean.mediafirstLevelProgramType=it.mediaVideoType
                        this.trackBean.mediasecondLevelProgramType=it.mediaVideoClass
                        this.trackBean.ClickType="按钮"
                        // The type label comes from the entry matching sourceMediaId, not mediaId.
                        // NORMAL and a missing entry both give "其它".
                        this.trackBean.mediaType = AiSubscribeListUtil.subscribeListLiveData?.value?.find { media ->
                            media.mediaId == it.sourceMediaId
                        }?.let { media ->
                            when (media.mediaType) {
                                MediaType.NORMAL -> "其它"
                                MediaType.RECOMMEND -> "推荐"
                                MediaType.LOCAL -> "本地"

                            }
                        } ?: "其它"
                    }
                )
            }
        }
        (findCachedView(R.id.id_btn_menu) as PlayerBtnView).setOnClickListener {
            // The menu button hands control to the right menu by changing the view model's child
            // view type.
            playerViewModel.childViewType.value = ShowChildViewType.RIGHT_MENU
        }
        /**
         * 进度条焦点变化动画
         */
        (findCachedView(R.id.id_seek_bar) as SeekBar).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                AnimHelper.focusIn(v, 1f, 1f, 1f, 4f)
            } else {
                AnimHelper.focusOut(v, 1f, 1f, 4f, 1f)
            }
        }
        /**
         * 媒资焦点变化，变色
         */
        (findCachedView(R.id.id_media_head_fl) as ConstraintLayout).setOnFocusChangeListener { v, hasFocus ->
            (findCachedView(R.id.id_media_title) as TextView).isSelected = hasFocus
            (findCachedView(R.id.id_media_focus) as ImageView).isSelected = hasFocus
            (findCachedView(R.id.id_media_title) as TextView).setTextColorRes(if (hasFocus) R.color.text_color_black else R.color.text_color_white)
        }
        /**
         * 点击媒资跳转专辑页
         */
        (findCachedView(R.id.id_media_head_fl) as ConstraintLayout).setOnClickListener {
            programme?.let {
                Intent(
                    context,
                    AiMediaPageActivity::class.java
                ).apply {
                    // The album page receives the programme's mediaId under "MEDIA_ID_KEY".
                    putExtra("MEDIA_ID_KEY", it.mediaId)
                    context.startActivity(this)
                }

            }
        }
        // Set last, after every listener is wired.
        isProgressTracking = true
    }


    /**
     * 更新进度条
     */
    private fun updateProgress() {
        // Nothing updates until the player is prepared. Progress and time then come from the
        // player itself.
        player?.takeIf { it.isPreparedFlag() }?.apply {
            (findCachedView(R.id.id_seek_bar) as SeekBar).progress = getProgressPercent()
            (findCachedView(R.id.seebar_left_time) as TextView).text =
                PlayerTimeUtils.timeFormat(this.getCurrentPosition().toInt())
        }
    }

    /**
     * Puts the subscribe button between the header and the like button in left/right focus order.
     * hideSubscribeButton links those two directly.
     */
    private fun showSubscribeButton() {
        (findCachedView(R.id.id_btn_sub) as PlayerBtnView).show2()
        (findCachedView(R.id.id_media_head_fl) as ConstraintLayout).nextFocusRightId =
            R.id.id_btn_sub
        (findCachedView(R.id.id_btn_like) as PlayerBtnView).nextFocusLeftId =
            R.id.id_btn_sub
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Any key event restarts the auto-dismiss timer, even ones the bar does not handle.
        startAutoDismiss()
        var seekBar = (findCachedView(R.id.id_seek_bar) as SeekBar)
        // Seek, play and pause keys count only while the seek bar has focus.
        if (seekBar.hasFocus()) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // While the player is not paused, left/right are consumed and ignored, so
                    // focus does not leave the bar.
                    player?.takeIf { !it.isPaused() }?.let {
                        return true
                    }

                    isProgressTracking = false
                    isSeeking = true
                    //采用多级加速
                    keyPressCount++
                    if (keyPressCount in 1..40) seekStep = SEEK_LEVEL0
                    else if (keyPressCount in 41..80) seekStep = SEEK_LEVEL1
                    else if (keyPressCount > 80) seekStep = SEEK_LEVEL2

                    // Both jobs stop, so the refresh loop cannot overwrite the target and an
                    // earlier pending seek is dropped.
                    progressLoopJob?.cancel()
                    delayedSeekJob?.cancel()
                    seekTargetProgress = 0
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        seekTargetProgress = seekBar.progress - seekStep
                        (findCachedView(R.id.img_seek_status) as ImageView).setImageResource(R.drawable.ai_seek_fast_back)
                    } else {
                        seekTargetProgress = seekBar.progress + seekStep
                        (findCachedView(R.id.img_seek_status) as ImageView).setImageResource(R.drawable.ai_seek_fast_forward)
                    }


                    val cacheProgress: Long = player?.getBufferedPosition() ?: 0
                    val duration: Int = player?.getDuration()?.toInt() ?: 0

                    Logger2.instance.log(
                        "PlayerSeekBarView",
                        "seekbar " + player?.getDuration() + " " + seekBar.max
                    )

                    // duration / max is integer-divided first. For example, duration 600000 with
                    // max 6000 gives 100, and a target of 1200 gives 120000. A max of 0 gives 0.
                    val maxPosition: Int = if (seekBar.max != 0)
                        duration / seekBar.max * seekTargetProgress
                    else
                        0

                    seekPosition = maxPosition
                    if (seekPosition < 0) {
                        seekPosition = 0
                    }

                    if (seekPosition > duration) {
                        seekPosition = duration
                    }

                    // The shown time never passes the buffered position. For example, a target of
                    // 120000 with buffered 90000 shows 90000.
                    if (seekPosition > cacheProgress) {
                        seekPosition = cacheProgress.toInt()
                    }

                    Logger2.instance.log(
                        "PlayerSeekBarView",
                        "$seekPosition $cacheProgress"
                    )

                    val text: String = PlayerTimeUtils.timeFormat(seekPosition)

                    (findCachedView(R.id.seebar_left_time) as TextView).text = text

                    // A negative target is not clamped here; SeekBar progress is kept within
                    // 0..max when it is set.
                    if (seekTargetProgress > seekBar.max) {
                        seekTargetProgress = seekBar.max
                    }

                    // Buffered position / 100 converts it to bar units. For example, buffered
                    // 90000 caps the target at 900.
                    if (seekTargetProgress.toFloat() > cacheProgress / 100f) {
                        seekTargetProgress = (cacheProgress / 100f).toInt()
                    }

                    seekBar.progress = seekTargetProgress

                    // Consumed, so the default dispatch cannot move focus off the bar.
                    return true
                }


                if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Center and Enter act only while paused. They then pause if isPlaying() is
                    // true and start playback otherwise. The event still goes on to default
                    // dispatch.
                    player?.takeIf { it.isPaused() }?.apply {
                        if (isPlaying()) {
                            //当前能播放就暂停
                            pauseVideo()
                        } else {
                            //当前停止了就开始播放
                            startVideo()
                        }
                    }
                }

            } else if (event.action == KeyEvent.ACTION_UP) {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Same paused check as on key-down, so key-ups while playing are consumed.
                    player?.takeIf { !it.isPaused() }?.let {
                        return true
                    }

                    if (!isSeeking) {
                        return true
                    }
                    isSeeking = false
                    (findCachedView(R.id.img_seek_status) as ImageView).setImageResource(R.drawable.ai_seek_pause)
                    if (!isProgressTracking) {
                        // The seek waits 200 ms and reads the bar at that time. Restarting the
                        // loop then lets the player's real position take over the bar.
                        delaySeekTo()
                        startProgressLoop()
                    }
                    keyPressCount = 0
                    // The acceleration restarts for the next hold.
                    seekStep = DEF_SEEK_STEP
                }
            }
        }

        // All other keys, and every key when the bar lacks focus, use the default dispatch.
        return super.dispatchKeyEvent(event)
    }

    private fun startProgressLoop() {
        // Cancels any earlier loop so only one runs. The new one uses the view model scope's
        // context and repeats until cancelled.
        progressLoopJob?.let { it.cancel() }
        progressLoopJob = launch(playerViewModel.viewModelScope.coroutineContext) {
            while (true) {
                delay(500)
                updateProgress()
            }
        }
    }

    /**
     * Views are looked up once and cached by id. A miss is not cached, so the next call searches
     * again.
     */
    override fun findCachedView(id: Int): View? {
        return viewCache.let {
            var view = it[id]
            if (view == null) {
                view = findViewById(id)
                if (view != null) {
                    it[id] = view
                }
            }
            return@let view
        }
    }

    /**
     * Empties the cache; later lookups call findViewById again.
     */
    override fun clearViews() {
        viewCache.clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The status icon shows play while the menu is visible and pause otherwise, including when
        // the value is null.
        playerViewModel.menuVisible.observe(this) {
            if (it == true) {
                (findCachedView(R.id.img_seek_status) as ImageView).setImageResource(R.drawable.ai_seek_play)
            } else {
                (findCachedView(R.id.img_seek_status) as ImageView).setImageResource(R.drawable.ai_seek_pause)
            }
        }
        // A null tip shows as empty text. The title is set selected on each update.
        playerViewModel.tipText.observe(this) {
            (findCachedView(R.id.id_programme_title) as TextView).text = it.orEmpty()
            (findCachedView(R.id.id_programme_title) as TextView).isSelected = true
        }
    }

    private fun applyMediaState(media: Media?) {
        // Only DEFAULT hides the subscribe button; any other source, or no subscription, shows it.
        if (media?.subscriberSource == SubscriberSourceType.DEFAULT) {
            //默认订阅媒资，隐藏订阅按钮
            hideSubscribeButton()
        } else {
            showSubscribeButton()
        }
    }

    /**
     * Updates the header at once; button visibility and focus order are set later in a coroutine.
     */
    fun onChangeMedia(mediaProgramme: MediaProgramme, mediaId: String) {
        programme = mediaProgramme

        (findCachedView(R.id.id_media_title) as TextView).text = mediaProgramme.mediaCode

        (findCachedView(R.id.id_media_head) as RoundCornerImageView).scaleType =
            ImageView.ScaleType.FIT_XY

        (findCachedView(R.id.id_media_head) as RoundCornerImageView).loadImage(
            mediaProgramme.mediaCodeImg,
            R.drawable.ai_rectangle_poster_default_image_small,
            R.drawable.ai_rectangle_poster_default_image_small
        )
        playerViewModel.viewModelScope.launch {
            // Looks up two entries: one for the programme, which drives the subscribe state, and
            // one for the playing media, which drives the NOR-mode choice.
            val programmeMedia =
                AiSubscribeListUtil.subscribeListLiveData?.value?.firstOrNull { it.mediaId == mediaProgramme.mediaId }
            val playMedia =
                AiSubscribeListUtil.subscribeListLiveData?.value?.firstOrNull { it.mediaId == mediaId }
            // Stops if another onChangeMedia replaced the programme in the meantime, so an older
            // call cannot overwrite newer button state.
            if (programme != mediaProgramme) {
                return@launch
            }
            Logger2.instance.log(
                "PlayerSeekBarView",
                "playerType==${playerViewModel.playerType.value}==playMedia===${playMedia?.mediaCode}==playMedia.mediaType==${playMedia?.mediaType}" +
                        "==programmeMedia==${programmeMedia?.mediaCode}==programmeMedia.subscriberSource==${programmeMedia?.subscriberSource}"
            )
            when (playerViewModel.playerType.value) {
                // In NOR mode the subscribe button is considered only when the playing media is
                // LOCAL or RECOMMEND. Any other or missing entry hides it.
                PlayerType.NOR -> {
                    when (playMedia?.mediaType) {
                        MediaType.LOCAL -> {
                            applyMediaState(programmeMedia)
                        }
                        MediaType.RECOMMEND -> {
                            applyMediaState(programmeMedia)
                        }
                        else -> {
                            hideSubscribeButton()
                        }
                    }

                }
                PlayerType.DETAIL, PlayerType.COLUMN, PlayerType.PANEL -> {
                    applyMediaState(programmeMedia)
                }
                // With no player type, visibility is left as it was, but the selection and focus
                // rules below still apply.
                null -> {
                }
            }

            (findCachedView(R.id.id_btn_sub) as PlayerBtnView).applySelect(programmeMedia != null)
            // PANEL hides the more button, makes the header unfocusable, and makes menu and
            // subscribe the ends of the left/right focus chain.
            if (playerViewModel.playerType.value == PlayerType.PANEL) {
                //PANEL模式下隐藏更多按钮
                (findCachedView(R.id.id_btn_sub_more) as PlayerBtnView).hide()
                (findCachedView(R.id.id_btn_menu) as PlayerBtnView).nextFocusRightId =
                    R.id.id_btn_menu
                //PANEL模式下媒资不可获取焦点
                (findCachedView(R.id.id_media_head_fl) as ConstraintLayout).isFocusable = false
                (findCachedView(R.id.id_btn_sub) as PlayerBtnView).nextFocusLeftId =
                    R.id.id_btn_sub
            } else {

                (findCachedView(R.id.id_btn_sub_more) as PlayerBtnView).show2()
                (findCachedView(R.id.id_btn_menu) as PlayerBtnView).nextFocusRightId =
                    R.id.id_btn_sub_more
                //媒资可获取焦点
                (findCachedView(R.id.id_media_head_fl) as ConstraintLayout).isFocusable = true
                (findCachedView(R.id.id_btn_sub) as PlayerBtnView).nextFocusLeftId =
                    R.id.id_media_head_fl
            }
        }
    }

    /**
     * Takes the subscribe button out of the focus chain, linking the header and the like button to
     * each other.
     */
    private fun hideSubscribeButton() {
        (findCachedView(R.id.id_btn_sub) as PlayerBtnView).hide()
        (findCachedView(R.id.id_media_head_fl) as ConstraintLayout).nextFocusRightId =
            R.id.id_btn_like
        (findCachedView(R.id.id_btn_like) as PlayerBtnView).nextFocusLeftId =
            R.id.id_media_head_fl
    }

    /**
     * Converts bar units back to player units: progress 900 × 100 gives a seekTo of 90000 after a
     * 200 ms delay.
     */
    private fun delaySeekTo() {
        delayedSeekJob?.let { it.cancel() }
        delayedSeekJob = launch(playerViewModel.viewModelScope.coroutineContext) {
            delay(200)
            player?.seekTo(((findCachedView(R.id.id_seek_bar) as SeekBar).progress * SEEK_UNIT).toLong())
        }

    }

    companion object {
        /**
         * Reset step after key-up; the speed tiers below are multiples of it.
         */
        private const val DEF_SEEK_STEP: Int = 10
        private const val SEEK_LEVEL0: Int = DEF_SEEK_STEP * 12
        private const val SEEK_LEVEL1: Int = DEF_SEEK_STEP * 18
        private const val SEEK_LEVEL2: Int = DEF_SEEK_STEP * 32
        /**
         * Player duration units per bar unit, used both to size the bar and to seek.
         */
        private const val SEEK_UNIT: Float = 100.0F
        private const val TAG = "PlayerSeekBarView"
    }
    /**
     * Logs the player's state, then opens the overlay only for a bound, prepared, paused player
     * that is not playing or running an ad.
     */
    override fun show() {
        val aiTVPlayer: AiTVPlayer? = player
        val isPlayingAD: Boolean? =
            aiTVPlayer?.isPlayingAD()
        val isADRunning: Boolean? =
            aiTVPlayer?.isADRunning()
        val isPreparedFlag: Boolean? =
            aiTVPlayer?.isPreparedFlag()
        Logger2.instance.log(
            "PlayerSeekBarView",
            java.lang.Boolean.toString(aiTVPlayer == null) + ' ' + isPlayingAD + ' ' + isADRunning + ' ' + isPreparedFlag
        )

        if (player == null) {
            // With no player, the overlay is closed through the view model instead of being shown.
            playerViewModel.childViewType.value = ShowChildViewType.NONE
            return
        }

        if (player?.takeIf { !it.isPlayingAD() && !it.isADRunning() && it.isPreparedFlag() && it.isPaused() } != null) {
            // Focus goes to the bar so left/right keys seek right away.
            super.show()
            (findCachedView(R.id.id_seek_bar) as SeekBar).requestFocus()
        } else {
            playerViewModel.childViewType.value = ShowChildViewType.NONE
        }
    }

    fun bindPlayer(aiTVPlayer: AiTVPlayer) {
        // Must run before seeking works, because max and the seek maths depend on it. For example,
        // a duration of 600000 gives a max of 6000, and a duration of 0 gives max 0.
        this.player = aiTVPlayer
        (findCachedView(R.id.id_seek_bar) as SeekBar).max =
            (aiTVPlayer.getDuration() / SEEK_UNIT).toInt()
        (findCachedView(R.id.seebar_right_time) as TextView).text =
            PlayerTimeUtils.timeFormat(aiTVPlayer.getDuration().toInt())
        // Starts, or restarts, the refresh loop for the newly bound player.
        startProgressLoop()
    }
}
