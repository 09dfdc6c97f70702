/*
 * Holds the views of one media row, each looked up once by id from itemView, and keeps the play
 * icon private so callers can only show or hide it.
 */
package com.renrofen.aitv2.player.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.hide
import com.renrofen.aitv2.extension.show2 as show

class PlayerMediaViewHolder(
    val itemView: View
) : Presenter.ViewHolder(itemView) {

    val headImage: ImageView = itemView.findViewById(R.id.id_media_head)
    val focusImage: ImageView = itemView.findViewById(R.id.id_media_focus)
    val titleText: TextView = itemView.findViewById(R.id.id_media_title)
    private val playImage: ImageView = itemView.findViewById(R.id.id_media_play)

    fun showPlayIcon() {
        // show is the show2 extension, imported under an alias.
        playImage.show()
    }

    fun hidePlayIcon() {
        playImage.hide()
    }
}
