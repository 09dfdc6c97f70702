/*
 * Base RecyclerView holder for search rows; subclasses implement bind, which may receive a null
 * item.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.renrofen.cms.bean.ISearchData

abstract class AbsSearchViewHolder<T : ISearchData>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(data: T?)
}
