/*
 * Binds the left-column page entries and ties each bound row to a shared
 * SpecialThirtyThreeObservable. A row subscribes when bound and unsubscribes when unbound. When
 * postLeftItemChange fires, each bound row compares the posted data with its own by identity and
 * sets its container's activated state.
 */
package com.renrofen.plugin.special.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.Page
import com.renrofen.filter.views.RightLineLinearLayout
import com.renrofen.plugin.special.views.SpecialThirtyThreeObservable.LeftItemChange
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

class LeftSpecialPresenter(private var observable: SpecialThirtyThreeObservable) : Presenter() {
  override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
    val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_special_left, parent, false)
    return LeftViewHolder(itemView)
  }

  override fun onBindViewHolder(viewHolder: ViewHolder?, data: Any?) {
    if (viewHolder is LeftViewHolder) {
      // Subscribes before binding data; a row only reacts to posts made while it is bound.
      observable.addObserver(viewHolder)
      viewHolder.bindData(data)
    }
  }

  override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    if (viewHolder is LeftViewHolder) {
      observable.deleteObserver(viewHolder)
    }
  }

  private inner class LeftViewHolder(itemView: View?) : ViewHolder(itemView), Observer {
    /**
     * Compared by reference in update, so a post must carry the very object given to bindData.
     */
    private var boundData: Any? = null
    var topicTextView: TextView? = null
    var containerLayout: RightLineLinearLayout? = null

    init {
      containerLayout = itemView?.findViewById(R.id.topic_container)
      topicTextView = itemView?.findViewById(R.id.topic_item)
    }

    // Highlights the item whose data matches the selected left item
    override fun update(o: Observable?, arg: Any?) {
      if (arg is LeftItemChange) {
        // Every non-matching row is deactivated, so each post moves the highlight rather than
        // adding to it.
        containerLayout?.isActivated = arg.data === boundData
      }
    }

    fun bindData(data: Any?) {
      boundData = data
      // Only Page data sets a title; other types leave a recycled row's previous text in place.
      if (boundData is Page) {
        val page = boundData as Page
        topicTextView?.text = page.blockTitle
      }
    }
  }


}
