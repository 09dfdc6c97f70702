/*
 * Restyles a channel row's title as the row gains or loses focus, and keeps the adapter's shared
 * focus state. On gaining focus it brightens the title, marks it selected, scrolls the list toward
 * a fixed offset and records the channel id. On losing focus it picks a color from two things:
 * whether the row is the selected channel, and the adapter's lastKeyCode.
 */
package com.renrofen.plugin.aitv.view

import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.renrofen.plugin.player.R

internal class ChannelFocusListener(val holder: ChannelViewHolder, val adapter: ChannelListAdapter, val position: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            holder?.itemView?.findViewById<TextView>(R.id.ai_channel_item_title)
                ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_ff_e5e5e5))

            val textView =
                holder?.itemView?.findViewById<TextView>(R.id.ai_channel_item_title)
            textView?.isSelected = true

            var location = IntArray(2)
            view?.getLocationOnScreen(location)
            // Scrolls by the row's screen top minus the height_490px dimension, so the row's top
            // moves toward that offset. For example, a row at y=700 with a 490 offset scrolls down
            // by 210.
            adapter.recyclerView?.smoothScrollBy(
                0,
                location[1] - holder?.itemView?.resources!!.getDimensionPixelOffset(R.dimen.height_490px)
            )
            // Holds the focused row's channel id. It is reset to -1 when focus leaves.
            adapter.focusedChannelId = adapter.channels[position].id
        } else {
            val textView =
                holder?.itemView?.findViewById<TextView>(R.id.ai_channel_item_title)
            textView?.isSelected = false
            // The selected channel keeps the bright color even after losing focus.
            if (holder.itemView.isSelected) {
                holder?.itemView?.findViewById<TextView>(R.id.ai_channel_item_title)
                    ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_ff_e5e5e5))
            } else {
                // Up or Down leaves the row dimmed and Right gives it the highlight color. After
                // any other last key, the title keeps the bright color it got while focused.
                if (adapter.lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || adapter.lastKeyCode == KeyEvent.KEYCODE_DPAD_UP
                ) {
                    holder?.itemView?.findViewById<TextView>(R.id.ai_channel_item_title)
                        ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_99_e5e5e5))
                } else if (adapter.lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    holder?.itemView?.findViewById<TextView>(R.id.ai_channel_item_title)
                        ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_ff_3ca5ff))
                }
            }
            // Each time focus leaves this row, the list view's mPreviousItemPosition is set to
            // this row's position.
            adapter.recyclerView.mPreviousItemPosition = position
            adapter.focusedChannelId = -1
        }
    }

}
