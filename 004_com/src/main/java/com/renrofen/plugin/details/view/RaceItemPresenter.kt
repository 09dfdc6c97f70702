/*
 * Binds MatchNormal schedule items into inflated poster blocks and keeps the indicator in step
 * with a shared RaceScheduleObservable. Each holder registers as an observer when bound and is
 * removed when unbound, so a notifyItemChanged reaches every bound holder. Each holder then shows
 * the indicator only when the changed match equals its own data. Holders bound after a change read
 * lastChanged instead, so they start in the right state. Clicks and focus changes on the block go
 * to the RaceSelectionListener with the item's data.
 */
package com.renrofen.plugin.details.view

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.details.view.RacePresenterSelector.RaceSelectionListener
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import java.util.Observable
import java.util.Observer
import tv.newtv.cboxtv.PageDisplay
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.match.MatchNormal
import tv.newtv.sport.R

class RaceItemPresenter(private val listener: RaceSelectionListener?, private val observable: RaceScheduleObservable) :
    Presenter() {

    inner class ItemViewHolder(view: View) : ViewHolder(view), View.OnClickListener, View.OnFocusChangeListener,
        Observer {

        /**
         * Set on each bind and read by click, focus and update, so all three act on the holder's
         * current item after it is recycled.
         */
        private var item: MatchNormal? = null

        init {
            if (view is StandardPosterView) {
                view.setBlockOnCLickListener(this)
                view.setBlockOnFocusListener(this)
            }
        }

        // Shows or hides the sound-wave indicator tagged "yinlang" inside the item view.
        private fun setYinlangVisible(visible: Boolean) {
            // If the layout has no view with that tag, nothing happens. Each show reloads the
            // drawable, animated when SystemConfig has GIFs enabled and static otherwise.
            view.findViewWithTag<ImageView>("yinlang")?.run {
                if (visible) {
                    visibility = View.VISIBLE
                    if (SystemConfig.getLazyInstance().isGifEnabled()) {
                        ImageLoader.loadImage(
                            IImageLoader.Builder<Drawable>(this, context, tv.newtv.plugin.mainpage.R.drawable.yinlangrun).asGif()
                        )
                    } else {
                        ImageLoader.loadImage(
                            IImageLoader.Builder<Drawable>(this, context, tv.newtv.plugin.mainpage.R.drawable.yinlang_icon)
                        )
                    }
                } else {
                    visibility = View.GONE
                }

            }
        }

        fun bind(data: MatchNormal?) {
            item = data
            if (view is StandardPosterView) {
                (view as PageDisplay).setData(data?.data)
            }
            // The null check stops an item with no data from showing the indicator before any
            // change. With lastChanged null and data?.data null, the bare equality alone would be
            // true.
            setYinlangVisible(observable.lastChanged != null && observable.lastChanged == data?.data)
        }

        override fun onClick(v: View?) {
            item?.data?.run {
                listener?.onItemClick2(this)
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            item?.data?.run {
                listener?.onItemFocusChange(this, hasFocus)
            }
        }

        override fun update(o: Observable?, arg: Any?) {
            if (arg is RaceScheduleObservable.RaceScheduleItemChange) {
                // Every registered holder runs this for each change, so the holder whose data
                // equals the new match shows the indicator and all others hide theirs. Other
                // argument types are ignored.
                setYinlangVisible((arg.data == item?.data))
            }
        }
    }

    override fun onBindViewHolder(vh: ViewHolder?, item: Any?) {
        if (item !is MatchNormal) {
            return
        }

        if (vh is ItemViewHolder) {
            // java.util.Observable ignores an observer that is already registered, so rebinding a
            // holder does not add it twice. Registering before bind lets later changes reach it.
            observable.addObserver(vh)
            vh.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.race_shedule_match_block_item, parent, false)
        )
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is ItemViewHolder) {
            observable.deleteObserver(viewHolder)
        }
    }
}
