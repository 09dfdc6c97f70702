package com.renrofen.plugin.details.view

import androidx.annotation.Keep
import com.renrofen.cms.bean.MatchBean
import java.util.Observable

class RaceScheduleObservable : Observable() {

    @Keep
    data class RaceScheduleItemChange(val data: MatchBean.Match?)

    /** The match of the last change, so a holder bound later can mark it as live. */
    var lastChanged: MatchBean.Match? = null
        private set

    fun notifyItemChanged(change: RaceScheduleItemChange?) {
        lastChanged = change?.data
        /**
         * java.util.Observable notifies nobody unless the changed flag is set first. A null change
         * is still broadcast.
         */
        setChanged()
        notifyObservers(change)
    }
}
