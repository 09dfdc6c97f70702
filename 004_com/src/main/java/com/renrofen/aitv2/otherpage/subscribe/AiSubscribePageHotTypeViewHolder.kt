/*
 * Holds the three child views of one hot-type item, looked up once per inflated view so that later
 * binds do not search the layout again.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.aitv2.R

class AiSubscribePageHotTypeViewHolder(itemView: View) : Presenter.ViewHolder(itemView) {
    val dividingLine = itemView.findViewById<View>(R.id.ai_subscribe_page_hot_type_item_dividing_line)
    val name = itemView.findViewById<TextView>(R.id.ai_subscribe_page_hot_type_item_name)
    val mark = itemView.findViewById<ImageView>(R.id.ai_subscribe_page_hot_type_item_mark)
}
