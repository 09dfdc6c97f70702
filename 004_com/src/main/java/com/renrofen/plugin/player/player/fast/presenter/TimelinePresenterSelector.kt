/*
 * Chooses the presenter for each timeline item. Headers go to one shared HeaderPresenter and every
 * other item to one shared ProgramPresenter built with isFast. setListener passes the listener on
 * to the program presenter only.
 */
package com.renrofen.plugin.player.player.fast.presenter

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.renrofen.cms.bean.HeaderTimelineItem
import com.renrofen.cms.bean.ProgramTimelineItem
import com.renrofen.plugin.player.player.fast.window.FastItemListener

class TimelinePresenterSelector(
    private val isFast: Boolean
) : PresenterSelector() {

	private val headerPresenter = HeaderPresenter()
	private val programPresenter = ProgramPresenter(isFast)

    private var listener: FastItemListener? = null

    fun setListener(listener: FastItemListener) {
        this.listener = listener
        programPresenter.setListener(listener)
    }

	/**
	 * Unknown item types also go to programPresenter.
	 */
	override fun getPresenter(item: Any): Presenter {
		return when (item) {
			is HeaderTimelineItem -> headerPresenter
			is ProgramTimelineItem -> programPresenter
			else -> programPresenter
		}
	}
}
