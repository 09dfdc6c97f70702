/*
 * Leanback presenter for plain text rows in the middle search column. Subclasses choose the layout
 * through inflateLayoutId. onCreateViewHolder inflates that layout into the parent without
 * attaching it, and wraps it in SearchMiddleTitleViewHolder.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.cboxtv.plugin.search.bean.SearchTextBean
import com.renrofen.libs.widget.DefaultViewHolder

abstract class BaseSearchMiddleTextPresenter : Presenter() {

    /**
     * Sets text only when all three hold: the holder is this presenter's own type, the root view
     * is a TextView, and the item is a SearchTextBean. Otherwise the view is left untouched.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (viewHolder is SearchMiddleTitleViewHolder) {
            val itemView = viewHolder.itemView
            if (itemView is TextView && item is SearchTextBean) {
                itemView.text = item.title
            }
        }

    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(inflateLayoutId(), parent, false)
        return SearchMiddleTitleViewHolder(inflate)
    }

    abstract fun inflateLayoutId(): Int

    class SearchMiddleTitleViewHolder(view: View) : DefaultViewHolder(view)
}
