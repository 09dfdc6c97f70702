/*
 * Shows a paged list of short-video items in which one row can be marked as selected, reacts to
 * focus and click on each row, and reports item show and click events to a sensor target. Items
 * come in through the PagedListAdapter and are matched by diffCallback. onBindViewHolder reports a
 * show event and then calls bind, which fills the row and attaches focus and click listeners. A
 * click calls SpecialCallback.onSelect with the row index. setSelectedPosition then rebinds every
 * row. setSensorTarget and setHasUpdateTime are read at bind time, so they only affect rows bound
 * after they are called.
 */
package com.renrofen.plugin.special.adapter

import android.graphics.drawable.Drawable
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.renrofen.cms.bean.ShortData
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.special.SpecialCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.getSceneId
import com.renrofen.sensor.getSectionId
import com.renrofen.view.RippleView
import org.json.JSONObject
import tv.newtv.cboxtv.v2.widget.block.base.ShortVideoCornerUtil
import tv.newtv.plugin.mainpage.R

/**
 * layoutId is inflated for every row. cornerType is passed through to each bind, where null
 * becomes 0.
 */
class ThirtyThreeMiddleListAdapter(private val layoutId: Int, val callback: SpecialCallback, val cornerType: Int?) :
    PagedListAdapter<ShortData, ThirtyThreeMiddleListAdapter.ThirtyThreeMiddleListHolder>(
        diffCallback
    ) {
    /**
     * While this is null no event is tracked, because every trackEvent call goes through a safe
     * call.
     */
    private var sensorTarget: ISensorTarget? = null
    /**
     * Only true shows the publish time; null and false both hide it with GONE.
     */
    private var hasUpdateTime: Boolean? = null
    /**
     * -1 matches no position, so no row is drawn as selected until setSelectedPosition gets a
     * valid index.
     */
    private var selectedPosition = -1

    /**
     * Builds the event payload from the item and the sensor target's panel values, with false or
     * empty strings as defaults. Any exception is printed and turns into null, so the caller sends
     * no event. org.json drops a key whose value is null, so a null item or null fields simply
     * leave those keys out.
     */
    private fun getItemJSONObject(valueData: ShortData?, index: Int?): JSONObject? {
        return try {
            val jsonObject = JSONObject()
            val isItemFlow = sensorTarget?.getValue("isItemFlow", false) ?: false
            val isItemTheme = sensorTarget?.getValue("isItemTheme", false) ?: false
            val panelTypePath = sensorTarget?.getValue("panelType", "") ?: ""
            val panelSort = sensorTarget?.getValue("panelSort", "") ?: ""
            val panelPageType = sensorTarget?.getValue("panelPageType", "") ?: ""
            // section_id and scene_id are left out entirely when there is no sensor target; both
            // are derived from the target's topicID.
            sensorTarget?.let {
                jsonObject.put("section_id", getSectionId(it, it.getValue("topicID", "") ?: ""))
                jsonObject.put("scene_id", getSceneId(it, it.getValue("topicID", "") ?: ""))
            }
            jsonObject.put("isItemFlow", isItemFlow)
            jsonObject.put("isItemTheme", isItemTheme)

            jsonObject.put("substanceid", valueData?.contentId)
            jsonObject.put("substancename", valueData?.title)
            jsonObject.put("substancecode", "")
            jsonObject.put("contentType", valueData?.contentType)
            jsonObject.put("firstLevelProgramType", "")
            jsonObject.put("secondLevelProgramType", "")
            jsonObject.put("exp_id", valueData?.expId)
            jsonObject.put("strategy_id", valueData?.strategyId)
            jsonObject.put("retrieve_id", valueData?.retrieveId)
            jsonObject.put("log_id", valueData?.logId)

            jsonObject.put("panelType", panelTypePath)
            jsonObject.put("panelSort", panelSort)
            jsonObject.put("panelPageType", panelPageType)
            // module_sort is 1-based: position 0 is sent as 1. The key is left out when index is
            // null.
            index?.let {
                jsonObject.put("module_sort", it + 1)
            }
            jsonObject.put("weight", valueData?.weight)
            jsonObject
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Uses the same payload as the show event, under the itemClick event name.
     */
    private fun uploadSensorItemClick(valueData: ShortData?, index: Int?) {
        getItemJSONObject(valueData, index)?.let {
            sensorTarget?.trackEvent("itemClick", it)
        }
    }

    /**
     * Show events are sent only while the global itemViewSwitch equals "1". The item's isUpload
     * flag stops a repeat report when the row is rebound after scrolling or a full refresh. The
     * flag is set once the payload is built, even if sensorTarget is null and nothing was sent.
     */
    private fun uploadSensorItemShow(valueData: ShortData?, index: Int?) {
        if (TextUtils.equals(Constant.itemViewSwitch, "1")) {
            if (valueData == null || valueData.isUpload == 1) {
                return
            }
            getItemJSONObject(valueData, index)?.let {
                sensorTarget?.trackEvent("itemShow", it)
                valueData.isUpload = 1
            }
        }
    }


    /**
     * getItem returns null for placeholders not yet loaded; such a row is not bound and keeps
     * whatever it last showed.
     */
    override fun onBindViewHolder(holder: ThirtyThreeMiddleListHolder, position: Int) {
        getItem(position)?.let {
            TvLogHelper.debug("MiddleListLog", "onBindViewHolder: selectPosition:$selectedPosition,position:$position")
            uploadSensorItemShow(it, position)
            holder.bind(it, selectedPosition == position, position, callback, hasUpdateTime, cornerType)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThirtyThreeMiddleListHolder {
        return ThirtyThreeMiddleListHolder(
            LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
        )
    }

    /**
     * The returned item is discarded. Reading the last loaded index makes the PagedList load
     * around it, which fetches the next page if one exists.
     */
    fun requestNextPage() {
        val size = itemCount
        if (size > 0) {
            getItem(size - 1)
        }
    }

    fun setHasUpdateTime(hasUpdateTime: Boolean?) {
        this.hasUpdateTime = hasUpdateTime
    }

    fun setSensorTarget(sensorTarget: ISensorTarget?) {
        this.sensorTarget = sensorTarget
    }

    /**
     * Views are looked up by tag rather than id, so any layout passed as layoutId needs these
     * tags. A missing tag leaves the field null, and every step using it is skipped.
     */
    class ThirtyThreeMiddleListHolder(view: View) : RecyclerView.ViewHolder(view) {

        var titleView: TextView? = null
        var playingView: View? = null
        var rippleView: RippleView? = null
        var focusContainer: ConstraintLayout? = null
        var posterImage: ShapeableImageView? = null
        var hintAdView: View? = null
        val durationView: TextView? = view.findViewWithTag("duration")
        val cornerView: ImageView? = view.findViewWithTag("corner")  // 角标图片
        val publishTimeView: TextView? = view.findViewWithTag("publish_time")  // 发布时间

        /**
         * shortData and cornerType are stored for the row; callback is what the click handler
         * reads.
         */
        private var shortData: ShortData? = null
        private var callback: SpecialCallback? = null
        private var cornerType: Int? = null

        private var position = -1

        init {
            titleView = view.findViewWithTag("title_text")
            playingView = view.findViewWithTag("iv_playing")
            rippleView = view.findViewWithTag("float_ripple")
            focusContainer = view.findViewWithTag("focus_container")
            posterImage = view.findViewWithTag("poster_image")
            hintAdView = view.findViewWithTag("hint_ad")
        }

        /**
         * Listeners are replaced on every bind, so they capture this bind's isSelect and index.
         * With null data, only the focus and click listeners are set and the visible content stays
         * as it was.
         */
        fun bind(
            shortData: ShortData?,
            isSelect: Boolean,
            index: Int,
            callback: SpecialCallback?,
            hasUpdateTime: Boolean?,
            cornerType: Int?,
        ) {
            this.shortData = shortData
            this.cornerType = cornerType
            position = index
            this.callback = callback
            // isSelect is captured here. After the selection changes, the full refresh in
            // setSelectedPosition rebinds the row so this listener gets the new value.
            focusContainer?.setOnFocusChangeListener { v, hasFocus ->
                applyFocusState(isSelect, this, v, hasFocus)
            }
            if (shortData != null) {
                titleView?.text = shortData.title
                posterImage?.let { poster ->
                    if (shortData.himage.isNullOrEmpty()) {
                        poster.setImageResource(R.drawable.block_poster_folder)
                    } else {
                        ImageLoader.loadImage(
                            IImageLoader.Builder<Drawable>(
                                poster,
                                poster.context,
                                shortData.himage
                            )

                                .setHasCorner(true)
                            .setPlaceHolder(R.drawable.block_poster_folder)
                            .setErrorHolder(R.drawable.block_poster_folder)
                            .setCornerRadio(1)
                        )
                    }
                }
                // 设置状态
                if (isSelect) {
                    // A selected row keeps its ripple and play icon even without focus, matching
                    // the unfocused-selected branch of applyFocusState.
                    rippleView?.setSelect(true)
                    playingView?.setBackgroundResource(R.drawable.cell_focus_play_v2)
                    rippleView?.visibility = View.VISIBLE
                } else {
                    rippleView?.setSelect(false)
                    playingView?.setBackgroundResource(0)
                    rippleView?.visibility = View.INVISIBLE
                }

                // Only the exact contentType "ad" shows the ad hint.
                hintAdView?.visibility = if ("ad" == shortData.contentType) View.VISIBLE else View.INVISIBLE
                // An empty duration hides the label with INVISIBLE, so it still takes up layout
                // space.
                if (shortData.duration.isNullOrEmpty()) {
                    durationView?.text = ""
                    durationView?.visibility = View.INVISIBLE
                } else {
                    durationView?.text = formatDuration(shortData.duration)
                    durationView?.visibility = View.VISIBLE
                }
                publishTimeView?.text = shortData.publishDate
                publishTimeView?.visibility = if (hasUpdateTime == true) View.VISIBLE else View.GONE

                cornerView?.let { iv ->
                    val customType: Int = cornerType ?: 0
                    ShortVideoCornerUtil.setCorner(iv, shortData, customType)
                }
            }

            // The click reports the adapter position captured at bind time.
            focusContainer?.setOnClickListener { v ->
                onItemClick(this, index, v)
            }
        }

        @SuppressLint("DefaultLocale")
        fun formatDuration(s: String?): String {
            try {
                if (s.isNullOrEmpty()) {
                    return ""
                }

                val totalSeconds = Integer.parseInt(s)
                return when {
                    totalSeconds < 60 -> {
                        val seconds = totalSeconds % 60
                        String.format("00:00:%02d", seconds)
                    }
                    totalSeconds < 3600 -> {
                        val minutes = totalSeconds / 60
                        val seconds = totalSeconds % 60
                        String.format("00:%02d:%02d", minutes, seconds)
                    }
                    else -> {
                        val hours = totalSeconds / 3600
                        val minutes = (totalSeconds % 3600) / 60
                        val seconds = totalSeconds % 60
                        String.format("%02d:%02d:%02d", hours, minutes, seconds)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }


        companion object {

            /**
             * With focus, the ripple is turned on and shown, and the play drawable depends on
             * selection. Without focus, a selected row keeps the highlight and an unselected row
             * clears the ripple and play background.
             */
            @JvmStatic
            private fun applyFocusState(
                isSelect: Boolean,
                holder: ThirtyThreeMiddleListAdapter.ThirtyThreeMiddleListHolder,
                v: View,
                hasFocus: Boolean
            ) {
                if (hasFocus) {
                    if (isSelect) {
                        holder.rippleView?.setSelect(true)
                        holder.playingView?.setBackgroundResource(R.drawable.cell_focus_play_v2)
                        holder.rippleView?.visibility = View.VISIBLE
                    } else {
                        holder.rippleView?.setSelect(true)
                        holder.playingView?.setBackgroundResource(R.drawable.cell_focus_play_default_v2)
                        holder.rippleView?.visibility = View.VISIBLE
                    }
                } else {
                    if (isSelect) {
                        holder.rippleView?.setSelect(true)
                        holder.playingView?.setBackgroundResource(R.drawable.cell_focus_play_v2)
                        holder.rippleView?.visibility = View.VISIBLE
                    } else {
                        holder.rippleView?.setSelect(false)
                        holder.playingView?.setBackgroundResource(0)
                        holder.rippleView?.visibility = View.INVISIBLE
                    }
                }
            }

            @JvmStatic
            private fun onItemClick(holder: ThirtyThreeMiddleListAdapter.ThirtyThreeMiddleListHolder, position: Int, v: View) {
                // Only the position reaches the callback; the callback decides whether to call
                // setSelectedPosition.
                holder.callback?.onSelect(position)
            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position: Int) {
        val size = itemCount
        if (size <= 0) {
            return
        }
        if (position in 0 until size) {
            selectedPosition = position
            TvLogHelper.debug(
                "MiddleListLog",
                "setSelectedPosition: selectPosition:$selectedPosition,position:$position"
            )
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Items count as the same when contentId matches. Their content is compared with
         * ShortData's equals to decide whether a row needs rebinding.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ShortData>() {
            override fun areItemsTheSame(oldItem: ShortData, newItem: ShortData) =
                oldItem.contentId == newItem.contentId

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: ShortData, newItem: ShortData) =
                oldItem == newItem
        }
    }
}
