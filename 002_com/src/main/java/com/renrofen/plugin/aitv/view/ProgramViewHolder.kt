/*
 * Holds a program row's view and finds its title and live-icon views once. If either view is
 * missing, creating the holder throws.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.plugin.player.R

class ProgramViewHolder(view: View):RecyclerView.ViewHolder(view) {
    val titleView:TextView = itemView.findViewById(R.id.ai_program_item_title)!!
    val liveImage:ImageView = itemView.findViewById(R.id.ai_program_item_live_img)!!
}
