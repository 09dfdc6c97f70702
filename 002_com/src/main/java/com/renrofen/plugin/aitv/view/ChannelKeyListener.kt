/*
 * Handles D-pad keys on a channel row. Every key press is recorded on the adapter for the focus
 * listener, and the result decides which keys the row consumes. Up and Down are passed on only
 * when the row in that direction is already fully visible. Left and Right presses are consumed.
 * Releasing Right confirms the row's channel when AiProgramInfoManager reports it is enabled.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View

import com.renrofen.plugin.aitv.info.AiProgramInfoManager

internal class ChannelKeyListener(val adapter: ChannelListAdapter, val position: Int) : View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event!!.action == KeyEvent.ACTION_DOWN) {
            adapter.lastKeyCode = keyCode
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Consuming Down on the last row stops focus from leaving the list at the
                    // bottom. Up on row 0 works the same way.
                    if (position == adapter.itemCount - 1) return true
                    // For example, at position 5 with rows 0–6 fully visible, 6 > 5 and focus
                    // moves normally. With only rows 0–5 fully visible, the key is consumed.
                    if ((adapter.recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() > position) {
                        return false
                    } else {
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (position == 0) return true
                    if ((adapter.recyclerView?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() < position) {
                        return false
                    } else {
                        return true
                    }
                }
                //右
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    return true
                }
                //左
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    return true
                }
            }
        } else if (event!!.action == KeyEvent.ACTION_UP) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val instance = AiProgramInfoManager.getInstance()
                    if (instance.isEnabled()) {
                        adapter.listener?.onChannelConfirmed(adapter.channels[position])
                    }
                    return true
                }
            }
        }
        return false
    }
}
