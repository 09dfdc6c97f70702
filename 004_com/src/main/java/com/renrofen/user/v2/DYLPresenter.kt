/*
 * Leanback presenter that inflates one of two item layouts chosen by layoutType, binds each item
 * and the shared config response into the DYLListItem inside it, and reports focus changes of the
 * item view to a FocusChangeListener. Holders are reused, so onBindViewHolder sets the data and
 * the listener again on every bind.
 */
package com.renrofen.user.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.plugin.usercenter.v2.Pay.DYLConfigResponse
import com.renrofen.plugin.usercenter.v2.view.DYLListItem
import com.renrofen.user.loginpay.R

class DYLPresenter(
        private var focusListener: FocusChangeListener,
        private var layoutType: Int,
        private var response: DYLConfigResponse?) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val context = parent?.context

        // Only 2 selects the second layout; any other value, such as 0 or 1, falls back to the
        // first.
        val type = when (layoutType) {
            2 -> {
                R.layout.dyl_presenter_item_2
            }
            else -> {
                R.layout.dyl_presenter_item_1
            }
        }

        val root = LayoutInflater.from(context).inflate(type, parent, false)
        return DYLViewHolder(root)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is DYLViewHolder) {
            viewHolder.bind(item, layoutType, response)
            viewHolder.setFocusListener(focusListener)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    class DYLViewHolder(view: View) : ViewHolder(view), View.OnFocusChangeListener, View.OnClickListener {
        /**
         * Each chosen layout must contain a view tagged "item" of type DYLListItem.
         */
        private val listItem: DYLListItem = view.findViewWithTag("item")
        private var item: Any? = null

        private var focusListener: FocusChangeListener? = null

        init {
            view.onFocusChangeListener = this
            view.isFocusableInTouchMode = true
            view.setOnClickListener(this)
        }

        fun bind(data: Any?, layoutType: Int, response: DYLConfigResponse?) {
            this.item = data
            this.listItem.setData(data, layoutType, response)
        }

        fun setFocusListener(onFocusChangeListener: FocusChangeListener) {
            this.focusListener = onFocusChangeListener
        }

        override fun onClick(v: View?) {
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // The listener receives the most recently bound item before the list item updates its
            // own focus state.
            focusListener?.onFocusChange(hasFocus, item, listItem)
            listItem.focusChange(hasFocus)
        }
    }
}
