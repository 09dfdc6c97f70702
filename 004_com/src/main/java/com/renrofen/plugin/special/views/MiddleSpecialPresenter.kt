/*
 * Binds string titles in the middle column and shows a play icon on the row matching the latest
 * MiddleItemChange. Rows subscribe to the shared observable on bind and leave it on unbind, so
 * only bound rows react. Matching is by reference, not equality.
 */
package com.renrofen.plugin.special.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.plugin.special.views.SpecialThirtyThreeObservable.MiddleItemChange
import com.renrofen.view.RippleView
import java.util.Observable
import java.util.Observer
import tv.newtv.plugin.mainpage.R

class MiddleSpecialPresenter(private var observable: SpecialThirtyThreeObservable) : Presenter() {

  override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
    val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_special_middle_more, parent, false)
    return MiddleViewHolder(itemView)
  }

  override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
    if (viewHolder is MiddleViewHolder) {
      // Registered before the data is bound; posts made while the row is unbound never reach it.
      observable.addObserver(viewHolder)
      viewHolder.bindData(item)
    }
  }

  override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    if (viewHolder is MiddleViewHolder) {
      observable.deleteObserver(viewHolder)
    }
  }

  private inner class MiddleViewHolder(itemView: View?) : ViewHolder(itemView), Observer {
    var titleTextView: TextView? = null
    var playIconView: RippleView? = null
    private var boundData: Any? = null

    init {
      titleTextView = itemView?.findViewById(R.id.title_text)
      playIconView = itemView?.findViewById(R.id.play_icon)
    }

    fun bindData(data: Any?) {
      boundData = data
      // Non-string data is still kept for matching but leaves the title unchanged.
      if (data is String) {
        titleTextView?.text = data
      }
    }

    // Shows the play icon only on the item matching the selected middle item
    override fun update(o: Observable?, arg: Any?) {
      if (arg is MiddleItemChange) {
        // Needs the same instance: an equal copy hides the icon, while a null post matches rows
        // bound with null.
        if (arg.data === boundData) {
          playIconView?.visibility = View.VISIBLE
        } else {
          playIconView?.visibility = View.GONE
        }
      }
    }
  }
}
