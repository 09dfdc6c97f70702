/*
 * Shows a list of SearchBean names as tab cells and tracks which cell is drawn as selected. The
 * first time position 0 binds while pendingFocus is set, it is marked selected without taking real
 * focus. When a cell gains focus, it reports its position to SearchFocusChange, shows the
 * nine-patch focus background, hides its bottom marker and takes the highlight colour from the
 * previously selected holder. When a cell loses focus, it clears the background and shows the
 * marker again but keeps its colour, so the last focused tab stays marked.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.drawable.NinePatchDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cboxtv.plugin.search.R
import com.renrofen.cboxtv.plugin.search.SearchPlugin
import com.renrofen.cboxtv.plugin.search.b.SearchBean
import com.renrofen.cboxtv.plugin.search.listener.SearchFocusChange

@NBSInstrumented
class SearchAdapter(data: ArrayList<SearchBean>, searchFocusChange: SearchFocusChange) :
    RecyclerView.Adapter<SearchAdapter.ThemeViewHolder>() {

    private var items: ArrayList<SearchBean> = data
    private val focusChangeListener = searchFocusChange
    /**
     * The holder currently drawn in the highlight colour. It is compared by identity to decide
     * whether colours must move to another holder.
     */
    private var focusedHolder: ThemeViewHolder? = null
    var focusedView: View? = null
    var focusDrawable: NinePatchDrawable? = null
    var pendingFocus = true


    override fun onBindViewHolder(itemViewHolder: ThemeViewHolder, position: Int) {
        itemViewHolder.frameLayout.onFocusChangeListener = ThemeFocusListener(itemViewHolder, position)
        // pendingFocus is cleared here, so this initial selection happens only once even when
        // position 0 binds again later.
        if (pendingFocus && position == 0) {
            itemViewHolder.titleView.setTextColor(Color.parseColor("#6FD0FE"))
            itemViewHolder.focusBottom.visibility = View.VISIBLE
            focusedHolder = itemViewHolder
            pendingFocus = false
        }
        itemViewHolder.titleView.text = items[position].name
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ThemeViewHolder {
        val itemView = LayoutInflater.from(SearchPlugin.getAppInfo().application)
            .inflate(R.layout.item_search_recycler,viewGroup,false)
        // A fresh nine-patch drawable is decoded for every created holder and replaces the shared
        // focusDrawable, so every listener uses the latest one.
        val bitmap = NBSBitmapFactoryInstrumentation.decodeResource(itemView.resources, R.drawable.search_result_tab_focus)
        val ninePatchChunk = bitmap.ninePatchChunk
        val patch = NinePatch(bitmap, ninePatchChunk, null)
        focusDrawable = NinePatchDrawable(itemView.resources, patch)
        return ThemeViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ThemeFocusListener(
        private val holder: ThemeViewHolder,
        private val position: Int
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                focusedView = holder.itemView
                focusChangeListener.onSearchFocusChange(position)
                holder.focusBottom.visibility = View.GONE
                holder.titleView.background = focusDrawable
                // When the same holder regains focus, its colour is already highlighted, so only
                // the background and marker change.
                if (holder !== focusedHolder) {
                    focusedHolder?.titleView?.setTextColor(Color.parseColor("#40e5e5e5"))
                    focusedHolder?.focusBottom?.visibility = View.GONE
                    holder.titleView.setTextColor(Color.parseColor("#6FD0FE"))
                    focusedHolder = holder
                }
            } else {
                holder.titleView.background = null
                holder.focusBottom.visibility = View.VISIBLE
            }
        }
    }

    class ThemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val frameLayout: View = itemView.findViewById(R.id.id_frameLayout_search)
        val titleView: TextView = itemView.findViewById(R.id.id_search_theme_title)
        val focusBottom: ImageView = itemView.findViewById(R.id.id_search_theme_focus_bottom)
    }
}
