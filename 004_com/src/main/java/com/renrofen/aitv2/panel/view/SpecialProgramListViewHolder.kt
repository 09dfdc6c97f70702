/*
 * Holds the image and title views of a special program list item, with its media avatar and media
 * title, looked up once when the holder is built.
 */
package com.renrofen.aitv2.panel.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.aitv2.R

class SpecialProgramListViewHolder(view: View) : Presenter.ViewHolder(view) {
    val programImage = view.findViewById<ImageView>(R.id.program_image)
    val programTitle = view.findViewById<TextView>(R.id.program_title)
    val mediaAvatar = view.findViewById<ImageView>(R.id.program_media_avatar)
    val mediaTitle = view.findViewById<TextView>(R.id.program_media_title)
}
