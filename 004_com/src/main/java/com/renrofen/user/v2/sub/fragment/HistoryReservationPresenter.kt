/*
 * Renders history and reservation cards for a Leanback row. onCreateViewHolder inflates the card,
 * and onBindViewHolder passes Bean items to bind, which fills the title, score, episode text, play
 * time and poster and attaches a click handler to moduleView. A click reports a tracking event
 * through reportTrack, then builds a Bundle that ActionRouter.dispatchBundle uses to open the
 * content. The view holder listens for focus on the whole card and swaps the floating title bar
 * and poster animation against the resting title and subtitle.
 */
package com.renrofen.user.v2.sub.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.uc.UserCenterPageBean.Bean
import com.renrofen.log.TvLogHelper
import com.renrofen.playback.ActionRouter
import com.renrofen.plugin.details.util.EventTracker
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.user.j0.TitleSpanHelper
import com.renrofen.view.onItemGetFocus
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.views.custom.BlockTitleBar
import tv.newtv.cboxtv.views.custom.LightningView
import tv.newtv.plugin.mainpage.R
import org.json.JSONObject

/**
 * 历史 / 预约
 */
class HistoryReservationPresenter : Presenter() {

    companion object{
        const val TAG = "HistoryReservationPresenter"

        /**
         * Reports the click first, then routes. bean supplies the content and action types, and
         * entity supplies the id used for both content_uuid and page_uuid; bind passes the same
         * Bean as both.
         */
        private fun onItemClick(
                viewHolder: HistoryReservationViewHolder,
                bean: Bean,
                entity: Bean,
                presenter: HistoryReservationPresenter,
                view: View?
        ) {
            viewHolder.itemView.setOnClickListener { onItemViewClick(it) }
            viewHolder.moduleView?.context?.let { presenter.reportTrack(it, bean) }
            val bundle = Bundle()
            bundle.putString("content_type", bean.get_contenttype())
            // Content type "CT" always opens details. Other types use their own action type, and
            // fall back to OPEN_DETAILS when it is null or empty.
            if ("CT" == bean.get_contenttype()) {
                bundle.putString("action_type", "OPEN_DETAILS")
            } else {
                if (TextUtils.isEmpty(bean.get_actiontype())) {
                    bundle.putString("action_type", "OPEN_DETAILS")
                } else {
                    bundle.putString("action_type", bean.get_actiontype())
                }
            }
            bundle.putString("content_uuid", entity.contentId)
            bundle.putString("page_uuid", entity.contentId)
            // These keys are the same for every click: an empty action_uri, from_history true, and
            // action_from and action_ad_entry false.
            bundle.putString("action_uri", "")
            bundle.putBoolean("from_history", true)
            bundle.putBoolean("action_from", false)
            bundle.putBoolean("action_ad_entry", false)
            ActionRouter.dispatchBundle(viewHolder.view.context, bundle)
        }

        private fun onItemViewClick(view: View?) {

        }
    }

