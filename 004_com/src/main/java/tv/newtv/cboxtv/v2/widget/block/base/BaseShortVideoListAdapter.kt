/*
 * Binds a paged list of ShortData items to views found by tag inside a caller-supplied item
 * layout, for a focus-driven TV list. Binding fills the poster, title, duration, publish time, ad
 * hint and corner, then wires click and focus listeners that send sensor events through
 * mSensorTarget and forward to a BaseShortVideoListActionHandle. One selected position is tracked:
 * focusing a row posts a selection change that rebinds the old and new rows, and each bind redraws
 * the selected look from selectPosition. mHasUpdateTime and mMenuStyle are read at bind time,
 * while the handle and sensor target are read when an event fires.
 */
package tv.newtv.cboxtv.v2.widget.block.base

import android.graphics.drawable.Drawable
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.ShortData
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.getSceneId
import com.renrofen.sensor.getSectionId
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.view.RippleView
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

/**
 * itemLayout is inflated for every row; recyclerView is used only to post selection changes, so
 * when it is null setSelectedPosition does nothing.
 */
class BaseShortVideoListAdapter(
    private val itemLayout: Int,
    val recyclerView: RecyclerView?
) : PagedListAdapter<ShortData, BaseShortVideoListAdapter.ShortVideoItemViewHolder>(DIFF_CALLBACK) {

    /**
     * When true, clicks skip the itemClick sensor report but still reach the action handle.
     */
    private var mInterruptUploadItemClick: Boolean = false
    private var mGridActionHandle: BaseShortVideoListActionHandle? = null
    private var mSensorTarget: ISensorTarget? = null
    /**
     * The publish time is shown only when this is true; null and false both hide it.
     */
    private var mHasUpdateTime: Boolean? = null
    /**
     * Supplies the menu style (0 when absent) and the focus edges for corners and item containers
     * at bind time.
     */
    private var mMenuStyle: PageConfig? = null

    /**
     * Adapter position of the selected row, -1 when none; setSelectedPosition changes it and
     * onBindViewHolder reads it.
     */
    private var selectPosition = -1
    private var selectViewHolder: ShortVideoItemViewHolder? = null

    companion object {
        private const val TAG: String = "ShortVideoListAdapter"

        /**
         * Rows are matched by contentId, so the same content keeps its row across page reloads;
         * equals then decides whether a matched row is rebound.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShortData>() {
            override fun areItemsTheSame(oldItem: ShortData, newItem: ShortData): Boolean {
                return oldItem.contentId == newItem.contentId
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: ShortData, newItem: ShortData): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * PagedListAdapter.getItem also tells the PagedList which index was accessed, so touching the
     * last loaded index prompts loading of the following page; the returned item is discarded.
     * With an empty list nothing is touched.
     */
    fun requestNextPage() {
        val position = if (itemCount > 0) itemCount - 1 else null
        TvLogHelper.d(TAG, "requestNextPage: position=$position")
        if (position != null) {
            getItem(position)
        }
    }

    fun setInterruptUploadItemClick(interrupt: Boolean) {
        this.mInterruptUploadItemClick = interrupt
    }

    /**
     * Builds the payload shared by the itemShow and itemClick reports: panel fields come from the
     * sensor target with false or empty defaults, and content fields come from the item. The
     * zero-based position is written as module_sort plus one, e.g. position 3 gives module_sort 4,
     * and a null position omits the key. Any exception returns null, which callers treat as
     * nothing to send.
     */
    private fun getItemJSONObject(valueData: ShortData?, position: Int?): JSONObject? {
        return try {
            val itemToString = JSONObject()
            val isItemFlow = mSensorTarget?.getValue("isItemFlow", false) ?: false
            val isItemTheme = mSensorTarget?.getValue("isItemTheme", false) ?: false
            val topicID = mSensorTarget?.getValue("topicID", "") ?: ""
            val panelType = mSensorTarget?.getValue("panelType", "") ?: ""
            val panelSort = mSensorTarget?.getValue("panelSort", "") ?: ""
            val panelPageType = mSensorTarget?.getValue("panelPageType", "") ?: ""
            itemToString.put("isItemFlow", isItemFlow)
            itemToString.put("isItemTheme", isItemTheme)
            itemToString.put("substanceid", valueData?.contentId)
            itemToString.put("substancename", valueData?.title)
            itemToString.put("substancecode", "")
            itemToString.put("contentType", valueData?.contentType)
            itemToString.put("firstLevelProgramType", "")
            itemToString.put("secondLevelProgramType", "")
            itemToString.put("section_id", getSectionId(mSensorTarget, topicID))
            itemToString.put("scene_id", getSceneId(mSensorTarget, topicID))
            itemToString.put("exp_id", valueData?.expId)
            itemToString.put("strategy_id", valueData?.strategyId)
            itemToString.put("retrieve_id", valueData?.retrieveId)
            itemToString.put("log_id", valueData?.logId)
            itemToString.put("panelType", panelType)
            itemToString.put("panelSort", panelSort)
            itemToString.put("panelPageType", panelPageType)
            if (position != null) {
                itemToString.put("module_sort", position + 1)
            }
            itemToString.put("weight", valueData?.weight)
            itemToString
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     *
     * 用于设置item 选中状态的图标状态
     *
     * @param isSelected item 是否被选中
     *
     */
    private fun setItemIconStatus(holder: ShortVideoItemViewHolder, isSelected: Boolean) {
        // Selected rows show the ripple and the playing icon; unselected rows clear the icon and
        // hide the ripple while keeping its space.
        if (isSelected) {
            selectViewHolder = holder
            holder.floatTRippleView?.setSelect(true)
            holder.playingIcon?.setBackgroundResource(R.drawable.cell_focus_play_v2)
            holder.floatTRippleView?.visibility = View.VISIBLE
        } else {
            holder.playingIcon?.background = null
            holder.floatTRippleView?.setSelect(false)
            holder.floatTRippleView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Focus switches the title and publish time to color_E5E5E5, starts the ripple and enlarges
     * the row; losing focus switches to color_60_E5E5E5, stops the ripple and resets the scale.
     */
    private fun setItemFocusChange(holder: ShortVideoItemViewHolder, hasFocus: Boolean) {
        if (hasFocus) {
            holder.titleView?.setTextColor(holder.itemView.resources.getColor(R.color.color_E5E5E5))
            holder.publishTimeView?.setTextColor(holder.itemView.resources.getColor(R.color.color_E5E5E5))
            holder.floatTRippleView?.start(FocusResource.getRippleColor(0))

            FocusScaleAnimator.getInstance().enlargeView(holder.itemView, false)
        } else {
            holder.titleView?.setTextColor(holder.itemView.resources.getColor(R.color.color_60_E5E5E5))
            holder.publishTimeView?.setTextColor(holder.itemView.resources.getColor(R.color.color_60_E5E5E5))
            holder.floatTRippleView?.stop()

            FocusScaleAnimator.getInstance().resetView(holder.itemView, false)
        }
    }

    open fun canRepeatClick(): Boolean {
        return false
    }

    fun setGridActionHandle(handle: BaseShortVideoListActionHandle?) {
        this.mGridActionHandle = handle
    }

    /**
     * Formats a second count as HH:MM:SS, e.g. "45" gives 00:00:45, "125" gives 00:02:05 and
     * "3725" gives 01:02:05 (3725/3600=1, 125/60=2, remainder 5). Null or empty input returns an
     * empty string, and so does non-integer input, through the caught exception.
     */
    @SuppressLint("DefaultLocale")
    fun getTime(secondStr: String?): String? {
        var time = ""
        try {
            if (secondStr == null || secondStr.isEmpty()) {
                return ""
            }
            val second = secondStr.toInt()
            time = if (second < 60) {
                String.format("00:00:%02d", second % 60) //秒
            } else {
                if (second < 3600) {
                    String.format("00:%02d:%02d", second / 60, second % 60) //分秒
                } else {
                    String.format(
                        "%02d:%02d:%02d",
                        second / 3600,
                        second % 3600 / 60,
                        second % 60
                    ) //时分秒
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return time
    }

    /**
     * Reports itemShow only when Constant.itemViewSwitch is "1", and at most once per ShortData
     * object: isUpload is set to 1 after a payload is built and passed to trackEvent, so later
     * focus on the same object is skipped.
     */
    private fun uploadSensorItemShow(valueData: ShortData?, itemPos: Int?) {
        if (!TextUtils.equals(Constant.itemViewSwitch, "1")) {
            return
        }
        if (valueData == null || valueData.isUpload == 1) {
            return
        }
        val jsonObjectFilled = getItemJSONObject(valueData, itemPos)
        if (jsonObjectFilled != null) {
            mSensorTarget?.trackEvent("itemShow", jsonObjectFilled)
            valueData.isUpload = 1
        }
    }

    /**
     * Clicks are reported every time, with no switch or once-only flag; only the click listener's
     * mInterruptUploadItemClick check can skip them.
     */
    private fun uploadSensorItemClick(valueData: ShortData?, itemPos: Int?) {
        val jsonObjectFilled = getItemJSONObject(valueData, itemPos)
        if (jsonObjectFilled != null) {
            mSensorTarget?.trackEvent("itemClick", jsonObjectFilled)
        }
    }

    fun setSelectedPosition(position: Int) {
        // Posted to the RecyclerView, so the change runs after the focus callback that requested
        // it instead of inside it.
        recyclerView?.post {
            var itemCount = this.itemCount
            if (itemCount <= 0) {
                return@post
            }

            // Out-of-range positions, such as a stale position after the list shrank, are ignored.
            if (position < 0 || position >= itemCount) {
                return@post
            }

            // Focusing the already selected row causes no rebind.
            if (selectPosition == position) {
                return@post
            }

            // Both the old and the new rows are rebound so onBindViewHolder redraws their icon
            // state, e.g. moving from 2 to 5 clears row 2 and marks row 5.
            notifyItemChanged(selectPosition)
            selectPosition = position
            notifyItemChanged(selectPosition)
        }
    }

    fun setSensorTarget(sensorTarget: ISensorTarget?) {
        mSensorTarget = sensorTarget
    }

    fun setHasUpdateTime(hasUpdateTime: Boolean?) {
        mHasUpdateTime = hasUpdateTime
    }

    fun setMenuStyle(style: PageConfig?) {
        mMenuStyle = style
    }

    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: ShortVideoItemViewHolder, position: Int) {
        TvLogHelper.d(TAG, "onBindViewHolder: position=$position")
        // A null item, such as a slot that has not loaded yet, returns early and leaves the
        // holder's previous views in place.
        var item = getItem(position) ?: return
        TvLogHelper.d(TAG, "onBindViewHolder: hImage=${item.himage}")
        // Items with no himage get the folder poster directly; otherwise the same drawable serves
        // as placeholder and error image while the loader fetches the image.
        if (TextUtils.isEmpty(item.himage)) {
            holder.posterView?.setImageResource(R.drawable.block_poster_folder)
        } else {
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(holder.posterView, holder.posterView?.context, item.himage)
                    .setHasCorner(true)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
                    .setCornerRadio(1)
            )
        }
        holder.hintAdView?.visibility = if (item.ad != null) View.VISIBLE else View.GONE

        holder.titleView?.text = item.title

        // A missing duration hides the view but keeps its space; a non-numeric duration still
        // shows the view, with the empty text from getTime.
        if (item.duration.isNullOrEmpty()) {
            holder.durationView?.text = ""
            holder.durationView?.visibility = View.INVISIBLE
        } else {
            holder.durationView?.text = getTime(item.duration)
            holder.durationView?.visibility = View.VISIBLE
        }

        holder.publishTimeView?.text = item.publishDate
        holder.publishTimeView?.visibility = if (mHasUpdateTime == true) View.VISIBLE else View.GONE

        // 角标设置
        if (holder.cornerView != null) {
            ShortVideoCornerUtil.setCorner(holder.cornerView, item, mMenuStyle?.menuStyle ?: 0)
        }

        holder.itemContainer?.setUseFocusable(false)

        // 对item 菜单进行设值
        holder.itemContainer?.setMenuStyle(
            mMenuStyle?.menuStyle ?: 0,
            "1",
            mMenuStyle?.pageFocusEdge,
            mMenuStyle?.blockFocusEdge
        )
        // 对item 菜单进行设值 end

        holder.itemContainer?.setOnClickListener {
            if (!mInterruptUploadItemClick) {
                uploadSensorItemClick(item, position)
            }
            mGridActionHandle?.onItemClick(holder, item, position)
        }

        holder.itemContainer?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                setSelectedPosition(position)
                uploadSensorItemShow(item, position)
            }
            setItemFocusChange(holder, hasFocus)
            mGridActionHandle?.onItemFocusChange(holder, hasFocus, item, position)
        }

        // 设置item 展示图标状态
        setItemIconStatus(holder, position == selectPosition)
    }

    /**
     * Inflates the constructor's itemLayout for every view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortVideoItemViewHolder {
        return ShortVideoItemViewHolder(
            LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
        )
    }

    /**
     * Views are found by tag, so any layout carrying these tags works; a missing tag leaves the
     * field null, and the ?. calls that use it then do nothing.
     */
    class ShortVideoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemContainer: ScaleRelativeLayout? = itemView.findViewWithTag<ScaleRelativeLayout>(
            "item_container")
        val posterView: ImageView? = itemView.findViewWithTag<ImageView>("poster")
        /*广告*/
        val hintAdView: TextView? = itemView.findViewWithTag<TextView>("hint_ad")
        val titleView: TextView? = itemView.findViewWithTag<TextView>("title")
        val cornerView: ImageView? = itemView.findViewWithTag<ImageView>("corner")
        val durationView: TextView? = itemView.findViewWithTag<TextView>("duration")

        /**
         * 更新时间
         */
        val publishTimeView: TextView? = itemView.findViewWithTag<TextView>("publish_time")
        val floatTRippleView: RippleView? = itemView.findViewWithTag<RippleView>("float_ripple")
        val playingIcon: View? = itemView.findViewWithTag<View>("iv_playing")
    }
}
