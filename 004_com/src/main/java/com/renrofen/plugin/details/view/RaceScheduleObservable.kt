package com.renrofen.plugin.details.view

import androidx.annotation.Keep
import com.renrofen.cms.bean.MatchBean
import java.util.Observable

class RaceScheduleObservable : Observable() {

    @Keep
    data class RaceScheduleItemChange(val data: MatchBean.Match?)

    fun notifyItemChanged(change: RaceScheduleItemChange?) {
        /**
         * java.util.Observable notifies nobody unless the changed flag is set first. A null change
         * is still broadcast.
         */
        setChanged()
        notifyObservers(change)
    }
}
