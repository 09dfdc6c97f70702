/*
 * Decides which D-pad presses on a program row are consumed. Up and Down pass through only when
 * the row is not at that end of the list and the neighbouring row is fully visible. Right is
 * always consumed. Left is consumed after calling the listener's onLeftEdge, so what happens on
 * Left is up to the listener. Key-up events are never consumed.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View

internal class ProgramKeyListener(val adapter: ProgramListAdapter, val position: Int) : View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event!!.action == KeyEvent.ACTION_DOWN) {

            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (position == adapter.itemCount - 1) return true
                    // For example, at position 3 with rows up to 4 fully visible, focus moves
                    // normally. Otherwise the press is swallowed.
                    if ((adapter.recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() > position) {
                        return false
                    } else {
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (position == 0) return true
                    if ((adapter?.recyclerView?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() < position) {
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
                    // With no listener set, Left is still consumed and nothing happens.
                    adapter.listener?.let {
                        adapter.programs?.get(position)
                        it.onLeftEdge()
                    }
                    return true
                }
            }
        } else if (event.action == KeyEvent.ACTION_UP) {
            when (keyCode) {
            }
        }
        return false
    }
}
