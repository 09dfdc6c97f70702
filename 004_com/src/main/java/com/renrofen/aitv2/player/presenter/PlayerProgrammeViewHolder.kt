/*
 * Holds the views of one programme row, each looked up once by id from the inflated item view, so
 * the presenter can fill them on every bind without searching again.
 */
package com.renrofen.aitv2.player.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.aitv2.R

/** 播放器右侧节目列表的Holder
 *
 */
class PlayerProgrammeViewHolder(itemView: View) : Presenter.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.id_programme_title)
    val time: TextView = itemView.findViewById(R.id.id_programme_time)
    val likeCount: TextView = itemView.findViewById(R.id.id_programme_like_count)
    val poster: ImageView = itemView.findViewById(R.id.id_programme_poster)
    val unit: TextView = itemView.findViewById(R.id.id_programme_unit)
    val topIcon: ImageView = itemView.findViewById(R.id.id_top_icon)
    val likeIcon: ImageView = itemView.findViewById(R.id.id_like_icon)
    /**
     * Shown for on-demand and seekable live items and hidden for live items, where the time field
     * carries the start instead.
     */
    val duration: TextView = itemView.findViewById(R.id.id_programme_duration)
}
