/*
 * Restyles a program row's title as focus enters or leaves it. Gaining focus brightens the title,
 * marks it selected and scrolls the list toward the height_490px offset. Losing focus clears the
 * title's selected state. It then keeps the bright color on the selected program's row and dims
 * every other row. Unlike the channel listener, it writes no state to the adapter.
 */
package com.renrofen.plugin.aitv.view

import android.util.Log
import android.view.View
import android.widget.TextView

import com.renrofen.plugin.player.R

internal class ProgramFocusListener(val holder:ProgramViewHolder, val adapter: ProgramListAdapter, val position: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        Log.i(Companion.TAG, "onFocusChange: ${position} ${hasFocus}")
        if (hasFocus) {
            holder?.itemView?.findViewById<TextView>(R.id.ai_program_item_title)
                ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_ff_e5e5e5))
            val textView =
                holder?.itemView?.findViewById<TextView>(R.id.ai_program_item_title)
            textView?.isSelected = true

            var location = IntArray(2)
            view?.getLocationOnScreen(location)
            // The distance is the row's screen y minus the offset. A row at y=300 with a 490
            // offset gives -190, which scrolls the list back up.
            adapter.recyclerView?.smoothScrollBy(
                0,
                location[1] - holder?.itemView?.resources!!.getDimensionPixelOffset(R.dimen.height_490px)
            )
        } else {
            val textView =
                holder?.itemView?.findViewById<TextView>(R.id.ai_program_item_title)
            textView?.isSelected = false

            if (holder.itemView.isSelected) {
                holder?.itemView?.findViewById<TextView>(R.id.ai_program_item_title)
                    ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_ff_e5e5e5))
            } else {
                holder?.itemView?.findViewById<TextView>(R.id.ai_program_item_title)
                    ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_99_e5e5e5))
            }
        }
    }

    companion object {
        private const val TAG = "AiProgramListAdapter"
    }
}