    /**
     * Poster and module view are made visible before the type checks, so a recycled holder is
     * shown even for the early-return types.
     */
    private fun bind(holder: HistoryReservationPresenter.HistoryReservationViewHolder, bean: Bean) {
        TvLogHelper.debug(TAG, "bind bean = $bean")
        holder.posterView?.visibility = View.VISIBLE
        holder.moduleView?.visibility = View.VISIBLE
        // For week and weekMore items only the visibility reset above runs. No text, image or
        // click handler is set, so a recycled holder keeps what its previous bind left.
        if (TextUtils.equals(bean.type, "week")){
            return
        }
        if (TextUtils.equals(bean.type, "weekMore")){
            return
        }
        // An empty title clears the text but leaves the title view's visibility as it was.
        if (!TextUtils.isEmpty(bean._title_name)) {
            holder.titleView?.visibility = View.VISIBLE
            holder.titleView?.text = bean._title_name
        } else {
            holder.titleView?.text = ""
        }
        TvLogHelper.debug("time", "name : ${bean.get_title_name()}, time : ${bean.updateTime}")
        var grade = bean.grade
        // An empty grade, the literal "null", "0.0" or "0" counts as no score. The view is hidden
        // with INVISIBLE, so its space stays reserved.
        if (TextUtils.isEmpty(grade) || TextUtils.equals(grade, "null") ||
                TextUtils.equals(grade, "0.0") || TextUtils.equals(grade, "0")) {
            holder.scoreView?.text = ""
            holder.scoreView?.visibility = View.INVISIBLE
        } else {
            // Only the exact string "10.0" is shortened, to "10"; values such as "8.5" are shown
            // as given.
            if (TextUtils.equals(grade, "10.0")) {
                grade = "10"
            }
            holder.scoreView?.text = grade
            holder.scoreView?.visibility = View.VISIBLE
        }
        // A recentMsg that is empty or "null", or whose converted form is empty, hides the episode
        // line.
        if (TextUtils.isEmpty(bean.recentMsg) || TextUtils.equals(bean.recentMsg, "null")) {
            holder.episodeDataView?.text = ""
            holder.episodeDataView?.visibility = View.INVISIBLE
        } else {
            val msg = TitleSpanHelper.toCharSequence(bean.recentMsg)
            if (!TextUtils.isEmpty(msg)) {
                holder.episodeDataView?.visibility = View.VISIBLE
                // A message like "更新至12" loses its "更新至" prefix and shows "12". A message that
                // also contains "集" is kept whole. The replace works on plain text, so any spans
                // from toCharSequence are dropped in that case.
                if (msg.toString().contains("更新至") && !msg.toString().contains("集")) {
                    holder.episodeDataView?.text = msg.toString().replace("更新至", "")
                } else {
                    holder.episodeDataView?.text = msg
                }
            } else {
                holder.episodeDataView?.text = ""
                holder.episodeDataView?.visibility = View.INVISIBLE
            }
        }
        holder.subtitleView?.text = bean.playTimeString
        // The title bar takes the episode text exactly as set above, so this call must stay after
        // the episode block.
        holder.titleBar?.setInfo(bean._title_name, "", holder.episodeDataView?.text.toString())
        holder.titleBar?.setFloatTitleMarquee(true)
        // A missing URL, or one not starting with "http" (https does), loads the folder drawable
        // as the image itself. Real URLs load with that drawable as placeholder and error image,
        // plus rounded corners.
        if (TextUtils.isEmpty(bean._imageurl) || !bean._imageurl.startsWith("http")) {
            holder.posterView?.scaleType = ImageView.ScaleType.FIT_XY
            holder.posterView?.visibility = View.VISIBLE
            ImageLoader.loadImage(IImageLoader.Builder<android.graphics.drawable.Drawable>(holder.posterView,
                    holder.posterView?.context, R.drawable.block_poster_folder)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder))
        } else {
            holder.posterView?.scaleType = ImageView.ScaleType.FIT_XY
            holder.posterView?.visibility = View.VISIBLE
            ImageLoader.loadImage(IImageLoader.Builder<android.graphics.drawable.Drawable>(holder.posterView,
                    holder.posterView?.context, bean._imageurl)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
                    .setHasCorner(true))
        }

