/*
 * Holds a channel row's view and looks up its title and selected-marker views once, when the
 * holder is created.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.plugin.player.R

class ChannelViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
    val titleView:TextView = itemView.findViewById(R.id.ai_channel_item_title)
    private val selectedImage:ImageView = itemView.findViewById(R.id.ai_channel_item_selected_img)
}
