/*
 * Caches the title and live-image views of one AI program list row, found once when the holder is
 * created.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.cboxtv.R

class AiProgramListVH(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = itemView.findViewById(R.id.ai_program_item_title)

    val liveImg: ImageView = itemView.findViewById(R.id.ai_program_item_live_img)
}
