/*
 * Binds Media items into PlayerMediaViewHolder rows and reports each click and focus change to the
 * IRightMenuCallBack. The head image is a fixed drawable chosen by media type; for normal media
 * not from MORE, it is loaded from mediaCodeImg. selectedHolder is shared by all rows this
 * presenter binds, so focusing a new row hides the previous row's title. Unbinding resets the
 * title, focus state and play icon so a recycled holder starts plain.
 */
package com.renrofen.aitv2.player.presenter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.AnimHelper
import com.renrofen.aitv2.extension.hide
import com.renrofen.aitv2.extension.inflateLayout
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.extension.show2
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.room.SubscriberSourceType

/**
 * 描述：
 * - 播放器媒体列表项
 */
class PlayerMediaPresenter(private val callBack: IRightMenuCallBack<Media>) : Presenter() {

    var selectedHolder: PlayerMediaViewHolder? = null

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = parent.context.inflateLayout(R.layout.view_player_media_item, parent, false)
        return PlayerMediaViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val holder = viewHolder as PlayerMediaViewHolder
        val media = item as Media

        // The text is set on every bind, but whether the title shows is decided only by focus and
        // unbind.
        holder.titleText.text = media.mediaCode

        if (media.isPlaying) {
            holder.showPlayIcon()
        } else {
            holder.hidePlayIcon()
        }

        when (media.mediaType) {
            MediaType.RECOMMEND -> {
                holder.headImage.setImageResource(R.drawable.ai_panel_subscribe_recommend_bg)
            }
            MediaType.LOCAL -> {
                holder.headImage.setImageResource(R.drawable.ai_panel_subscribe_local_bg)
            }
            MediaType.NORMAL -> {
                when (media.subscriberSource) {
                    SubscriberSourceType.MORE -> {
                        holder.headImage.setImageResource(R.drawable.ai_panel_subscribe_more_bg)
                    }
                    else -> {
                        holder.headImage.loadImage(
                            media.mediaCodeImg,
                            R.drawable.ai_rectangle_poster_default_image_small,
                            R.drawable.ai_rectangle_poster_default_image_small
                        )
                    }
                }
            }
            else -> {
            }
        }

        // Applied after whichever image branch ran, including when no image is set.
        holder.headImage.scaleType = ImageView.ScaleType.FIT_XY
        // Listeners are replaced on each bind, so they always refer to the media currently bound.
        holder.itemView.setOnClickListener {
            callBack.onClick(media)
        }
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            callBack.onFocusChange(media, hasFocus)
            if (hasFocus) {
                // A holder that regains focus keeps its state; only a change of row hides and
                // deselects the old title.
                if (selectedHolder != holder) {
                    selectedHolder?.let {
                        it.titleText.hide()
                    }
                    selectedHolder?.titleText?.isSelected = false
                    selectedHolder = holder
                }
                holder.titleText.show2()
                holder.focusImage.isSelected = true
                holder.titleText.isSelected = true
                AnimHelper.animateFocus(holder.itemView)
            } else {
                holder.focusImage.isSelected = false
                AnimHelper.animateUnfocus(holder.itemView)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        val holder = viewHolder as PlayerMediaViewHolder
        holder.titleText.hide()
        holder.focusImage.isSelected = false
        holder.titleText.isSelected = false
        holder.hidePlayIcon()
    }

}
