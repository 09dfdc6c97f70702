/*
 * Feeds content-show tracking for the match list from scroll callbacks. The shown and reported
 * flags live in the ItemScrollState objects that the layout passes in.
 */
package com.renrofen.plugin.details.view

import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.MatchBean

// Marks which items are laid out and reports each visible match once.
class RaceScheduleRightListMatchScrollListener(
    val count: Int,
    val items: List<RaceScheduleLayout.ItemScrollState>,
    val layout: RaceScheduleLayout,
    val list: List<MatchBean.Match>
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only the first count states are refreshed, so items must hold at least count entries. A
        // position with no view holder counts as not shown.
        for (i in 0 until count) {
            if (recyclerView.findViewHolderForAdapterPosition(i) != null) {
                items[i].setShown(true)
            } else {
                items[i].setShown(false)
            }
        }
        items.forEach {
            if(it.isShown && !it.isReported && it.position>=0){
                it.setReported(true)
                layout.trackContentShow(list,it.position,"racePlayPage"+"_content_content")
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

    }
}
