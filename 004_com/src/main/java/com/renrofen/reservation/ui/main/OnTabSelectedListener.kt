/*
 * Lets tab views ask whether data is selected and report selections.
 */
package com.renrofen.reservation.ui.main

import com.renrofen.cms.bean.TabData

interface OnTabSelectedListener {
    fun isSelectedData(tab: TabData?): Boolean
    fun onSelected(tab: TabData?, tabViewHolder: TabPresenter.TabViewHolder)
}
