/*
 * Draws a section heading: the search_split_line layout is the row view, and when the item is a
 * TitleBean and that root view is a TextView, it shows the title; otherwise the view stays as
 * inflated.
 */
package com.renrofen.user.v2.sub.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.libs.uc.UserCenterPageBean.TitleBean
import com.renrofen.user.R

class HistoryTitlePresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.search_split_line, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        val textView = viewHolder?.view
        if (item is TitleBean && textView is TextView) {
            textView.text = item.title
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }
}
