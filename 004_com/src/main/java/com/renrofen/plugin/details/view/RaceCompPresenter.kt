/*
 * Binds match blocks in a leanback row and shows a "yinlang" icon on the block whose match matches
 * the latest change in a shared RaceScheduleObservable. Each bound ItemViewHolder registers as an
 * Observer on bind and deregisters on unbind, so only holders that are currently bound react to
 * updates. On bind, the holder compares its match with lastChanged itself. After that, update()
 * toggles the icon from each RaceScheduleItemChange it receives. Clicks and focus changes on a
 * StandardPosterView are forwarded to the selection listener together with the match data.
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
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import java.util.Observable
import java.util.Observer
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.match.MatchEnd
import tv.newtv.sport.R

/**
 * scheduleObservable is shared by every holder this presenter creates. When selectorListener is
 * null, clicks and focus changes are dropped.
 */
class RaceCompPresenter(
    private val selectorListener: RacePresenterSelector.RaceSelectionListener?,
    private var scheduleObservable: RaceScheduleObservable
) :
    Presenter() {
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items that are not MatchEnd, or holders of another type, are neither bound nor
        // registered.
        if (item is MatchEnd && viewHolder is ItemViewHolder) {
            // The holder is registered before bind. java.util.Observable ignores an observer that
            // was already added, so rebinding does not register it twice.
            scheduleObservable.addObserver(viewHolder)
            viewHolder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.race_shedule_match_block_vs_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is ItemViewHolder) {
            // Without this, recycled holders would keep receiving updates for matches they no
            // longer show.
            scheduleObservable.deleteObserver(viewHolder)
        }
    }

    @NBSInstrumented
    inner class ItemViewHolder(view: View) : ViewHolder(view), View.OnClickListener, View.OnFocusChangeListener,
        Observer {

        private var matchItem: MatchEnd? = null

        /**
         * Returns early if the layout has no view tagged yinlang. When shown, the icon is a GIF if
         * SystemConfig allows GIFs and a static drawable otherwise; when hidden, GONE removes it
         * from layout.
         */
        private fun updateYinlangIcon(switchIcon: Boolean) {
            val yinlangIcon = view.findViewWithTag<ImageView>("yinlang") ?: return
            if (switchIcon) {
                yinlangIcon.visibility = View.VISIBLE

                if (SystemConfig.lazyInstance.isGifEnabled()) {
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            yinlangIcon,
                            yinlangIcon.context,
                            tv.newtv.plugin.mainpage.R.drawable.yinlangrun
                        ).asGif()
                    )
                } else {
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            yinlangIcon,
                            yinlangIcon.context,
                            tv.newtv.plugin.mainpage.R.drawable.yinlang_icon
                        )
                    )
                }


            } else {
                yinlangIcon.visibility = View.GONE
            }

        }

        init {
            // Views other than StandardPosterView get no click or focus listeners.
            if (view is StandardPosterView) {
                view.setBlockOnCLickListener(this)
                view.setBlockOnFocusListener(this)
            }
        }

        fun bind(data: MatchEnd?) {
            matchItem = data
            val view = view
            if (view is StandardPosterView) {
                view.setData(data?.data)
            }
            // The null check keeps the icon hidden before any change happens: with lastChanged
            // null and a MatchEnd whose data is null, plain equality alone would be true.
            updateYinlangIcon(scheduleObservable.lastChanged != null && scheduleObservable.lastChanged == data?.data)
        }

        /**
         * Clicks that arrive before bind, or on an item whose data is null, are ignored.
         */
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            val data = matchItem?.data
            if (data != null) {
                selectorListener?.onItemClick2(data)
            }
            NBSActionInstrumentation.onClickEventExit()
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            val data = matchItem?.data
            if (data != null) {
                selectorListener?.onItemFocusChange(data, hasFocus)
            }
        }

        /**
         * Other argument types are ignored. A change naming a different match hides the icon here,
         * so the icon follows each new change.
         */
        override fun update(observable: Observable?, arg: Any?) {
            if (arg is RaceScheduleObservable.RaceScheduleItemChange) {
                updateYinlangIcon(arg.data == matchItem?.data)
            }
        }

    }
}
