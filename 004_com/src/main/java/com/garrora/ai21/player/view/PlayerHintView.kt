/*
 * Shows one of three overlay panels over the player (a generic error message, a network error
 * panel, or a pay/login prompt), chosen by each non-null value of the controller's hintTypeData.
 * Each new type cancels any running countdown, records the type and switches panels. Several error
 * types then start a five-second countdown line, limited by a per-controller counter and the
 * current channel's openType. changePayViewState later adjusts the buy/login buttons of the pay
 * panel from login state and full-screen focus. changeStatus rescales the panel texts, and dismiss
 * stops the countdown coroutine.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.garrora.ai21.Ai21Config
import com.garrora.ai21.R
import com.garrora.ai21.ktx.hideView
import com.garrora.ai21.ktx.inflateView
import com.garrora.ai21.ktx.showView
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.PlayerHintViewType
import com.garrora.ai21.sensor.AI21PlayerClickType
import com.garrora.ai21.sensor.SensorTracker
import com.renrofen.aitv2.globel.Logger2
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 播放器的状态提示视图,如网络问题、播放错误、付费登录等信息
 */
class PlayerHintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerChildView(
    context, attrs, defStyleAttr
) {
    companion object {
        const val TAG = "PlayerHintView"
    }

    /**
     * Coroutine that rewrites the countdown text once per second; it is replaced or cancelled
     * before any new countdown or type switch, so at most one countdown tracked here writes the
     * text.
     */
    private var countDownJob: Job? = null
    /**
     * Last type passed to changeErrorHintView, kept so changePayViewState only acts while the pay
     * panel is the one shown.
     */
    private var type: PlayerHintViewType? = null

    init {
        Logger2.log(TAG, "hint初始化")
        // Set before inflation; this view stays up until a new type or an explicit dismiss
        // replaces it.
        needAutoDismiss = false
        inflateView(context, R.layout.ai21_layout_player_hint, this, true)
        // All three panels start hidden, so nothing shows until the first hint type arrives
        // through initData.
        hideView(findViewById(R.id.id_player_net_error_hint_bg))
        hideView(findViewById(R.id.id_player_error_hint_bg))
        hideView(findViewById(R.id.id_player_pay_login_hint_bg))
        // Buy button: logs the pay event, then calls updatePayBean(false, false), then logs the
        // TYPE_BUY click with empty extra fields.
        findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_buy).setOnClickListener {
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                "付费",
                "AI2.1播放器-付费",
                "AI2.1播放器"
            )
            playerDataViewModel.updatePayBean(false, false)
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                AI21PlayerClickType.TYPE_BUY.value,
                "",
                null
            )
        }
        // Login button follows the same order as buy: event log, notifyLoginRequired, then the
        // TYPE_LOGIN click log.
        findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_login).setOnClickListener {
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                "登录",
                "AI2.1播放器-登录",
                "AI2.1播放器"
            )
            playerDataViewModel.notifyLoginRequired()
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                AI21PlayerClickType.TYPE_LOGIN.value,
                "",
                null
            )
        }
        // Subscribes last, after the layout is inflated, because the observer immediately looks up
        // child views.
        initData()
    }

    /**
     * 改变hint视图的显示状态
     */
    private fun changeErrorHintView(
        type: PlayerHintViewType
    ) {
        // Cancel any running countdown before switching, so a countdown left from the previous
        // type cannot keep rewriting the countdown text under the new hint. The countdown text is
        // hidden too, and startChangeCount shows it again when a new countdown starts.
        stopCountdown()
        hideView(findViewById(R.id.tv_player_error_hint_cut_down_text))
        this.type = type
        // NOR_ERROR, LIVE_STOP, LIVE_NO_START, TIME_OUT and SDK_ERROR start a countdown;
        // CHANNEL_ERROR, NET_ERROR, ALL_COMPLETE and PAY_VIEW do not. A type not listed still has
        // its countdown stopped and its type stored, but the panels stay as they were.
        when (type) {
            PlayerHintViewType.CHANNEL_ERROR -> {
                findViewById<TextView>(R.id.tv_player_error_hint_text).text =
                    resources.getString(R.string.ai_tv_channel_error_hint)
                showView(findViewById(R.id.id_player_error_hint_bg))
                hideView(findViewById(R.id.id_player_net_error_hint_bg))
                hideView(findViewById(R.id.id_player_pay_login_hint_bg))
            }

            PlayerHintViewType.NOR_ERROR -> {
                findViewById<TextView>(R.id.tv_player_error_hint_text).text =
                    resources.getString(R.string.ai_tv_player_error_hint)
                showView(findViewById(R.id.id_player_error_hint_bg))
                hideView(findViewById(R.id.id_player_net_error_hint_bg))
                hideView(findViewById(R.id.id_player_pay_login_hint_bg))
                startChangeCount()
            }

            PlayerHintViewType.LIVE_STOP -> {
                findViewById<TextView>(R.id.tv_player_error_hint_text).text =
                    resources.getString(R.string.ai_tv_player_error_hint_live_end)
                showView(findViewById(R.id.id_player_error_hint_bg))
                hideView(findViewById(R.id.id_player_net_error_hint_bg))
                hideView(findViewById(R.id.id_player_pay_login_hint_bg))
                startChangeCount()
            }

            PlayerHintViewType.LIVE_NO_START -> {
                findViewById<TextView>(R.id.tv_player_error_hint_text).text =
                    resources.getString(R.string.ai_tv_player_error_hint_live_no_start)
                showView(findViewById(R.id.id_player_error_hint_bg))
                hideView(findViewById(R.id.id_player_net_error_hint_bg))
                hideView(findViewById(R.id.id_player_pay_login_hint_bg))
                startChangeCount()
            }

            PlayerHintViewType.TIME_OUT -> {
                findViewById<TextView>(R.id.tv_player_error_hint_text).text =
                    resources.getString(R.string.ai_tv_player_error_hint_time_out)
                showView(findViewById(R.id.id_player_error_hint_bg))
                hideView(findViewById(R.id.id_player_net_error_hint_bg))
                hideView(findViewById(R.id.id_player_pay_login_hint_bg))
                startChangeCount()
            }

            PlayerHintViewType.NET_ERROR -> {
                hideView(findViewById(R.id.id_player_error_hint_bg))
                showView(findViewById(R.id.id_player_net_error_hint_bg))
                hideView(findViewById(R.id.id_player_pay_login_hint_bg))
            }

            PlayerHintViewType.SDK_ERROR -> {
                // Uses the controller's error tip text, falling back to the generic player error
                // string when the tip is empty.
                findViewById<TextView>(R.id.tv_player_error_hint_text).text =
                    playerControllerViewModel.getErrorTips()
                        .ifEmpty { resources.getString(R.string.ai_tv_player_error_hint) }
                showView(findViewById(R.id.id_player_error_hint_bg))
                hideView(findViewById(R.id.id_player_net_error_hint_bg))
                hideView(findViewById(R.id.id_player_pay_login_hint_bg))
                startChangeCount()
            }

            PlayerHintViewType.PAY_VIEW -> {
                hideView(findViewById(R.id.id_player_error_hint_bg))
                hideView(findViewById(R.id.id_player_net_error_hint_bg))
                showView(findViewById(R.id.id_player_pay_login_hint_bg))
                // The channel branch runs only when a current channel exists and isFree is false;
                // a null channel or a free channel takes the programme branch and shows the
                // playing programme's title.
                if (playerDataViewModel.findCurrentChannel()?.isFree == false) {
                    findViewById<TextView>(R.id.tv_player_pay_login_hint_text).text =
                        resources.getString(R.string.ai_tv_player_pay_login_error_channel_hint)
                    findViewById<TextView>(R.id.tv_player_pay_hint_name).text =
                        playerDataViewModel.findCurrentChannel()?.channelName
                } else {
                    findViewById<TextView>(R.id.tv_player_pay_login_hint_text).text =
                        resources.getString(R.string.ai_tv_player_pay_login_error_program_hint)
                    findViewById<TextView>(R.id.tv_player_pay_hint_name).text =
                        playerDataViewModel.playingProgramme.value?.title
                }
            }

            PlayerHintViewType.ALL_COMPLETE -> {
                findViewById<TextView>(R.id.tv_player_error_hint_text).text =
                    resources.getString(R.string.ai_tv_player_all_complete)
                showView(findViewById(R.id.id_player_error_hint_bg))
                hideView(findViewById(R.id.id_player_net_error_hint_bg))
                hideView(findViewById(R.id.id_player_pay_login_hint_bg))
            }

            else -> {
            }
        }
    }

    private fun initData() {
        // Null values are skipped, so the panel last shown stays on screen.
        playerControllerViewModel.hintTypeData.observe(this) {
            if (null != it) {
                changeErrorHintView(it)
            }
        }
    }

    private fun requestDefaultView() {
        findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_buy).requestFocus()
    }

    /**
     * Counts down from mis in one-second steps; mis of zero or less does nothing. With mis = 5 the
     * text shows 5, 4, 3, 2, 1, then after about five seconds the loop ends.
     */
    private fun startCountdown(mis: Int) {
        if (mis > 0) {
            var countdownMis = mis
            countDownJob?.cancel()
            // A fresh MainScope is created for each countdown; only the job is kept, so cancelling
            // countDownJob is the way to stop it.
            countDownJob = MainScope().launch {
                while (countdownMis > 0) {
                    val count = ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.ai_tv_player_error_cut_down
                        )
                    )
                    // The formatted string must be at least two characters long, because the
                    // colour span below covers indexes 0 to 2.
                    val ssb = SpannableStringBuilder(
                        resources.getString(
                            R.string.ai_tv_player_error_hint_count_down,
                            countdownMis
                        )
                    )
                    // 设置指定位置textview的样式
                    ssb.setSpan(count, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.tv_player_error_hint_cut_down_text).text = ssb
                    delay(1000)
                    countdownMis--
                }
                // 检查并隐藏倒计时文本
                if (playerControllerViewModel.visibleData.value != false) {
                    hideView(findViewById(R.id.tv_player_error_hint_cut_down_text))
                }
            }
        }
    }

    private fun stopCountdown() {
        // Clearing the reference as well as cancelling makes later stop or start calls no-ops on
        // the old job.
        countDownJob?.cancel()
        countDownJob = null
    }

    fun changePayViewState() {
        // Acts only while the pay panel is the current type and the hint view is reported visible;
        // otherwise the buttons are left untouched.
        if (type == PlayerHintViewType.PAY_VIEW &&
            playerControllerViewModel.isAnyVisible(ChildViewType.HINT_VIEW)
        ) {
            // The grandparent must be an Ai21PlayerView, since both casts assume it. Buttons are
            // only shown when that player is in FULL_SCREEN mode and holds focus.
            if ((parent?.parent as Ai21PlayerView).model == PlayerViewModel.FULL_SCREEN
                && (parent?.parent as Ai21PlayerView).hasFocus()
            ) {
                // A logged-in user sees only buy, with right focus looping back to buy itself.
                // Otherwise both buttons show and right from buy moves to login.
                if (Ai21Config.instant.isLogin()) {
                    hideView(findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_login))
                    showView(findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_buy))
                    findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_buy)
                        .nextFocusRightId = R.id.bt_player_pay_login_hint_buy
                } else {
                    showView(findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_login))
                    showView(findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_buy))
                    findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_buy)
                        .nextFocusRightId = R.id.bt_player_pay_login_hint_login
                }
                // Buy is focused in both branches, so D-pad focus lands on a visible button.
                requestDefaultView()
            } else {
                hideView(findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_login))
                hideView(findViewById<PlayerBtnView>(R.id.bt_player_pay_login_hint_buy))
            }
        }
    }

    /**
     * Full screen uses the larger dimen resource for each text: the 40px resource instead of 32px
     * for message texts, and 32px instead of 24px for the countdown.
     */
    fun changeStatus(isFullScreen: Boolean) {
        findViewById<TextView>(R.id.tv_player_error_hint_text).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(
                if (isFullScreen) R.dimen.width_40px else R.dimen.width_32px
            )
        )
        findViewById<TextView>(R.id.tv_player_error_hint_cut_down_text).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(
                if (isFullScreen) R.dimen.width_32px else R.dimen.width_24px
            )
        )
        findViewById<TextView>(R.id.tv_player_net_error_hint_text).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(
                if (isFullScreen) R.dimen.width_40px else R.dimen.width_32px
            )
        )

        findViewById<TextView>(R.id.tv_player_pay_login_hint_text).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(
                if (isFullScreen) R.dimen.width_40px else R.dimen.width_32px
            )
        )

    }

    /**
     * Stopping the countdown after the base dismiss keeps the coroutine from rewriting the text of
     * a dismissed view.
     */
    override fun dismiss() {
        super.dismiss()
        stopCountdown()
    }

    /**
     * This is the HINT_VIEW type that changePayViewState checks with isAnyVisible.
     */
    override fun getChildViewType() = ChildViewType.HINT_VIEW

    /**
     * 开始倒计时
     */
    fun startChangeCount() {
        // The counter lives on the controller and rises by one per countdown started, so after
        // five countdowns (count 5) later errors show no countdown. A null current channel has a
        // null openType, which passes the openType check.
        if (playerControllerViewModel.getCountdownTimes() < 5
            && playerDataViewModel.findCurrentChannel()?.openType != 1
        ) {
            startCountdown(5)
            // The line is shown after the job is launched; its text is written by the coroutine,
            // not here.
            showView(findViewById(R.id.tv_player_error_hint_cut_down_text))
            playerControllerViewModel.setCountdownTimes(playerControllerViewModel.getCountdownTimes() + 1)
        } else {
            hideView(findViewById(R.id.tv_player_error_hint_cut_down_text))
        }
    }
}
