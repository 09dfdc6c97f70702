package com.renrofen.user.v2.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter

import tv.newtv.plugin.mainpage.R

/**
 * @ClassName ImageRowHeaderPresenter
 */
@SuppressLint("RestrictedApi")
class ImageRowHeaderPresenter @JvmOverloads constructor(
        private val mLayoutResourceId: Int = R.layout.lb_img_row_header,
        animateSelect: Boolean = false
) : RowHeaderPresenter(mLayoutResourceId, animateSelect) {

    /**
     * Writes the row's header title into the view with id row_header instead of the default title view,
     * and hides the header view when the row has no header item.
     *
     * @param viewHolder
     * @param item
     */
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // The item must be a Row. Anything else throws ClassCastException.
        val headerItem = (item as Row).headerItem
        if (headerItem == null) {
            // Clear the view when there's no header
            if (viewHolder.view.findViewById<View>(R.id.row_header) != null) {
                // User may provide their own title text view
                val titleView = viewHolder.view.findViewById<TextView>(R.id.row_header)
                titleView?.text = null
            }
            viewHolder.view.contentDescription = null
            // The header is hidden with GONE rather than blanked, so rows without a header take no
            // header space.
            viewHolder.view.visibility = View.GONE
        } else {
            // A layout without row_header still gets its content description and visibility set.
            if (viewHolder.view.findViewById<View>(R.id.row_header) != null) {
                // User may provide their own title text view
                val titleView = viewHolder.view.findViewById<TextView>(R.id.row_header)
                titleView?.text = headerItem.name
            }
            viewHolder.view.contentDescription = headerItem.contentDescription
            viewHolder.view.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        // Inflates the layout given to the constructor, lb_img_row_header by default.
        val view = LayoutInflater.from(parent.context).inflate(mLayoutResourceId, parent, false)
        return HeadViewHolder(view)
    }

    /**
     * Adds nothing over RowHeaderPresenter.ViewHolder.
     */
    class HeadViewHolder(view: View?) : RowHeaderPresenter.ViewHolder(view)
}
