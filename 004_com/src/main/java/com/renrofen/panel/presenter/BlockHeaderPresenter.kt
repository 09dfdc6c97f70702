/*
 * Binds a leanback row header as either a text title or a title image, plus an optional icon.
 * onCreateViewHolder inflates the title-icon layout and wraps it in HeaderViewHolder, which looks
 * up its three views once. onBindViewHolder lets the base class bind first and then calls bindData
 * with the row. bindData reads the row's header item and stops unless it is an MHeaderItem. It
 * then picks text or image by whether the image string is empty, and falls back to the name text
 * if the image load fails.
 */
package com.renrofen.panel.presenter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.panel.entity.MHeaderItem
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class BlockHeaderPresenter : RowHeaderPresenter() {

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        super.onBindViewHolder(viewHolder, item)
        if (viewHolder is HeaderViewHolder) {
            viewHolder.bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val item = LayoutInflater.from(parent?.context)
            .inflate(R.layout.lb_title_icon_layout, parent, false)
        return HeaderViewHolder(item)
    }

    /**
     * Caches the title, icon and image views once per holder; the safe calls below allow for a
     * layout that lacks one of these ids.
     */
    inner class HeaderViewHolder(view: View) : RowHeaderPresenter.ViewHolder(view) {
        private val titleView = view.findViewById<TextView>(R.id.id_module_title)
        private val iconView = view.findViewById<ImageView>(R.id.id_module_title_icon)
        private val imageView = view.findViewById<ImageView>(R.id.id_module_title_image)

        fun bindData(data: Any?) {
            val item = data?.run {
                (data as Row).headerItem
            }
            if (item !is MHeaderItem) {
                return
            }
            // An empty or null image string selects plain text mode; the same variable is reused
            // further down for the icon string.
            var title = item.image
            if (title.isNullOrEmpty()) {
                imageView?.visibility = View.GONE
                titleView?.text = item.name
                titleView?.visibility = View.VISIBLE
            } else {
                // The title text is emptied while the image loads, and which of the two views ends
                // up visible is decided only by the callback below.
                titleView?.text = ""
                ImageLoader.loadImage {
                    context = view.context
                    source = item.image
                    imageView = this@HeaderViewHolder.imageView
                    callback = object : LoadCallback<Drawable> {
                        override fun onSuccess(res: Drawable?) {
                            titleView?.visibility = View.GONE
                            this@HeaderViewHolder.imageView?.visibility = View.VISIBLE
                        }

                        // A failed load falls back to the same text mode used when the image
                        // string is empty, showing the item's name.
                        override fun onFailed(errDrawable: Drawable?) {
                            this@HeaderViewHolder.imageView?.visibility = View.GONE
                            titleView?.visibility = View.VISIBLE
                            titleView?.text = item.name
                        }
                    }
                }
            }
            // The icon loads independently of the title image. When the icon is empty, iconView
            // is hidden.
            title = item.icon
            if (!title.isNullOrEmpty()) {
                ImageLoader.loadImage {
                    context = view.context
                    source = item.icon
                    imageView = iconView
                    callback = object : LoadCallback<Drawable> {
                        override fun onSuccess(res: Drawable?) {
                            iconView?.visibility = View.VISIBLE
                        }

                        override fun onFailed(errDrawable: Drawable?) {
                            iconView?.visibility = View.GONE
                        }
                    }
                }
            } else {
                iconView?.visibility = View.GONE
            }
        }
    }
}
