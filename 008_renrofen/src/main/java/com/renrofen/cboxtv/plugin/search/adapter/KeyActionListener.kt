/*
 * Handles remote key presses on a content card and acts only on key-down. UP from the first row
 * and BACK go to onBackOrUp, and BACK also scrolls the list to the top. CENTER or ENTER reports a
 * click with the bound position and SubContent. Handled keys return true; other keys return false.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import androidx.recyclerview.widget.GridLayoutManager
import android.view.KeyEvent
import android.view.View

import com.renrofen.cms.bean.SubContent

internal class KeyActionListener(private val adapter: SearchResultAdapter, private val holder: ResultViewHolder, private val position: Int, private val subContent: SubContent) : View.OnKeyListener {

    override fun onKey(view: View?, i: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Number of items in the first row, derived from the grid span
            var spanCount = 6
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams is GridLayoutManager.LayoutParams) {
                // For example, spanSize 4 gives 3, so positions 0 to 2 treat UP as leaving the
                // list. If the params are not GridLayoutManager params, 6 is used.
                spanCount = 12 / layoutParams.spanSize
            }
            if (position < spanCount && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                adapter.listener?.onBackOrUp();
                return true
            }

            if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                adapter.listener?.onItemClick(position, subContent)
                return true
            }

            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                adapter.listener?.onBackOrUp()
                adapter.mRecyclerView?.scrollToPosition(0)
                return true
            }
        }

        return false
    }
}
