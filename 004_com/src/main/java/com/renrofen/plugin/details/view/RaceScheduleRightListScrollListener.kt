/*
 * Does the same visibility tracking as the match listener, but for a list of any item type, and
 * calls trackContentShow without a scene argument.
 */
package com.renrofen.plugin.details.view

import androidx.recyclerview.widget.RecyclerView

// Marks which items are laid out and reports each visible item once.
class RaceScheduleRightListScrollListener(
    val count: Int,
    val items: List<RaceScheduleLayout.ItemScrollState>,
    val layout: RaceScheduleLayout,
    val list: List<Any>
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        for (i in 0 until count) {
            if (recyclerView.findViewHolderForAdapterPosition(i) != null) {
                items[i].setShown(true)
            } else {
                items[i].setShown(false)
            }
        }
        items.forEach {
            // The reported flag is never cleared here, so scrolling an item out and back does not
            // report it again. A negative position is skipped.
            if(it.isShown && !it.isReported && it.position>=0){
                it.setReported(true)
                layout.trackContentShow(list,it.position)
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

    }
}