        // The listener goes on moduleView, not itemView, and passes the same bean as both bean and
        // entity.
        holder.moduleView?.setOnClickListener { onItemClick(holder, bean, bean, this, it) }
        // An unfocused card is reset to normal scale, clearing scale left on a recycled holder; a
        // focused card keeps its current scale.
        if (!holder.itemView.hasFocus()) {
            holder.itemView.scaleX = 1f
            holder.itemView.scaleY = 1f
        }
    }

    /**
     * Builds params from the sensor target's original_substancename value and sets the same value
     * as public playSource. It then fills a HistoryClickTracker from the bean and tracks with
     * those params. If getSensorTarget returns null, the safe calls skip the lookup and the set.
     */
    private fun reportTrack(context: Context, bean: Bean) {
        val params = JSONObject()
        params.put("recommendPosition", "")
        params.put("substanceSource", "")
        params.put("resultIdStorey", "")
        params.put("topicPosition", "")
        params.put("original_substancename", SensorDataSdk.getSensorTarget(context)?.getValue("original_substancename", ""))
        params.put("currentPageType", SensorDataSdk.getSensorTarget(context)?.getValue("original_substancename", ""))

        SensorDataSdk.getSensorTarget(context)?.setPubValue(
            SensorDataSdk.PubData("playSource", SensorDataSdk.getSensorTarget(context)?.getValue("original_substancename", ""))
        )

        if (context != null) {
            try {
                // The tracker is created by reflection from its no-argument constructor. Any
                // failure here or in trackEvent is caught and logged, so onItemClick still goes on
                // to routing.
                val tracker: EventTracker = HistoryClickTracker::class.java.newInstance()
                val clickTracker = tracker as HistoryClickTracker
                // Null bean fields become empty strings. The click type and the empty topic and
                // program-type fields are fixed for every history click.
                clickTracker.substanceId = bean.getContentId() ?: ""
                clickTracker.substanceName = bean.get_title_name() ?: ""
                clickTracker.contentType = bean.get_contenttype() ?: ""
                clickTracker.actionType = bean.get_actiontype() ?: ""
                clickTracker.clickType = "内容"
                clickTracker.topicId = ""
                clickTracker.topicName = ""
                clickTracker.topicPosition = ""
                clickTracker.firstLevelProgramType = ""
                clickTracker.secondLevelProgramType = ""
                TvLogHelper.debug(HistoryClickTracker::class.java.simpleName, "track: $tracker")
                tracker.trackEvent(context, params)
            } catch (e: Exception) {
                TvLogHelper.exception("TClass.java", "track: ", e)
            }
        } else {
            TvLogHelper.error(HistoryClickTracker::class.java.simpleName, "track: context is null...")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // Every card uses item_usercenter_universal, inflated without attaching so the row
        // container adds it itself.
        return HistoryReservationViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_usercenter_universal, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items that are not Bean, and holders of another type, are left unbound.
        if (viewHolder is HistoryReservationViewHolder && item is Bean) {
            bind(viewHolder, item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    /**
     * Looks up each card part once. Any part the layout lacks stays null, which is why bind uses
     * safe calls. The holder also serves as the focus listener on its own root view.
     */
    class HistoryReservationViewHolder(val itemView: View) : ViewHolder(itemView), View.OnFocusChangeListener {
        var moduleView: View? = null
        var titleView: TextView? = null
        var posterView: ImageView? = null
        var focusView: ImageView? = null
        var subtitleView: TextView? = null
        var scoreView: TextView? = null
        var episodeDataView: TextView? = null
        var superscriptView: ImageView? = null
        var focusLayout: ScaleRelativeLayout? = null
        var titleBar: BlockTitleBar? = null
        var progressBar: ProgressBar? = null

        init {
            moduleView = itemView.findViewById(R.id.id_module_view)
            titleView = itemView.findViewById(R.id.id_title)
            posterView = itemView.findViewById(R.id.id_poster)
            focusView = itemView.findViewById(R.id.id_focus)
            subtitleView = itemView.findViewById(R.id.id_subtitle)
            scoreView = itemView.findViewById(R.id.id_score)
            episodeDataView = itemView.findViewById(R.id.id_episode_data)
            superscriptView = itemView.findViewById(R.id.id_superscript)
            // The focus frame and the floating title bar are found by tag, not by id.
            focusLayout = itemView.findViewWithTag("cell_focus")
            titleBar = itemView.findViewWithTag("tag_float_title_view")
            titleBar?.setMenuStyle(0)
            progressBar = itemView.findViewById(R.id.id_progress_bar)
            itemView.onFocusChangeListener = this
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            try {
                // The title bar is told about the change first, with titleView. Any exception in
                // focus handling is logged rather than thrown.
                titleBar?.onFocusChange(hasFocus, titleView)
                if (hasFocus) {
                    onFocusGained(v)
                } else {
                    onFocusLost(v)
                }
            } catch (e: Exception) {
                TvLogHelper.error("HistoryReservationPresenter", "onFocusChange e = ${e.message}")
            }
        }

        /**
         * Scales the card through onItemGetFocus and animates the poster when it is a
         * LightningView. When the bar reports it was shown, the episode line is hidden so the bar
         * takes its place.
         */
        fun onFocusGained(v: View?) {
            onItemGetFocus(v, true)
            (posterView as? LightningView)?.startAnimation()
            if (titleBar?.show(true) == true) {
                episodeDataView?.visibility = View.GONE
            }
            titleView?.visibility = View.INVISIBLE
            subtitleView?.visibility = View.INVISIBLE
        }

        fun onFocusLost(v: View?) {
            onItemGetFocus(v, false)
            (posterView as LightningView).stopAnimation()
            // The episode line comes back only if show(false) returned false, the bar is not
            // visible and the episode text is non-empty.
            if (!titleBar?.show(false)!!) {
                if (!(titleBar != null && titleBar?.visibility == View.VISIBLE)) {
                    if (!TextUtils.isEmpty(episodeDataView?.text.toString())) {
                        episodeDataView?.visibility = View.VISIBLE
                    }
                }
            }
            // Title and subtitle are restored every time, undoing the INVISIBLE set on focus gain.
            titleView?.visibility = View.VISIBLE
            subtitleView?.visibility = View.VISIBLE
        }

    }
}
