/*
 * Fills the right column's rows with plain string titles; it keeps no selection state and does not
 * listen to the observable.
 */
package com.renrofen.plugin.special.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import tv.newtv.plugin.mainpage.R

class RightSpecialPresenter : Presenter() {
  override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
    val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_special_right_more, parent, false)
    return RightViewHolder(itemView)
  }

  override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
    // Non-string items leave a recycled row's previous title; the cast expects holders created by
    // onCreateViewHolder.
    if (item is String) {
      val titleView = (viewHolder as RightViewHolder).titleView
      titleView?.text = item
    }
  }

  /**
   * Nothing to release, since binding registers no observers here.
   */
  override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

  }

  private inner class RightViewHolder(itemView: View?) : ViewHolder(itemView) {
    var titleView: TextView? = null

    init {
      titleView = itemView?.findViewById(R.id.tv_title)
    }
  }
}
