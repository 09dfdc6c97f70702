/*
 * A leanback Presenter that binds MatchSingle items to poster blocks and forwards their clicks and
 * focus changes to an optional listener. Each bound holder observes one shared
 * RaceScheduleObservable: it is added on bind and removed on unbind. When a RaceScheduleItemChange
 * is broadcast, every registered holder compares the change's data with its own item. It shows the
 * image tagged "yinlang" only on a match and hides it otherwise. On bind the same comparison is
 * made against the observable's lastChanged value.
 */
package com.renrofen.plugin.details.view

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.leanback.widget.Presenter

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.MatchBean
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import java.util.Observable
import java.util.Observer

import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.match.MatchSingle
import tv.newtv.sport.R

class RaceSinglePresenter(private val listener: RacePresenterSelector.RaceSelectionListener?,observable: RaceScheduleObservable) : Presenter() {
    /**
     * Shared by every holder this presenter creates, so one notification reaches all bound items.
     */
    private var scheduleObservable = observable
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.race_shedule_match_block_single_item, parent, false)
        return SingleItemViewHolder(view)
    }
    /**
     * Removing the holder here means a recycled holder gets no notifications until it is bound
     * again.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is SingleItemViewHolder) {
            scheduleObservable.deleteObserver(viewHolder)
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Other item or holder types are ignored, and their view is left as it was.
        if (item is MatchSingle && viewHolder is SingleItemViewHolder) {
            // java.util.Observable ignores an observer that is already registered, so rebinding
            // without an unbind does not add a duplicate. The indicator is set from the last
            // notified item on bind and changes again on the next notification.
            scheduleObservable.addObserver(viewHolder)
            viewHolder.bind(item)
        }
    }
    @NBSInstrumented
    inner class SingleItemViewHolder(view: View) :
        ViewHolder(view), View.OnClickListener, View.OnFocusChangeListener, Observer {
        private var matchSingle: MatchSingle? = null

        init {
            // Listeners are attached only when the inflated root is a StandardPosterView. With any
            // other root, clicks and focus are never forwarded.
            if (view is StandardPosterView) {
                view.setBlockOnCLickListener(this)
                view.setBlockOnFocusListener(this)
            }
        }

        fun bind(data: MatchSingle?) {
            matchSingle = data
            val view = this.view
            if (view is StandardPosterView) {
                view.setData(data?.data)
            }
            // The null check keeps an unset lastChanged from matching an item whose data is null.
            updateLiveIndicator(scheduleObservable.lastChanged != null && scheduleObservable.lastChanged == (data?.data))
        }

        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v,this)
            matchSingle?.data?.let {
                listener?.onItemClick2(it)
            }
            NBSActionInstrumentation.onClickEventExit()
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            matchSingle?.data?.let {
                listener?.onItemFocusChange(it, hasFocus)
            }
        }

        /**
         * Other argument types are ignored. A change for a different item hides this holder's
         * image, so the image moves to the holders whose data matches.
         */
        override fun update(o: Observable?, arg: Any?) {
            if (arg is RaceScheduleObservable.RaceScheduleItemChange) {
                val data = arg.data
                updateLiveIndicator(data == (matchSingle?.data))
            }
        }

        private fun updateLiveIndicator(shouldShow: Boolean) {
            // The image is looked up by tag on each call. If the layout has no view tagged
            // "yinlang", nothing happens.
            val imageView = view.findViewWithTag<ImageView>("yinlang")
            imageView?.apply {
                if (shouldShow) {
                    imageView.visibility = View.VISIBLE
                    // When GIFs are enabled, the animated drawable is loaded into the same view;
                    // otherwise the static icon is loaded.
                    if(SystemConfig.getLazyInstance().isGifEnabled()) {
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(imageView,imageView.context, tv.newtv.plugin.mainpage.R.drawable.yinlangrun).asGif())
                    }else{
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(imageView,imageView.context, tv.newtv.plugin.mainpage.R.drawable.yinlang_icon))
                    }
                } else {
                    imageView.visibility = View.GONE
                }
            }
        }
    }

}
