/*
 * Renders episode cards for a Leanback row, showing each item's title, air-time line, badges,
 * poster and a "playing" indicator. The presenter inflates a card and hands binding and
 * attach/detach to an inner view holder. That holder finds its data source in DataSourceManager by
 * a timestamp read from its context. It registers itself as an Observer on that source and redraws
 * when live-state or play-change events arrive. The presenter's playingIndex is shared by all
 * holders: a PlayChange event updates it, and focus, click and bind logic compare each item's
 * index against it.
 */
package com.renrofen.plugin.usercenter.v2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libs.Libs
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.plugin.usercenter.v2.cctvspecial.data.DataSource
import com.renrofen.plugin.usercenter.v2.cctvspecial.data.DataSourceManager
import com.renrofen.plugin.usercenter.v2.listener.SplashCallback
import com.renrofen.plugin.usercenter.v2.watchstate.TimestampProvider
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.RippleView
import java.util.Observable
import java.util.Observer
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

/**
 * Takes an optional SplashCallback, stored in callback; nothing in this class calls it.
 */
class CCTVSpecialPresenter(initialCallback: SplashCallback?) : Presenter() {

    var callback: SplashCallback? = null

    // 用这个来表示当前位置，选集页面用
    var playingIndex: Int? = 0

    /**
     * Shared Glide options for every poster, using one folder drawable for both placeholder and
     * error so a failed load still shows a tile.
     */
    var requestOptions: RequestOptions

    fun updatePlayingIndex(index: Int?) {
        playingIndex = index
    }

    /**
     * Built once per presenter, so every holder reuses the same options object.
     */
    init {
        requestOptions = RequestOptions()
                .placeholder(R.drawable.block_poster_folder)
                .error(R.drawable.block_poster_folder)
        callback = initialCallback
    }

