/*
 * Adapter for the rank tab strip: setData supplies the tabs, each bound row shows its title, and a
 * focus listener restyles the row as focus enters or leaves it. The focus styling sits in a
 * companion function that takes the adapter as a parameter, because a companion has no adapter
 * instance. That function reads the adapter's gridView to decide whether the tab that lost focus
 * keeps its selection marker.
 */
package com.renrofen.plugin.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.rank.bean.RankTabBean
import com.renrofen.plugin.rank.views.RankListVerticalGridView

import tv.newtv.plugin.mainpage.R

class TabAdapter(private var context: Context?, private var gridView: RankListVerticalGridView?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TAG = "TabAdapter"

        /**
         * On focus loss the select_img marker is shown only when gridView holds focus, so moving
         * from a tab into the list keeps that tab marked. Moving to another tab leaves the marker
         * as it was.
         */
        private fun onTabFocusChanged(viewHolder: RecyclerView.ViewHolder, adapter: TabAdapter, v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                (viewHolder as TabViewHolder).titleView?.setTextColor(viewHolder.itemView.resources.getColor(R.color.color_1A1A1A))
                v?.findViewById<LinearLayout>(R.id.rank_tab_bg)?.isSelected = true
                v?.findViewById<ImageView>(R.id.select_img)?.visibility = View.GONE
            } else {
                (viewHolder as TabViewHolder).titleView?.setTextColor(viewHolder.itemView.resources.getColor(R.color.color_90_E5E5E5))
                v?.findViewById<LinearLayout>(R.id.rank_tab_bg)?.isSelected = false
                if (adapter.gridView?.hasFocus() == true) {
                    v?.findViewById<ImageView>(R.id.select_img)?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Empty until setData is called, so getItemCount returns 0.
     */
    private var tabList: List<RankTabBean> = ArrayList()
    private var selectedPosition:Int = 0
    override fun getItemCount(): Int = tabList.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder !is TabViewHolder) {
            TvLogHelper.error(TAG, "item is not RankTabBean")
            return
        }
        viewHolder.titleView?.text = tabList[position].title
        // Set on every bind, replacing the listener left from the row's previous position.
        viewHolder.itemView.setOnFocusChangeListener { v, hasFocus -> onTabFocusChanged(viewHolder, this, v, hasFocus) }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TabViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank_tab, parent, false))
    }

    /**
     * Replaces the list reference only and does not notify the adapter, so callers must refresh it
     * for the new tabs to appear.
     */
    fun setData(tablist: List<RankTabBean>) {
        tabList = tablist
    }

    fun setSelectedPosition(position:Int) {
        selectedPosition = position
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView? = null

        init {
            titleView = itemView.findViewById(R.id.tab_title)
        }

    }
}
