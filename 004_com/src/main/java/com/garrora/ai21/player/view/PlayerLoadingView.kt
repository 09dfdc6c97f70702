/*
 * Shows the player's loading overlay: a spinner, the current channel and programme titles, and a
 * received-traffic rate refreshed once a second. The init block inflates the layout and subscribes
 * to view-model LiveData. The playing-programme observer caches the content type and channel id
 * that the title observer later reads, so a title override depends on a programme having arrived
 * first. show() starts the rate loop on the controller view model's scope, and dismiss() or
 * detaching from the window cancels it and hides the spinner.
 */
package com.garrora.ai21.player.view

import android.annotation.SuppressLint
import android.content.Context
import android.net.TrafficStats
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.garrora.ai21.R
import com.garrora.ai21.ktx.hideView
import com.garrora.ai21.ktx.inflateView
import com.garrora.ai21.ktx.showView
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.ProgrammeType
import com.garrora.ai21.player.controller.ChannelNameFormatter
import com.garrora.ai21.player.viewmodel.PlayerProgrammeDiffFactory
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.view.LoadingView
import com.renrofen.view.TypeFaceTextView
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BasePlayerChildView(context, attrs, defStyleAttr) {


    /**
     * Previous sample for the rate calculation; both start at 0, so the first sample divides all
     * traffic counted so far by the current epoch millis and gives a very small figure.
     */
    private var lastTimeStamp: Long = 0
    private var lastTotalRxBytes: Long = 0
    /**
     * Loop calling refreshNetSpeed every second; null when no loop runs.
     */
    var refreshNetJob: Job? = null
    private var mContentType: String = ""
    private var mChannelId: String = ""


    init {
        Logger2.log(TAG, "loading初始化")
        inflateView(context, R.layout.ai21_view_player_loading, this, true)
        needAutoDismiss = false
        setBackgroundResource(R.drawable.ai21_player_error_hint_bg)
        // LiveData delivers only to an owner at least STARTED, and the observe(this) calls below
        // use this view as that owner.
        markState(Lifecycle.State.STARTED)

        // Empty strings are shown when the programme or its channel is missing; content type and
        // channel id are kept for the titleData observer.
        playerDataViewModel.playingProgramme.observe(this, Observer {
            val channel = it?.channelId?.let { channelId -> playerDataViewModel.findChannel(channelId) }
            findViewById<TypeFaceTextView>(R.id.tv_player_seekbar_channel_title).text = channel?.let { ChannelNameFormatter.format(it) }
                    ?: ""
            findViewById<TypeFaceTextView>(R.id.tv_player_seekbar_pragram_title).text = it?.let { PlayerProgrammeDiffFactory.programmeTitle(it) }
                    ?: ""
            mContentType = it?.contentType ?: ""
            mChannelId = channel?.channelId ?: ""
        })

        // Anything but true passes 0, which removes the background.
        playerControllerViewModel.loadingData.observe(this, Observer {
            if (it == true) {
                setBackgroundResource(R.drawable.ai21_player_error_hint_bg)
            } else {
                setBackgroundResource(0)
            }
        })
        playerControllerViewModel.flags.observe(this, Observer {
            it?.let {
                // The flags value is compared with sums of child-view type values: loading plus
                // channel list, or loading plus seek bar, hides the title container; any other
                // value shows it again if it was GONE.
                if (it == ChildViewType.CHANNEL_LIST.value + ChildViewType.LOADING_VIEW.value
                        || it == ChildViewType.SEEK_BAR_VIEW.value + ChildViewType.LOADING_VIEW.value) {
                    findViewById<ConstraintLayout>(R.id.player_loading_title_container).hideView()
                } else {
                    if (findViewById<ConstraintLayout>(R.id.player_loading_title_container).visibility == GONE) {
                        findViewById<ConstraintLayout>(R.id.player_loading_title_container).showView()
                    }
                }
            }

        })

        playerDataViewModel.titleData.observe(this, Observer {
            if (it != null) {
                val channel = playerDataViewModel.findChannel(mChannelId)
                // The title is replaced only for a channel whose channelType is 5 and whose cached
                // content type is one of the two live types.
                if (channel != null && channel.channelType == 5 && (mContentType == ProgrammeType.NEWTV_LIVE.value || mContentType == ProgrammeType.TENCENT_LIVE.value)) {
                    findViewById<TypeFaceTextView>(R.id.tv_player_seekbar_pragram_title).text = it
                }
            }

        })
    }

    /**
     * Returns 0 when statistics for the given uid are UNSUPPORTED; otherwise the device-wide
     * received count.
     */
    private fun getTotalRxBytes(uid: Int): Long {
        return if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED.toLong()) 0 else TrafficStats.getTotalRxBytes() / 1024 //这里除以1024是为了转换成KB
    }

    @SuppressLint("DefaultLocale")
    private fun refreshNetSpeed() {
        // While hidden the stored sample is not advanced, so the first visible sample covers the
        // whole gap.
        if (visibility != View.VISIBLE) return
        //这里获取的是以KB为单位的流量
        val totalRxBytes = getTotalRxBytes(context.applicationInfo.uid)
        val nowTimeStamp = System.currentTimeMillis()
        val diffSize = totalRxBytes - lastTotalRxBytes
        var diffTime = nowTimeStamp - lastTimeStamp
        // Avoids dividing by zero when two samples fall in the same millisecond.
        if(diffTime ==0L) return
        // KB per second, e.g. 1500 KB more over 500 ms gives 1500 * 1000 / 500 = 3000.
        var speed = (diffSize * 1000 / diffTime).toInt()
        if (speed >= 5000) {
            speed = (Math.random() * 5000).toInt()
        }
        lastTotalRxBytes = totalRxBytes
        lastTimeStamp = nowTimeStamp
        findViewById<TextView>(R.id.loading_net_speed).text = String.format(Locale.getDefault(), "%d kb/s", speed)
    }

    fun changeStatus(isFullScreen: Boolean) {
        findViewById<TextView>(R.id.loading_net_speed).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(if (isFullScreen) R.dimen.width_32px else R.dimen.width_28px))
    }

    override fun dismiss() {
        super.dismiss()
        // The loop lives in the view model's scope, not the view's, so it only stops when
        // cancelled.
        refreshNetJob?.cancel()
        refreshNetJob = null
        findViewById<LoadingView>(R.id.player_loading_drawable).hideView()

    }

    override fun getChildViewType(): ChildViewType {
        return ChildViewType.LOADING_VIEW
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Same cleanup as dismiss(), for a view removed while still showing.
        refreshNetJob?.cancel()
        refreshNetJob = null
        findViewById<LoadingView>(R.id.player_loading_drawable).hideView()
    }

    override fun show() {
        super.show()
        Logger2.log(TAG, "动画执行")
        // Cancelling first stops repeated show() calls from stacking loops.
        refreshNetJob?.cancel()
        refreshNetJob = playerControllerViewModel.viewModelScope.launch {
            while (true) {
                refreshNetSpeed()
                delay(1000L)
            }
        }
        findViewById<LoadingView>(R.id.player_loading_drawable).showView()
        findViewById<TypeFaceTextView>(R.id.tv_player_seekbar_channel_title).isSelected = true
        findViewById<TypeFaceTextView>(R.id.tv_player_seekbar_pragram_title).isSelected = true
    }

    companion object {
        const val TAG = "PlayerLoadingView"
    }
}