    /**
     * Items are passed through untyped; SpecialViewHolder.bindData ignores anything that is not a
     * TencentSubContent apart from observer registration.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is SpecialViewHolder) {
            viewHolder.bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_cctv_program, parent, false)
        return SpecialViewHolder(view)
    }

    /**
     * Cancels the poster load for the recycled view so a late image cannot land on a card rebound
     * to another item.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        (viewHolder as? SpecialViewHolder)?.posterView?.run {
            ImageLoader.clear(context, this)
        }
    }

    /**
     * Attach and detach refresh the playing indicator, because playingIndex may have changed while
     * the view was off screen.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder?) {
        super.onViewAttachedToWindow(holder)
        if (holder is SpecialViewHolder) {
            holder.onAttach()
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder?) {
        super.onViewDetachedFromWindow(holder)
        if (holder is SpecialViewHolder) {
            holder.onDetach()
        }
    }

    /**
     * Implements Observer so the data source can push per-item state changes straight to the
     * visible card.
     */
    @NBSInstrumented
    private inner class SpecialViewHolder(view: View) : Presenter.ViewHolder(view), View.OnClickListener,
            Observer {

        val titleView: TextView? = view.findViewById<TextView>(R.id.tv_title)
        val updateTitleView: TextView? = view.findViewById<TextView>(R.id.update_title)

        val sensorsRecView: View = view.findViewById<View>(R.id.sensors_rec)
        val timeView: TextView? = view.findViewById<TextView>(R.id.time)
        val posterView: ImageView? = view.findViewById<ImageView>(R.id.id_poster)
        val scriptContainer: ScaleRelativeLayout? = view.findViewById<ScaleRelativeLayout>(R.id.script_container)
        val playingView: View? = view.findViewById<View>(R.id.iv_playing)
        val cornerView: View? = view.findViewById<View>(R.id.item_corner)
        val statusView: View? = view.findViewById<View>(R.id.unputon)
        val rippleView: RippleView? = view.findViewById<RippleView>(R.id.float_ripple)
        /**
         * Last item given to bindData; update() and onClick read it to match events against this
         * card.
         */
        private var boundData: Any? = null
        /**
         * Key into DataSourceManager, taken from the context when it implements TimestampProvider
         * and otherwise 0, so holders under one context share a source.
         */
        private var sourceId: Long = 0L

        /**
         * Draws focus state. A focused card always shows playingView, with the playing background
         * only when its index equals playingIndex. An unfocused card keeps the indicator only if
         * it is the playing item and hides it otherwise. The ripple starts on focus gain and stops
         * on loss.
         */
        private fun handleFocusChange(holder: SpecialViewHolder, presenter: CCTVSpecialPresenter, v: View, hasFocus: Boolean) {
            holder.scriptContainer?.isSelected = hasFocus
            val content = holder.boundData as? TencentSubContent
            if (hasFocus) {
                // A null playingIndex means no item counts as playing, so every card takes the
                // default branch.
                if (content != null && presenter.playingIndex != null && content.index == presenter.playingIndex) {
                    holder.playingView?.setBackgroundResource(R.drawable.cell_focus_play_v2)
                    holder.rippleView?.setSelect(true)
                } else {
                    holder.rippleView?.setSelect(false)
                    holder.playingView?.setBackgroundResource(R.drawable.cell_focus_play_default_v2)
                }
                holder.rippleView?.start(FocusResource.getRippleColor(0))
                holder.playingView?.setVisibility(View.VISIBLE)
            } else {
                if (content != null && presenter.playingIndex != null && content.index == presenter.playingIndex) {
                    holder.playingView?.setBackgroundResource(R.drawable.cell_focus_play_v2)
                    holder.playingView?.setVisibility(View.VISIBLE)
                    holder.rippleView?.setSelect(true)
                } else {
                    holder.playingView?.setBackgroundResource(0)
                    holder.rippleView?.setSelect(false)
                    holder.playingView?.setVisibility(View.INVISIBLE)
                }
                holder.rippleView?.stop()
            }
        }

        /**
         * The click listener sits on scriptContainer rather than the root view, so clicks come
         * only through that container.
         */
        init {
            if (view.context is TimestampProvider) {
                sourceId = (view.context as TimestampProvider).getTimestamp()
            }
            scriptContainer?.setOnClickListener(this)
            titleView?.isEnabled = true
        }

        /**
         * Binds the item and, when observable is true, registers this holder with the data source.
         * update() calls back with false so a redraw does not register again.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(data: Any?, observable: Boolean? = true) {
            val presenter = this@CCTVSpecialPresenter
            val holder = this
            scriptContainer?.setFocusScaleView(view)
            // The listener is reset on each bind so it always reads the holder's current
            // boundData.
            scriptContainer?.setOnFocusChangeListener { v, hasFocus ->
                handleFocusChange(holder, presenter, v, hasFocus)
            }

            boundData = data
            boundData?.run {
                if (this is TencentSubContent) {
                    // The playing item's title is disabled. For example, with playingIndex 3, item
                    // 3 gets isEnabled false and item 4 gets true.
                    titleView?.isEnabled = playingIndex == null || index != playingIndex

                    // The source may hold a display name under the "tpName" extend key. The item's
                    // own title is used when that is missing or empty.
                    val tpName = DataSourceManager.getInstance().getSource(sourceId)?.findPlayItem(index.toString())
                    var videoText = tpName?.data?.extend?.get("tpName")
                    if (videoText.isNullOrEmpty()) {
                        videoText = title
                    }
                    // State 5 is kept as given. Any other state is replaced by the source's
                    // getItemState, falling back to 0 when there is no source or it returns null.
                    if (state != 5) {
                        val playState = DataSourceManager.getInstance().getSource(sourceId)?.getItemState(this as Any, index.toString())
                        state = playState ?: 0
                    }
                    val stateTemp = state

                    // The recommendation marker is hidden on index 0 even for recommended items.
                    if ("recommend" == recommend && index != 0) {
                        sensorsRecView.visibility = View.VISIBLE
                    } else {
                        sensorsRecView.visibility = View.GONE
                    }
                    TvLogHelper.debug("TAGCCTVSpecialActivity", "set videoText=" + titleView?.text + " index=" + index)
                    // vipFlag "1" or "3" selects vip_d, "4" selects ff_d, and any other value
                    // clears the corner.
                    when (vipFlag) {
                        "1", "3" -> cornerView?.setBackgroundResource(R.drawable.vip_d)
                        "4" -> cornerView?.setBackgroundResource(R.drawable.ff_d)
                        else -> cornerView?.setBackgroundResource(0)
                    }
                    // States 1–4 each set their own status badge, fill the air-time line and build
                    // the title from videoText. State 5 and unknown states use recentMsg and the
                    // raw title instead. Only the else branch picks pic496x280; every numbered
                    // state uses tcHImg.
                    val imageUrl = when (stateTemp) {
                        1 -> {
                            statusView?.setBackgroundResource(R.drawable.cctv_no_start)
                            bindAirTime(this)
                            bindTitle(videoText, this)
                            tcHImg
                        }
                        2 -> {
                            // In state 2 the back_look badge appears only in debug builds; release
                            // builds clear the badge.
                            if (Libs.get().isDebug()) {
                                statusView?.setBackgroundResource(R.drawable.back_look)
                            } else {
                                statusView?.setBackgroundResource(0)
                            }
                            bindAirTime(this)
                            bindTitle(videoText, this)
                            tcHImg
                        }
                        3 -> {
                            statusView?.setBackgroundResource(R.drawable.cctv_will_start)
                            bindAirTime(this)
                            bindTitle(videoText, this)
                            tcHImg
                        }
                        4 -> {
                            statusView?.setBackgroundResource(R.drawable.cctv_now_run)
                            bindAirTime(this)
                            bindTitle(videoText, this)
                            tcHImg
                        }
                        5 -> {
                            statusView?.setBackgroundResource(R.drawable.unputon)
                            updateTitleView?.text = recentMsg
                            bindTitle(title, this)
                            tcHImg
                        }
                        else -> {
                            statusView?.setBackgroundResource(0)
                            updateTitleView?.text = recentMsg
                            bindTitle(title, this)
                            pic496x280
                        }
                    }

                    // An empty pick falls back to tcHImg, so for the else branch an empty
                    // pic496x280 still gets the other image.
                    val imageUrlTemp = if (imageUrl.isNullOrEmpty()) {
                        tcHImg
                    } else {
                        imageUrl
                    }

                    TvLogHelper.debug("CCTVCCTVCCTVCCTVCCTV", "bindData:$index $imageUrlTemp")
                    posterView?.run {
                        Glide.with(this)
                                .load(imageUrlTemp)
                                .apply(presenter.requestOptions)
                                .into(this)
                    }
                }
            }
            // Registration happens even when data is not a TencentSubContent, as long as the
            // source exists.
            if (observable == true) {
                val source = DataSourceManager.getInstance().getSource(sourceId)
                source?.updateObserver(data, this)
            }
        }

        /**
         * Live items (subscriptionType "1") with an air time show a relative date after the label.
         * Everything else shows airTime as stored.
         */
        private fun bindAirTime(data: TencentSubContent) {
            val programAirTime: String? = data.programAirTime
            val isLive = data.subscriptionType == "1"
            if (isLive && !programAirTime.isNullOrEmpty()) {
                updateTitleView?.text = "播出时间 " + DateUtils.formatRelativeDate(programAirTime)
            } else {
                updateTitleView?.text = data.airTime
            }
        }

        /**
         * Builds "channel tcName title", dropping tcName when the title already contains it and
         * stripping literal "null" left by null fields. For channel "A", tcName "B": title "B 2"
         * gives "A B 2", title "Ep 2" gives "A B Ep 2", and an empty title gives "A B". With
         * channel null and an empty title, the result is " B".
         */
        public fun bindTitle(title: String?, data: TencentSubContent) {
            val videoText: String? = if (title.isNullOrEmpty()) {
                "${data.channelName} ${data.tcName}".replace("null", "")
            } else {
                if (!data.tcName.isNullOrEmpty() && title.contains(data.tcName)) {
                    "${data.channelName} $title".replace("null", "")
                } else {
                    "${data.channelName} ${data.tcName} $title".replace("null", "")
                }
            }
            titleView?.text = videoText
        }

        /**
         * Only the playing item forces the indicator and ripple visible. Other items clear the
         * background but keep their current visibility.
         */
        fun onAttach() {
            (boundData as? TencentSubContent)?.run {
                if (index == playingIndex) {
                    playingView?.visibility = View.VISIBLE
                    rippleView?.visibility = View.VISIBLE
                    playingView?.setBackgroundResource(R.drawable.cell_focus_play_v2)
                    rippleView?.setSelect(true)
                } else {
                    rippleView?.setSelect(false)
                    playingView?.setBackgroundResource(0)
                }
            }
        }

        /**
         * The click body is wrapped by the instrumentation enter/exit calls.
         */
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            val source = DataSourceManager.getInstance().getSource(sourceId)
            TvLogHelper.debug("TAGCCTVSpecialActivity", "onClick: " + source)
            (boundData as? TencentSubContent)?.run {
                val indx = index
                // Clicking the item already playing does nothing. Any other item asks the source
                // to switch to it, passing true, and the resulting PlayChange event updates the
                // cards.
                if (playingIndex == null || indx != playingIndex) {
                    TvLogHelper.debug("TAGCCTVSpecialActivity", "onClick: mIndex:" + index)
                    DataSourceManager.getInstance().getSource(sourceId)?.changeItem(boundData, true)
                }
            }
            NBSActionInstrumentation.onClickEventExit()
        }

