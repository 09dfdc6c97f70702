/*
 * Grid view holder that stores a bound item of type D and switches the topic_item text between
 * marquee scrolling while focused and end ellipsis otherwise.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.renrofen.libs.widget.GridViewHolder
import tv.newtv.plugin.mainpage.R

class Holder<D>(itemView: View) : GridViewHolder(itemView) {
    var data: D? = null
        private set
    var rightHintLine: TextView? = null
    /**
     * Looked up once at construction, so the item layout must contain a HighLightTextView with id
     * topic_item.
     */
    var topicItem: HighLightTextView = itemView.findViewById(R.id.topic_item)

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        super.onFocusChange(v, hasFocus)
        topicItem.ellipsize = if (hasFocus) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
        update(itemView)
    }

    fun update(data: D) {
        this.data = data
        update(itemView)
    }

    private fun update(view: View) {

    }
}
