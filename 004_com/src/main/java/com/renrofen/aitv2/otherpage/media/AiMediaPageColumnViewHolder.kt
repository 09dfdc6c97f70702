/*
 * Caches a column item's image and title views, and restyles the title whenever the item gains or
 * loses focus.
 */
package com.renrofen.aitv2.otherpage.media

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrofen.aitv2.R
import com.renrofen.aitv2.globel.FocusHelper

class AiMediaPageColumnViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.ai_media_column_item_image)
    val titleView: TextView = view.findViewById(R.id.ai_media_column_item_title)

    init {
        // On focus the title is selected and turns black, and FocusHelper.focusIn runs; losing
        // focus reverses all three steps with white text and focusOut.
        view.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                titleView.isSelected = true
                titleView.setTextColor(Color.BLACK)
                FocusHelper.focusIn(view)
            } else {
                titleView.isSelected = false
                titleView.setTextColor(Color.WHITE)
                FocusHelper.focusOut(view)
            }
        }
    }
}
