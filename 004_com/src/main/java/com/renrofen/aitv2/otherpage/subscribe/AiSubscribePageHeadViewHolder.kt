/*
 * Holds the avatar, name, delete and lock views of one subscription head item, looked up once from
 * the inflated layout so every bind reuses them.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.aitv2.R

class AiSubscribePageHeadViewHolder(view: View) : Presenter.ViewHolder(view) {

    val avatar: ImageView = view.findViewById(R.id.ai_subscribe_page_head_view_item_avatar)
    val name: TextView = view.findViewById(R.id.ai_subscribe_page_head_view_item_name)
    /**
     * Made visible only for optional subscriptions while manage mode is on.
     */
    val delete: ImageView = view.findViewById(R.id.ai_subscribe_page_head_view_item_delete)
    val lock: ImageView = view.findViewById(R.id.ai_subscribe_page_head_view_item_lock)
}
