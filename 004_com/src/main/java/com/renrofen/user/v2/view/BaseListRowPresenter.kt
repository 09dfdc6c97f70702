/*
 * A ListRowPresenter that gives each row view holder the shared item click listener while it is
 * attached to the window and removes it on detach. When the property is null, neither hook changes
 * the holder's listener.
 */
package com.renrofen.user.v2.view

import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

open class BaseListRowPresenter : ListRowPresenter() {

    var onItemViewClickedListener: BaseOnItemViewClickedListener<*>? = null

    override fun onRowViewAttachedToWindow(vh: RowPresenter.ViewHolder) {
        super.onRowViewAttachedToWindow(vh)
        val listener = onItemViewClickedListener
        if (listener != null) vh.onItemViewClickedListener = listener
    }

    override fun onRowViewDetachedFromWindow(vh: RowPresenter.ViewHolder) {
        super.onRowViewDetachedFromWindow(vh)
        val listener = onItemViewClickedListener
        if (listener != null) vh.onItemViewClickedListener = null
    }
}
