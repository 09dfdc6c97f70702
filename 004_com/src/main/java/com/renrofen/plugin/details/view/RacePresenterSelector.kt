/*
 * Chooses a presenter for each race schedule item by its runtime type. All four presenters share
 * one listener, and three of them also share one RaceScheduleObservable.
 */
package com.renrofen.plugin.details.view

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import tv.newtv.cboxtv.v2.widget.block.match.MatchEnd
import tv.newtv.cboxtv.v2.widget.block.match.MatchMoreV2
import tv.newtv.cboxtv.v2.widget.block.match.MatchSingle

class RacePresenterSelector(listener: RaceSelectionListener, observable: RaceScheduleObservable) :
    PresenterSelector() {
    /**
     * Keys 0 to 3 are all filled in init, so the !! in getPresenter cannot fail.
     */
    private val presenters = mutableMapOf<Int, Presenter>()

    init {
        presenters[0] = RaceMorePresenter(listener)
        presenters[2] = RaceItemPresenter(listener, observable)
        presenters[1] = RaceSinglePresenter(listener,observable)
        presenters[3] = RaceCompPresenter(listener,observable)
    }

    override fun getPresenter(item: Any?): Presenter {
        // Branches are tried in order, so an item matching several types goes to the first match.
        // Anything else, null included, uses RaceItemPresenter.
        return when (item) {
            is MatchMoreV2 -> presenters[0]
            is MatchEnd -> presenters[3]
            is MatchSingle -> presenters[1]
            else -> presenters[2]
        }!!
    }

    interface RaceSelectionListener {
        fun onItemClick2(item: Any?)
        fun onItemFocusChange(item: Any?, hasFocus: Boolean)
    }
}
