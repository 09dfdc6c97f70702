/*
 * Holds the tab list and publishes the selected tab's position as a state flow starting at 0.
 */
package com.renrofen.reservation

import com.renrofen.cms.bean.TabData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class ReservaContext{
    private val tabFlowDispatcher: MutableStateFlow<Int> = MutableStateFlow(0)
    val tabFlow:Flow<Int> = tabFlowDispatcher


    private var mTabList: List<TabData>? = null
    fun setTabDataList(data:List<TabData>){
        mTabList = data
    }

    fun updateSelectedTab(tabId: TabData) {
        // A tab missing from the list yields -1 from indexOf. Before setTabDataList is called, the
        // value is 0.
        tabFlowDispatcher.value = mTabList?.indexOf(tabId) ?: 0
    }


}
