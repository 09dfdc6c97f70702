/*
 * Caches a subscribe list cell's avatar, name and select mark views and lets a shared skip handler
 * decide whether D-pad up, back or escape presses are consumed.
 */
package com.renrofen.aitv2.panel.view

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R

class SubscribeListViewHolder(view: View) : Presenter.ViewHolder(view) {
    val avatar: ImageView = view.findViewById(R.id.ai_panel_subscribe_item_avatar)
    val name: TextView = view.findViewById(R.id.ai_panel_subscribe_item_name)
    val selectMark: ImageView = view.findViewById(R.id.ai_panel_subscribe_item_select_mark)

    init {
        // Only key-down events of those three keys reach AiTVConfig.instant.checkSkipHandler,
        // whose Boolean result is returned as consumed; with no handler, or for other keys or
        // actions, false passes the key on.
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    AiTVConfig.instant.checkSkipHandler?.invoke() ?: false
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        AiTVConfig.instant.checkSkipHandler?.invoke() ?: false
                    } else {
                        false
                    }
                }
            } else {
                false
            }
        }
    }
}