        /**
         * Clears the playing visuals without changing visibility, so onAttach or a later event has
         * to restore them.
         */
        fun onDetach() {
            rippleView?.setSelect(false)
            playingView?.setBackgroundResource(0)
        }

        /**
         * Each live event maps to a fixed state: LiveStartTarget gives 4, LiveWillStartTarget 3,
         * LiveUnStart 1, and LiveBack or LiveEndTarget 0. The card redraws only when its index as
         * a string equals the event id. Rebinding with false avoids registering again.
         */
        override fun update(o: Observable?, arg: Any?) {
            if (arg is DataSource.LiveStartTarget) {
                TvLogHelper.debug("TAGCCTVSpecialActivity", "LiveStartTarget(id=${arg.id} extend=${arg.data?.extend})")
                // The index is compared as text. When boundData is not a TencentSubContent, the
                // left side becomes the string "null".
                if ((boundData as? TencentSubContent)?.index.toString() == arg.id) {
                    ((boundData as? TencentSubContent)?.run {
                        state = 4
                        bindData(this, false)
                    })
                }
            } else if (arg is DataSource.LiveBack) {
                TvLogHelper.debug("TAGCCTVSpecialActivity", "LiveBack(id=${arg.id})")
                if ((boundData as? TencentSubContent)?.index.toString() == arg.id) {
                    ((boundData as? TencentSubContent)?.run {
                        state = 0
                        bindData(this, false)
                    })
                }
            } else if (arg is DataSource.LiveEndTarget) {
                TvLogHelper.debug("TAGCCTVSpecialActivity", "LiveEndTarget(id=${arg.id})")
                if ((boundData as? TencentSubContent)?.index.toString() == arg.id) {
                    ((boundData as? TencentSubContent)?.run {
                        state = 0
                        bindData(this, false)
                    })
                }
            } else if (arg is DataSource.LiveWillStartTarget) {
                TvLogHelper.debug("TAGCCTVSpecialActivity", "LiveWillStartTarget(id=${arg.id} extend=${arg.data?.extend})")
                if ((boundData as? TencentSubContent)?.index.toString() == arg.id) {
                    ((boundData as? TencentSubContent)?.run {
                        state = 3
                        bindData(this, false)
                    })
                }
            } else if (arg is DataSource.LiveUnStart) {
                TvLogHelper.debug("TAGCCTVSpecialActivity", "LiveUnStart(id=${arg.id} extend=${arg.data?.extend})")
                if ((boundData as? TencentSubContent)?.index.toString() == arg.id) {
                    ((boundData as? TencentSubContent)?.run {
                        state = 1
                        bindData(this, false)
                    })
                }
            } else if (arg is DataSource.StateChange) {
                // StateChange copies the state from the event. bindData keeps that value only when
                // it is 5; any other state is read again from the source.
                if ((boundData as? TencentSubContent)?.index.toString() == arg.id) {
                    TvLogHelper.debug("TAGCCTVSpecialActivity", "StateChange(state=${arg.state})")
                    (boundData as? TencentSubContent)?.run {
                        state = arg.state
                        bindData(boundData, false)
                    }
                }
            } else if (arg is DataSource.PlayChange) {
                // Every bound holder receives PlayChange, so each one writes the same new index
                // into the shared presenter and then repaints only its own card.
                if (boundData != null) {
                    (arg.data as? TencentSubContent)?.run {
                        if (boundData is TencentSubContent) {
                            TvLogHelper.debug("TAGCCTVSpecialActivity", "PlayChange(index=${index})")
                            val presenter = this@CCTVSpecialPresenter
                            presenter.updatePlayingIndex(index)
                            (boundData as? TencentSubContent)?.run {
                                // Updates enabled state and indicator the same way bindData and
                                // onAttach do, without a full rebind.
                                titleView?.isEnabled = presenter.playingIndex == null || index != presenter.playingIndex
                                if (presenter.playingIndex == index) {
                                    playingView?.visibility = View.VISIBLE
                                    rippleView?.visibility = View.VISIBLE
                                    playingView?.setBackgroundResource(R.drawable.cell_focus_play_v2)
                                    rippleView?.setSelect(true)
                                } else {
                                    rippleView?.setSelect(false)
                                    // A card that is no longer playing but still focused keeps the
                                    // default focus background. An unfocused one clears the
                                    // background and hides its ripple.
                                    if (null != scriptContainer && scriptContainer.hasFocus()) {
                                        playingView?.setBackgroundResource(R.drawable.cell_focus_play_default_v2)
                                    } else {
                                        playingView?.setBackgroundResource(0)
                                        rippleView?.visibility = View.INVISIBLE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
