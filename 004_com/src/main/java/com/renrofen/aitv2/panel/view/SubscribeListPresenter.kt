/*
 * Binds Media items into subscribe list cells. It inflates the item layout, sets the name text to
 * the media code, and picks the avatar and background from the subscriber source and, for the
 * DEFAULT source, from the media type. Local and recommend entries get fixed artwork, while normal
 * and optional entries load mediaCodeImg with the default avatar as fallback. More entries get
 * fixed artwork, and manager entries get no avatar. A focus listener attached on each bind shows
 * the name only while a normal, non-more entry has focus.
 */
package com.renrofen.aitv2.panel.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.loadImage
import com.renrofen.aitv2.globel.FocusHelper
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.aitv2.room.Media
import com.renrofen.aitv2.room.MediaType
import com.renrofen.aitv2.room.SubscriberSourceType

class SubscribeListPresenter : Presenter() {

    /**
     * Captured from the parent in onCreateViewHolder and then used to look up drawables during
     * binding; while it is null, the fixed-avatar branches set a null drawable.
     */
    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.ai_panel_subscribe_item, parent, false)
        return SubscribeListViewHolder(view)
    }

    /**
     * Only logs; the focus listener set while binding stays on the view until the next bind
     * replaces it.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        Logger2.log("AiPanelSubscribeListView", "onUnbindViewHolder: ")
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val holder = viewHolder as SubscribeListViewHolder
        val subscriber = item as Media
        holder.name.text = subscriber.mediaCode
        // Every branch sets both avatar and background so a recycled view does not keep the
        // previous item's look; for DEFAULT, the inner when decides by mediaType.
        when (subscriber.subscriberSource) {
            SubscriberSourceType.DEFAULT -> {
                when (subscriber.mediaType) {
                    MediaType.LOCAL -> {
                        //本地节目
                        holder.avatar.setImageDrawable(
                                context?.resources?.getDrawable(R.drawable.ai_panel_subscribe_local_bg))
                        holder.view.setBackgroundResource(
                                R.drawable.ai_panel_subscriber_local_item_bg)
                    }
                    MediaType.RECOMMEND -> {
                        //推荐节目
                        holder.avatar.setImageDrawable(context?.resources?.getDrawable(R.drawable.ai_panel_subscribe_recommend_bg))
                        holder.view.setBackgroundResource(R.drawable.ai_panel_subscriber_recommend_item_bg)
                    }
                    MediaType.NORMAL -> {
                        holder.avatar.loadImage(subscriber.mediaCodeImg,
                                R.drawable.ai_media_default_avatar,
                                R.drawable.ai_media_default_avatar)
                        holder.view.setBackgroundResource(R.drawable.ai_panel_subscriber_normal_item_bg)
                    }
                }
            }
            SubscriberSourceType.OPTIONAL -> {
                holder.avatar.loadImage(subscriber.mediaCodeImg,
                        R.drawable.ai_media_default_avatar,
                        R.drawable.ai_media_default_avatar)
                holder.view.setBackgroundResource(R.drawable.ai_panel_subscriber_normal_item_bg)
            }
            SubscriberSourceType.MORE -> {
                holder.avatar.setImageDrawable(
                        context?.resources?.getDrawable(R.drawable.ai_panel_subscribe_more_bg))
                holder.view.setBackgroundResource(R.drawable.ai_panel_subscriber_normal_item_bg)
            }
            SubscriberSourceType.MANAGER -> {
                // Clears the avatar so a recycled view shows no earlier image.
                holder.avatar.setImageDrawable(null)
                holder.view.setBackgroundResource(R.drawable.ai_panel_subscriber_normal_item_bg)
            }
        }
        // Replaces any earlier listener on this view. Gaining focus reveals and selects the name
        // only for NORMAL entries not from MORE, so a focused LOCAL entry stays nameless; losing
        // focus always hides and deselects it.
        holder.view.setOnFocusChangeListener { _, hasFocus ->
            FocusHelper.onFocusChange(holder.view, hasFocus)
            if (hasFocus) {
                if (subscriber.mediaType == MediaType.NORMAL && subscriber.subscriberSource != SubscriberSourceType.MORE) {
                    holder.name.isSelected = true
                    holder.name.visibility = View.VISIBLE
                }
            } else {
                holder.name.isSelected = false
                holder.name.visibility = View.GONE
            }
        }
    }
}
