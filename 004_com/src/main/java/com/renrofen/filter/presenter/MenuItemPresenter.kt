/*
 * Leanback presenter for a category menu that marks one entry as activated and runs a marquee on
 * the title of the focused entry. The selection lives in the presenter as a single index, and the
 * ItemIndexProvider maps each bound item to its index so that onBindViewHolder can compare the
 * two. The activated flag is written only while binding, so a caller that changes the selection
 * through selectPosition or clearSelection must rebind the rows for the change to show.
 */
package com.renrofen.filter.presenter

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.CategoryNode
import tv.newtv.plugin.mainpage.R

 class MenuItemPresenter(val layoutId: Int, val delegate: ItemIndexProvider) : Presenter() {

    /**
     * Index of the activated entry; it is -1 after construction and after clearSelection.
     */
    private var selectedIndex: Int = -1

    interface ItemIndexProvider {
        /**
         * 获取某一项的序号
         */
        fun getItemIndex(data: Any?): Int
    }

    fun clearSelection() {
        selectedIndex = -1
    }

    /**
     * Returns false when the position is already selected, so the caller can skip a rebind; for
     * example, selecting 3 twice returns true and then false.
     */
    fun selectPosition(position: Int): Boolean {
        if (selectedIndex == position) {
            return false
        }
        selectedIndex = position

        return true
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, data: Any?) {
        if (viewHolder is MenuItemViewHolder) {
            viewHolder.bindData(data)
            // Activation is decided per item at bind time: with selectedIndex 2, only the item
            // that the provider maps to 2 is activated.
            viewHolder.view?.isActivated = selectedIndex == delegate.getItemIndex(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return MenuItemViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(layoutId,
                    parent, false))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is MenuItemViewHolder) {
            viewHolder.unBind()
        }
    }

    inner class MenuItemViewHolder(view: View) : Presenter.ViewHolder(view) {

        private val titleView = view.findViewById<TextView>(R.id.topic_item)

        init {

            // Focus switches the title between an endlessly looping marquee and a short label cut
            // off with an ellipsis.
            view.setOnFocusChangeListener { v, hasFocus ->
                titleView?.isSelected = hasFocus

                if (hasFocus) {
                    titleView?.ellipsize = TextUtils.TruncateAt.MARQUEE
                    titleView?.setHorizontallyScrolling(true)
                    titleView?.marqueeRepeatLimit = -1

                    // The available width leaves out the compound padding. For example, a width of
                    // 200 with 10 px of padding on each side leaves 180, so a title measuring 220
                    // is aligned left and its marquee starts at the first character, while a
                    // shorter title stays aligned right.
                    val textWidth =
                        (titleView.width - titleView.compoundPaddingLeft - titleView.compoundPaddingRight)
                    if (titleView.paint.measureText(titleView.text.toString()) > textWidth) {
                        titleView?.gravity = Gravity.LEFT
                    } else {
                        titleView?.gravity = Gravity.RIGHT
                    }

                } else {
                    // When focus is lost, the title goes back to an end ellipsis within four ems
                    // and is aligned right.
                    titleView?.ellipsize = TextUtils.TruncateAt.END
                    titleView?.maxEms = 4
                    titleView?.gravity = Gravity.RIGHT
                }
            }
        }

        fun unBind() {}


        fun bindData(data: Any?) {
            if (data is CategoryNode) {
                // Only CategoryNode titles are shown; any other data leaves the previous text in
                // place.
                titleView?.text = data.title
            }
        }
    }
}
