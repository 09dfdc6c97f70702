/*
 * Leanback presenter for the reservation tab row that also acts as its own OnTabSelectedListener.
 * Each TabViewHolder reports focus gains on its title back to the presenter. The presenter records
 * that tab as selected, then, in a runnable posted to the row's parent, refreshes the previously
 * and newly selected items so their selected state is redrawn. The tab list, the adapter to
 * refresh and the initial selection come from setAdapter. Selection compares tabs with ==, so it
 * follows TabData equality.
 */
package com.renrofen.reservation.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter

import com.renrofen.cms.bean.TabData
import com.renrofen.log.TvLogHelper

import tv.newtv.cboxtv.v2.widget.menu.BottomLineTextView
import tv.newtv.plugin.mainpage.R

class TabPresenter : Presenter(),OnTabSelectedListener {
    class TabViewHolder(val itemView: View, private val listener: OnTabSelectedListener) : ViewHolder(itemView) {

        var tabTextView: BottomLineTextView? = null
        var divider: View? = null
        /**
         * Data from the latest onBindData, passed to the listener on focus; null before the first
         * bind.
         */
        private var mTabData: TabData? = null

        init {
            tabTextView = itemView.findViewById(R.id.id_search_theme_title)
            divider = itemView.findViewById(R.id.divider)

            // Only focus gains are reported; losing focus does not clear the selection.
            tabTextView?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    listener.onSelected(mTabData, this)
                }
            }
        }

        fun onBindData(data: TabData) {
            this.mTabData = data
            tabTextView?.text = data.name
            // Selected styling is read from the listener at bind time, so a change appears only
            // once the item is rebound.
            tabTextView?.isSelected = listener.isSelectedData(data)
        }

    }

    private var mTabList: List<TabData>? = null
    private var mAdapter: ArrayObjectAdapter? = null
    private var mSelectedTabData: TabData? = null

    override fun isSelectedData(tab: TabData?): Boolean {
        return tab == mSelectedTabData
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val tabData = item as TabData
        val position = mTabList?.indexOf(tabData)
        val holder: TabViewHolder = viewHolder as TabViewHolder
        holder.onBindData(tabData)
        val str: Int? = mTabList?.size
        TvLogHelper.debug("TabPresenter", "index = $position ,position =  ,size = $str ");
        // Every tab except the last gets a divider; with four tabs, indices 0 to 2 show it and
        // index 3 hides it. A null list, or an item not found (index -1), also shows it.
        if (position == null || position != (str?.minus(1) ?:0)) {
            holder.divider?.visibility = View.VISIBLE
        } else {
            holder.divider?.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_reservation_tab, parent, false)
        return TabViewHolder(view, this)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    fun setAdapter(tabAdapter: ArrayObjectAdapter?, tabList: List<TabData>?, focusIndex :Int) {
        this.mTabList = tabList
        this.mAdapter = tabAdapter
        // An out-of-range focusIndex leaves no tab selected.
        mSelectedTabData = tabList?.getOrNull(focusIndex)
    }

    override fun onSelected(tab: TabData?, holder: TabViewHolder) {
        // The old index is read before the selection is replaced, so that both the old and new
        // items can be refreshed.
        val previousIndex = mTabList?.indexOf(mSelectedTabData)
        mSelectedTabData = tab
        val newIndex = mTabList?.indexOf(tab)
        (holder.itemView.parent as ViewGroup).post {
            // A null index falls back to refreshing item 0.
            mAdapter?.notifyItemRangeChanged(previousIndex ?: 0, 1)
            mAdapter?.notifyItemRangeChanged(newIndex ?: 0, 1)
        }
    }
}
