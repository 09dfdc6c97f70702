/*
 * Builds the paging tabs above a programme list, one tab for each block of episodes, and styles
 * them by focus and selection. loadPages splits a total count into ranges and works in two modes.
 * A page size of exactly 10 gives 0-based tabs labelled with episode names. Any other size gives
 * 1-based tabs labelled with numbers. A click stores the tab as selected and passes its index and
 * the page size to the NavFocusListener, so the caller can load that block.
 */
package com.garrora.ai21.player.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garrora.ai21.R
import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.bean.PreviousNav
import com.garrora.ai21.ktx.animateFocusIn
import com.garrora.ai21.ktx.animateFocusOut
import com.garrora.ai21.ktx.setTextColorRes
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.GridAdapter as LeanbackAdapter
import com.renrofen.libs.widget.GridActionHandle as LeanbackAdapterCallback
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.view.TypeFaceTextView

class PlayerPreviousNavAdapter : LeanbackAdapter<PlayerPreviousNavAdapter.MyHolder, PreviousNav>(true), LeanbackAdapterCallback<PlayerPreviousNavAdapter.MyHolder, PreviousNav> {
    companion object {
        const val TAG = "PlayerPreviousNavAdapter"
    }

    private var navListener: NavFocusListener? = null
    var navItems: MutableList<PreviousNav> = ArrayList()
    /**
     * Holds the size last passed to loadPages; a click reports it to the listener.
     */
    var pageSize: Int = 10

    init {
        setGridActionHandle(this)
    }

    fun setNavListener(iPreviousNavListener: NavFocusListener) {
        navListener = iPreviousNavListener
    }

    override fun getData(): List<PreviousNav>? {
        return navItems
    }

    override fun getItemCount(): Int {
        return navItems.size
    }

    override fun getFocusId(): Int {
        return R.id.focus_container
    }

    /**
     * Uses a 0-based start and an exclusive end. For start 0 and end 10, the label is
     * data[0].episode-data[9].episode. A one-item range returns only data[end-1].episode.
     */
    private fun buildRangeLabel(data: List<PlayerProgramme>, start: Int, end: Int): String {
        var startLabel = "$start"
        var endLabel = "$end"
        val span = end - start
        try {
            if (span == 1) {
                return data[end - 1].episode
            }
            startLabel = data[start].episode
            endLabel = data[end - 1].episode
        } catch (e: Exception) {
            Logger2.error(TAG, "======往期样式1的选集出问题了")
        }
        return String.format("%s-%s", startLabel, endLabel)
    }

    fun loadPages(originProgrammes: List<PlayerProgramme>, total: Int, pageSize: Int) {
        navItems.clear()
        this.pageSize = pageSize
        // Worked example: total 25 gives the ranges 0–10, 10–20 and 20–25, which are stored as
        // pages "0", "10" and "20".
        if (pageSize == 10) {
            var page = 0
            while (page < total) {
                var end = page + pageSize
                if (end > total) {
                    end = total
                }
                navItems.add(PreviousNav(buildRangeLabel(originProgrammes, page, end), "$page"))
                page = end
            }
        } else {
            // Inclusive 1-based ranges: total 25 with size 12 gives "1-12", "13-24" and "25". A
            // range holding a single number shows only that number.
            var page = 1
            while (page <= total) {
                var end = page + pageSize - 1
                if (end > total) {
                    end = total
                }

                val showText = if (page == end) {
                    "$page"
                } else {
                    "$page-$end"
                }
                navItems.add(PreviousNav(showText, "$page"))
                page = end + 1
            }
        }

        notifyDataSetChanged()

    }

    /**
     * Clamps a negative selection, such as -1, to 0 so that callers can index the first tab.
     */
    fun getSafeSelectedPosition(): Int {
        return Math.max(selectedPosition, 0)
    }

    override fun onBindViewHolder(viewHolder: MyHolder, position: Int) {
        if (navItems.size == 0) return
        //导航
        viewHolder.episodeView?.setText(navItems[position].page)
        updateItemFocus(viewHolder)

    }

    private fun updateItemFocus(item: MyHolder) {
        if (item.itemView.hasFocus()) {
            item.episodeView?.setTextColorRes(R.color.ai21_setview_title_focuse)
            item.itemView.setBackgroundResource(R.drawable.ai21_setview_focuse_bg)
        } else {
            if (isSelectedHolder(item)) {
                item.episodeView?.setTextColorRes(R.color.ai21_setview_title_unfocus_selected)
                item.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
            } else {
                item.episodeView?.setTextColorRes(R.color.ai21_setview_title_unfocus)
                item.itemView.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): MyHolder {
        val view = LayoutInflater.from(viewGroup!!.context).inflate(R.layout.item_style_selection, viewGroup, false)
        return MyHolder(view)
    }

    /**
     * Updates selectedPosition before notifying the listener, so the listener sees the new
     * selection.
     */
    override fun onItemClick(item: MyHolder, data: PreviousNav?) {
        selectedPosition = item.position
        navListener?.onNavFocusChange(item.position, pageSize)
    }

    override fun onItemFocusChange(item: MyHolder, hasFocus: Boolean, data: PreviousNav?) {
        if (hasFocus) {
            item.itemView.animateFocusIn()
        } else {
            item.itemView.animateFocusOut()
        }
        updateItemFocus(item)
    }

    class MyHolder(itemView: View?) : GridViewHolder(itemView!!) {
        var episodeView: TypeFaceTextView? = itemView!!.findViewById(R.id.tv_style_episode)
    }

    /**
     * Writes selectedPosition only when the index differs from the current one; neither path
     * rebinds any holder.
     */
    fun selectIndex(index: Int) {
        if (index == selectedPosition) {
            Logger2.debug(TAG, "======导航选中index===${index}")
            return
        } else {
            Logger2.debug(TAG, "======导航选中index333===${index}")
            selectedPosition = index
        }
    }

    fun getNavItemsView(): List<PreviousNav> {
        return navItems
    }

    fun getCirculable(): Boolean {
        return true
    }

    fun isSelectable(): Boolean {
        return true;
    }
}
