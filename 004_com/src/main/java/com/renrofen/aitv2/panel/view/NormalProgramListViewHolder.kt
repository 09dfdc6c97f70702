/*
 * Caches the views of one normal programme item, found once when the holder is created, so each
 * bind reuses them instead of searching the layout again.
 */
package com.renrofen.aitv2.panel.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.aitv2.R

class NormalProgramListViewHolder(view: View) : Presenter.ViewHolder(view) {

    val topImage = view.findViewById<ImageView>(R.id.program_item_top)
    val programImage = view.findViewById<ImageView>(R.id.program_image)
    val titleView = view.findViewById<TextView>(R.id.program_title)
    val labelsView = view.findViewById<AiPanelProgramLabelsView>(R.id.program_labels_view)
}
