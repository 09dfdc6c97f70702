package com.renrofen.user.v2.view

import android.annotation.SuppressLint

import androidx.leanback.widget.ListRow

import com.renrofen.plugin.usercenter.v2.view.BasePresenterSelector
import com.renrofen.user.v2.listener.EventListener

/**
 * Row selector of the points home page: every ListRow is drawn by one TypeListRowPresenter with an
 * image header, and its items by PointProgramTaskPresenter.
 */
class ContentPresenterSelector : BasePresenterSelector {

    val listRowPresenterOne: TypeListRowPresenter = TypeListRowPresenter()

    @SuppressLint("RestrictedApi")
    constructor() : super() {

        // Turns off shadow, selection dimming and child foreground for these rows.
        listRowPresenterOne.shadowEnabled = false
        listRowPresenterOne.selectEffectEnabled = false
        listRowPresenterOne.isKeepChildForeground = false
        listRowPresenterOne.headerPresenter = ImageRowHeaderPresenter()

        addClassPresenter(
            ListRow::class.java,
            listRowPresenterOne,
            PointProgramTaskPresenter::class.java
        )

    }

    /**
     * Forwards to the single row presenter, so the listener applies to every ListRow this selector
     * serves.
     */
    fun setPointChangeListerer(listener: EventListener) {
        listRowPresenterOne.setPointsChangelistener(listener)
    }
}
