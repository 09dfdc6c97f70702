/*
 * Caches the four child views of one subscribe-page media row, each looked up once per holder, so
 * that the presenter's onBindViewHolder can set the image, text and listeners without searching
 * the layout again.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter

import com.renrofen.aitv2.R

class AiSubscribePageMediaViewHolder(view: View) : Presenter.ViewHolder(view) {
    val avatar = view.findViewById<ImageView>(R.id.ai_subscribe_page_media_item_media_avatar)
    val name = view.findViewById<TextView>(R.id.ai_subscribe_page_media_item_media_name)
    val mediaArea = view.findViewById<ConstraintLayout>(R.id.ai_subscribe_page_media_item_media_area)
    val subscribeButton = view.findViewById<Button>(R.id.ai_subscribe_page_media_item_subscribe_button)
}
