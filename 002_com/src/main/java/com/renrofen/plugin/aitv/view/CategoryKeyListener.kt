/*
 * Key handler for a category row. It saves every key-down code in adapter.keyCode so the focus
 * listener can read it, and decides which D-pad moves the default focus search may carry out.
 * Returning true consumes the key and keeps focus where it is; returning false lets the framework
 * move focus.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View

internal class CategoryKeyListener(private val adapter: CategoryListAdapter,
                                   private val position: Int) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {


        if (event!!.action == KeyEvent.ACTION_DOWN) {
            adapter.keyCode = keyCode

            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // On the last row, down is consumed so focus cannot leave the bottom of the
                    // list.
                    if (position == adapter.itemCount - 1) {
                        return true
                    } else {
                        val layoutManager = (adapter.recyclerView.layoutManager as LinearLayoutManager)
                        val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()

                        // The default move is allowed only when a later row is already fully
                        // visible; for example, at position 5 with the last fully visible row at
                        // 5, the key is consumed and focus stays on the row.
                        if (lastCompletelyVisibleItemPosition > position) {
                            return false
                        } else {
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (position == 0) {
                        return true
                    } else {
                        val layoutManager = (adapter.recyclerView.layoutManager as LinearLayoutManager)
                        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

                        if (firstCompletelyVisibleItemPosition < position) {
                            return false
                        } else {
                            return true
                        }
                    }
                }
                // Right is consumed on key down; entering the category happens on key up below.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // The listener is told only if one is set, but left is consumed either way.
                    adapter.listener?.let {
                        adapter.categories?.get(position)
                        it.onLeftEdgeReached()
                    }
                    return true
                }
            }
        } else if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            adapter.listener?.onCategoryEntered(adapter.categories?.get(position))
            return true
        }
        // Other keys and actions are not consumed, so normal handling goes on.
        return false
    }

}
