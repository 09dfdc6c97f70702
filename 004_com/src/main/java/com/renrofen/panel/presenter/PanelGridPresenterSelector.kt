/*
 * Chooses the presenter for each grid row from the layout registry. Each of the three known row
 * types passes its data's layout code to PanelLayoutRegistry.findItem and uses the presenter of
 * the returned item. If the row's data is null, the null code is passed to findItem unchanged. Any
 * other item, including null, gets the registry's default presenter.
 */
package com.renrofen.panel.presenter

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.renrofen.panel.PanelLayoutRegistry
import com.renrofen.panel.entity.AutoDataRow
import com.renrofen.panel.entity.MListRow
import com.renrofen.panel.entity.SpecialRow

class PanelGridPresenterSelector : PresenterSelector() {
    override fun getPresenter(item: Any?): Presenter {
        return when (item) {
            is AutoDataRow -> {
                val layoutCode = item.data?.layoutCode
                val layoutItem = PanelLayoutRegistry.findItem(layoutCode)
                layoutItem.presenter
            }
            is SpecialRow -> {
                val layoutCode = item.data?.layoutCode
                val layoutItem = PanelLayoutRegistry.findItem(layoutCode)
                layoutItem.presenter
            }
            is MListRow -> {
                val layoutCode = item.data?.layoutCode
                val layoutItem = PanelLayoutRegistry.findItem(layoutCode)
                layoutItem.presenter
            }
            else -> {
                PanelLayoutRegistry.defaultItem.presenter
            }
        }
    }
}
