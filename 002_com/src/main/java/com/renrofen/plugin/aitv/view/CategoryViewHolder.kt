/*
 * Holds a category row's title text, live-status icon and selected-marker image, looked up once
 * from the item view when the holder is created.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.plugin.player.R

class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    internal val titleView: TextView = itemView.findViewById<TextView>(R.id.ai_category_item_title)
    internal val liveImageView: ImageView = itemView.findViewById<ImageView>(R.id.ai_category_item_live_img)
    private val selectedImageView: ImageView = itemView.findViewById<ImageView>(R.id.ai_category_item_selected_img)
}
