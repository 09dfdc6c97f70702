/*
 * Leanback presenter that inflates the item_reservation_empty layout for each row and ignores the
 * bound item, so every row shows only what that layout itself contains.
 */
package com.renrofen.user.v2.sub.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import tv.newtv.plugin.mainpage.R

/**
 * 列表为空时显示的 view
 */
class HistoryEmptyPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_reservation_empty, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
