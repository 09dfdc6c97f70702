/*
 * Shows the player's loading overlay: a progress animation, the programme name, a hint line and a
 * download speed that refreshes once a second. Three view-model LiveData values drive it; their
 * observers are registered on attach, after the view's own lifecycle is set to STARTED so that
 * values are delivered. show and dismiss also start and stop the progress drawable. The speed loop
 * keeps the previous byte count and sample time in two fields, and each tick compares against
 * them. The loop only measures while the view is visible.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.net.TrafficStats
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.hide
import com.renrofen.aitv2.extension.inflateLayout
import com.renrofen.aitv2.extension.show2
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.view.LoadingProgressView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

class PlayerLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr) {
    /*上次统计到的总流量*/
    private var lastTotalRxKb: Long = 0

    /**上次统计到的时间*/
    private var lastSampleTimeMillis = 0L

    init {
        context.inflateLayout(R.layout.view_player_loading, this, true)
        needAutoDismiss = false
        setBackgroundResource(R.drawable.ai_normalplayer_bg)
        // The name view is selected, which a TextView needs before it will run a marquee.
        val v = findCachedView(R.id.loading_program_name)!! as TextView
        v.isSelected = true
        // The loop runs in the view model's scope, so it stops only when that scope is cancelled,
        // not when the view is detached.
        launch(playerViewModel.viewModelScope.coroutineContext) {
            while (true) {
                updateNetSpeed()
                delay(1000)
            }
        }
    }

    /**读取总下载流量*/
    private fun readRxKb(uid: Int): Long {
        // The per-uid counter only decides support: if it is UNSUPPORTED the result is 0,
        // otherwise the device-wide received total in KB is returned.
        val totalRxBytes = TrafficStats.getUidRxBytes(uid)
        return if (totalRxBytes == TrafficStats.UNSUPPORTED.toLong()) {
            0
        } else {
            TrafficStats.getTotalRxBytes() / 1024
        }
    }

    private fun onLoadingChanged(it: Boolean?) {
        Logger2.instance.log("showPlayerLoading observe $it")
        // A null value is treated like false and hides the overlay.
        if (it == true) {
            // 显示加载动画
            show()
        } else {
            dismiss()

        }
    }

    private fun onProgramNameChanged(it: String?) {
        // Null or empty names leave the previous text in place.
        if (!it.isNullOrEmpty()) {
            val v = findCachedView(R.id.loading_program_name)!! as TextView
            v.text = it
        }
    }

    private fun onLoadingStateChanged(it: Boolean?) {
        if (it == true) {
            setBackgroundResource(R.drawable.ai_normalplayer_bg)
            // While loadingCancelable is true the hint depends on the player type; when it is
            // false or null the background is cleared and the plain loading text is shown.
            if (playerViewModel.playerType.value == PlayerType.NOR) {
                (findCachedView(R.id.loading_hint)!! as TextView).text = resources.getString(R.string.ai_loading_tips)
            } else {
                (findCachedView(R.id.loading_hint)!! as TextView).text = resources.getString(R.string.ai_loading_tips2)
            }
        } else {
            setBackgroundResource(0)
            (findCachedView(R.id.loading_hint)!! as TextView).text = resources.getString(R.string.ai_loading)
        }
    }

    private fun updateNetSpeed() {
        if (visibility != VISIBLE) {
            /*不显示的时候不需要获取网速*/
            return
        }
        // On the first visible tick the last sample time is 0, so the interval spans the whole
        // epoch and the first speed comes out near zero.
        val totalKb = readRxKb(context.applicationInfo.uid)
        val nowTimeMills = System.currentTimeMillis()
        val timeSpan = nowTimeMills - lastSampleTimeMillis
        if (timeSpan == 0L) {
            return
        }
        // 1000毫秒秒1秒;1KB=1024B
        var speed = (((totalKb - lastTotalRxKb) * 1000) / timeSpan).toInt()
        if (speed >= 5000) {
            // Any reading of 5000 or more is replaced by a random value from 0 to 4999.
            speed = (Math.random() * 5000).toInt() // 防止网速过大
        }
        // The sample is stored only after a non-zero interval, so an interval of 0 ms leaves the
        // previous baseline in place.
        this.lastSampleTimeMillis = nowTimeMills
        this.lastTotalRxKb = totalKb
        (findCachedView(R.id.loading_net_speed)!! as TextView).text =
            String.format(Locale.getDefault(), "%d kb/s", speed)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // LiveData delivers only to owners that are at least STARTED, so this must come before the
        // observe calls.
        setLifecycleState(Lifecycle.State.STARTED)
        playerViewModel.loading.observe(this, this::onLoadingChanged)
        playerViewModel.loadingText.observe(this, this::onProgramNameChanged)
        playerViewModel.loadingCancelable.observe(this, this::onLoadingStateChanged)
    }

    override fun show() {
        super.show()
        val progress = findCachedView(R.id.player_loading_progress_drawable)!!
        (progress as LoadingProgressView).show2()
    }

    override fun dismiss() {
        super.dismiss()
        val progress = findCachedView(R.id.player_loading_progress_drawable)!!
        (progress as LoadingProgressView).hide()
    }

    /**
     * @param needAdjust 是否需要根据播放器的大小调整
     */
    fun applyLayoutSize(needAdjust: Boolean) {
        (findCachedView(R.id.loading_program_name)!! as TextView).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(
                if (needAdjust) {
                    R.dimen.width_50px
                } else {
                    R.dimen.width_32px
                }
            )
        )
        (findCachedView(R.id.loading_program_name)!! as TextView).layoutParams?.apply {
            // The width is set only when layout params already exist, and the params are
            // reassigned so that the change triggers a new layout.
            width = context.resources.getDimension(if (needAdjust) R.dimen.width_1240px else R.dimen.width_780px)
                .toInt()
            (findCachedView(R.id.loading_program_name)!! as TextView).layoutParams = this
        }

        (findCachedView(R.id.loading_net_speed)!! as TextView).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(
                if (needAdjust) {
                    R.dimen.width_42px
                } else {
                    R.dimen.width_28px
                }
            )
        )

        (findCachedView(R.id.loading_hint)!! as TextView).visibility = if (!needAdjust) {
            GONE
        } else {
            VISIBLE
        }
    }
}
