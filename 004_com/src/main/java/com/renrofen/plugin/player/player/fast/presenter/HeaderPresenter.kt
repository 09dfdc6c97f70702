/*
 * Leanback presenter that renders timeline header items as non-focusable rows showing each item's
 * title.
 */
package com.renrofen.plugin.player.player.fast.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.HeaderTimelineItem

/**
 * 时间片标题Presenter
 */
class HeaderPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_header, parent, false).apply {
                    // Clearing focusability lets D-pad navigation pass over header rows instead of
                    // stopping on them.
                    isFocusable = false
                    isFocusableInTouchMode = false
                })
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Items must be HeaderTimelineItem; any other type throws ClassCastException here.
        val headerItem = item as HeaderTimelineItem

        val dateText = viewHolder.view.findViewById<TextView>(R.id.tv_date_header)
        dateText.text = headerItem.title
    }

    /**
     * Nothing to release, since binding only sets text.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

}
