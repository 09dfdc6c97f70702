/*
 * Grid adapter for the row of search tab names, and also its own focus and click handler. It keeps
 * one selected position and the holder currently drawn as selected. Binding marks the holder at
 * selectPosition. Gaining focus moves that mark to the focused holder and reports the new index to
 * SearchFocusChange.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.renrofen.cboxtv.plugin.search.listener.SearchFocusChange
import com.renrofen.cms.bean.SearchTabDataItem
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.GridViewHolder

import tv.newtv.cboxtv.AppContext
import tv.newtv.plugin.mainpage.R

class SearchItemAdapter(data: List<SearchTabDataItem>, private val searchFocusChange: SearchFocusChange) : GridAdapter<SearchItemAdapter.ItemViewHolder, SearchTabDataItem>(true), GridActionHandle<SearchItemAdapter.ItemViewHolder, SearchTabDataItem> {

    private var data = data

    /**
     * Registering itself means the GridAdapter's item callbacks, such as onItemFocusChange and
     * onItemClick, arrive in this class.
     */
    init {
        setGridActionHandle(this)
    }

    override fun getData(): List<SearchTabDataItem>? {
        return this.data
    }

    override fun getFocusId(): Int {
        return R.id.id_search_theme_title
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private var currentItem: ItemViewHolder? = null

    /**
     * Only the holder at selectPosition is marked selected and remembered as currentItem. Every
     * other bound holder is cleared, so a recycled view does not keep a stale highlight.
     */
    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, i: Int) {
        if (i == selectPosition) {
            itemViewHolder.itemView?.isSelected = true
            currentItem = itemViewHolder
        } else {
            itemViewHolder.itemView?.isSelected = false
        }
        itemViewHolder.title.text = data[i].name
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(AppContext.getContext5()).inflate(R.layout.item_search_recycler, viewGroup, false))
    }

    override fun onItemClick(holder: ItemViewHolder, data: SearchTabDataItem?) {

    }

    /**
     * Losing focus changes nothing, so the last focused tab stays selected. For example, with
     * selectPosition 2, focusing tab 0 sets selectPosition to 0 and calls the listener with 0. It
     * then clears tab 2's selected flag and selects tab 0.
     */
    override fun onItemFocusChange(holder: ItemViewHolder, gainFocus: Boolean, data: SearchTabDataItem?) {
        if (gainFocus) {
            selectPosition = holder.position
            lastFocusView = holder.itemView
            searchFocusChange.onSearchFocusChange(selectPosition)
            if (holder !== currentItem) {
                currentItem?.itemView?.isSelected = false
                holder.itemView.isSelected = true
                currentItem = holder
            }
        }
    }

    override fun useFocusInsteadOfClick(): Boolean {
        return true
    }

    /**
     * Starts at 0, so the first tab is drawn selected on the first bind.
     */
    var selectPosition = 0

    /**
     * Only focus changes in this class write it; outside code can only read it.
     */
    var lastFocusView: View? = null
        private set

    class ItemViewHolder : GridViewHolder {
        constructor(itemView: View) : super(itemView)

        var title: TextView = itemView.findViewById(R.id.id_search_theme_title)
    }
}
