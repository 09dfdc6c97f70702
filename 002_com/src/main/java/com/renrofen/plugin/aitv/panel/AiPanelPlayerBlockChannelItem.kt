/*
 * A focusable channel tile that reports its current program to an ItemCallback. When the tile
 * gains focus, it moves to the front, reports the focus change and schedules message 2000 one
 * second later. If focus is still held when that message runs, the handler reports a channel click
 * as if the user had pressed the tile. Losing focus removes the pending message, so only a
 * one-second dwell triggers that report. The focus listener, the click listener and the handler
 * all check that mAiProgramIndex is inside mAiPrograms before reading from it.
 */
package com.renrofen.plugin.aitv.panel

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.player.R
import java.lang.ref.WeakReference

class AiPanelPlayerBlockChannelItem @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        // Called on every 2001 tick; currently does nothing.
        fun tick() {
        }
    }

    /**
     * Starts empty; both listeners read it.
     */
    private var mAiPrograms: ArrayList<AiProgram> = ArrayList()
    private var channelPosition: Int = 0
    private var mAiProgramIndex: Int = 0
    var mChannelId: Int = 0

    /**
     * Holds the tile only through a WeakReference, so queued messages do not keep the view
     * reachable; once it is collected, get() returns null and every message is dropped.
     */
    class ChannelItemHandler(channelItem: AiPanelPlayerBlockChannelItem) : Handler() {
        private val channelItemRef = WeakReference(channelItem)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            channelItemRef.get()?.let {
                when (msg.what) {
                    2000 -> {
                        // The same bounds check as the listeners, because the list may have
                        // changed during the one-second delay.
                        if (it.mAiPrograms.size > it.mAiProgramIndex) {
                            it.callBack?.onProgramChannelClicked(it.mChannelId, it.mAiPrograms[it.mAiProgramIndex])
                        }
                    }
                    // Runs tick and then queues itself again 1000 ms later, so once a 2001 arrives
                    // it repeats every second until the tile is collected.
                    2001 -> {
                        tick()
                        sendEmptyMessageDelayed(2001, 1000)
                    }
                }
            }
        }
    }

    private val handler = ChannelItemHandler(this)
    private var callBack: ItemCallback? = null

    interface ItemCallback {
        fun onProgramFocusChanged(view: View, isFocus: Boolean, position: Int, program: AiProgram)
        fun onProgramPositionClicked(channelPosition: Int, program: AiProgram)
        fun onProgramChannelClicked(channelId: Int, program: AiProgram)
    }

    /**
     * Returns this so the tile can be built and wired in one chained expression.
     */
    fun setCallBack(callBack: ItemCallback): AiPanelPlayerBlockChannelItem {
        this.callBack = callBack
        return this
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_panel_player_block_channel_item, this, true)
        setBackgroundResource(R.drawable.ai_player_block_channel_item_bg)
        /**
         * 设置焦点可用
         */
        isFocusable = true

        /**
         * 最顶图层焦点处理
         */
        onFocusChangeListener = OnFocusChangeListener { view, isFocus ->
            if (isFocus) {
                bringToFront()
                // Clears any earlier pending 2000 before queuing a new one, so repeated focus
                // events leave at most one delayed channel report.
                handler.removeMessages(2000)
                if (mAiProgramIndex < mAiPrograms.size) {
                    callBack?.onProgramFocusChanged(view, isFocus, channelPosition, mAiPrograms[mAiProgramIndex])
                    handler.sendEmptyMessageDelayed(2000, 1000)
                }
                // The title's selected state follows focus: set here and cleared in the else
                // branch.
                findViewById<TextView>(R.id.textTitle).isSelected = true
            } else {
                handler.removeMessages(2000)
                findViewById<TextView>(R.id.textTitle).isSelected = false

            }
        }

        // A click reports the channel id first and the tile position second, both with the same
        // current program.
        setOnClickListener {
            if (mAiPrograms.size > mAiProgramIndex) {
                callBack?.onProgramChannelClicked(mChannelId, mAiPrograms[mAiProgramIndex])
                callBack?.onProgramPositionClicked(channelPosition, mAiPrograms[mAiProgramIndex])
            }
        }
    }
}
