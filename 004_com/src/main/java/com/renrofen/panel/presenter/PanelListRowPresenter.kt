package com.renrofen.panel.presenter

import androidx.leanback.widget.ListRowPresenter

/**
 * The presenter of the panel's list rows (MListRow, AutoDataRow), whose items the row's
 * PanelItemBlockPresenter binds; its headers use BlockHeaderPresenter, as the special rows' do.
 * Written from its callers (PanelLayoutRegistry), as the repo lacks it.
 */
class PanelListRowPresenter : ListRowPresenter() {

    init {
        headerPresenter = BlockHeaderPresenter()
    }
}
