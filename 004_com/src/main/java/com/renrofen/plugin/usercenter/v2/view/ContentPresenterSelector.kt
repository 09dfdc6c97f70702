/*
 * Sets up one TypeListRowPresenter with shadow, select effect and child foreground turned off and
 * an image row header. It registers that presenter for ListRow items together with
 * PointProgramTaskPresenter through addClassPresenter. setPointChangeListerer passes a points
 * listener to that single row presenter.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.annotation.SuppressLint

import androidx.leanback.widget.ListRow

import com.renrofen.plugin.usercenter.v2.listener.PointsChangeListener
import com.renrofen.user.v2.view.ImageRowHeaderPresenter

class ContentPresenterSelector : BasePresenterSelector {

    val listRowPresenterOne: TypeListRowPresenter = TypeListRowPresenter()

    @SuppressLint("RestrictedApi")
    constructor() : super() {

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

    fun setPointChangeListerer(listener: PointsChangeListener) {
        listRowPresenterOne.setPointsChangelistener(listener)
    }
}
