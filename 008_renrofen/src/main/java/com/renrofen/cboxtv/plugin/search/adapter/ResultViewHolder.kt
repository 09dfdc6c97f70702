/*
 * Holds the views of one search result cell, each looked up once by id or by tag when the holder
 * is created. It also keeps the poster-holder value and the SubContent bound to the cell. Every
 * view field is nullable, so a layout without that view just leaves the field null.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.cboxtv.plugin.search.R
import com.renrofen.cboxtv.plugin.search.view.FloatTitle
import com.renrofen.cboxtv.plugin.search.view.HighLightTextView
import com.renrofen.cboxtv.plugin.search.view.LightningView
import com.renrofen.cms.bean.SubContent

class ResultViewHolder(itemView: View, var mPosterHolder: Int)
    : RecyclerView.ViewHolder(itemView) {

    val floatTitle: FloatTitle? = itemView.findViewById(R.id.float_title_view)
    val lightningView: LightningView? = itemView.findViewWithTag("lightview")
    val searchModule: ViewGroup? = itemView.findViewById(R.id.id_module_view_search)

    val poster: ImageView? = itemView.findViewWithTag("cell_poster")
    val focusView: View? = itemView.findViewWithTag("cell_focus")
    val titleView: HighLightTextView? = itemView.findViewWithTag("cell_title")
    val timeView: TextView? = itemView.findViewById(R.id.time)

    /**
     * Null until a caller assigns the content shown in this cell.
     */
    var subContent: SubContent? = null

}
