/*
 * Holds one item-click listener for the whole presenter, copies it onto each row's view holder
 * when the row attaches to the window, and clears it on detach. While the listener is null,
 * holders are left untouched on both events.
 */
package com.renrofen.plugin.usercenter.v2.view

import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

open class BaseListRowPresenter : ListRowPresenter() {

    var onItemViewClickedListener: BaseOnItemViewClickedListener<*>? = null

    override fun onRowViewAttachedToWindow(vh: RowPresenter.ViewHolder) {
        super.onRowViewAttachedToWindow(vh)
        if (onItemViewClickedListener != null) {
            vh.onItemViewClickedListener = onItemViewClickedListener
        }
    }

    override fun onRowViewDetachedFromWindow(vh: RowPresenter.ViewHolder) {
        super.onRowViewDetachedFromWindow(vh)
        if (onItemViewClickedListener != null) {
            vh.onItemViewClickedListener = null
        }

    }
}
