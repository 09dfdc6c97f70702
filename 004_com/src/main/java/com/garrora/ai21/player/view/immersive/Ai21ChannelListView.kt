/*
 * A vertical channel list for the immersive player that draws channels from PlayerDataViewModel
 * and enlarges the row at the selected index. Three LiveData observers set up in init drive it:
 * the first non-empty channel list fills the adapter and later lists only toggle subscribed icons,
 * selected-index changes restyle the old and new rows through changeChannelFocus, and
 * playing-index changes refresh the selection while the parent is hidden. The adapter restyles
 * rows at bind time by comparing against mLastFocusChannelIndex. The custom layout manager's
 * smooth scroller moves the target row's top to scale(480). Both view models are resolved lazily
 * from the hosting FragmentActivity, so the context must be one.
 */
package com.garrora.ai21.player.view.immersive

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.garrora.ai21.R
import com.garrora.ai21.bean.Channel
import com.garrora.ai21.ktx.SupportRecyclerView
import com.garrora.ai21.ktx.parseVipFlag
import com.garrora.ai21.ktx.setTextColorRes
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.PlayerHintViewType
import com.garrora.ai21.player.controller.ChannelNameFormatter
import com.garrora.ai21.player.viewmodel.PlayerControllerViewModel
import com.garrora.ai21.player.viewmodel.PlayerDataViewModel
import com.garrora.ai21.utils.DimenUtils.scale
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.typeface.TypefaceManager

class Ai21ChannelListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SupportRecyclerView(
    context, attributeSet, defStyleAttr
) {

    companion object {
        const val TAG = "Ai21ChannelListView"
    }

    private var mAdapter: Ai21ChannelListAdapter? = null

    /**
     * Index of the row currently drawn in the large style; -1 means none yet, which makes
     * changeChannelFocus jump straight to the new row before smooth scrolling.
     */
    var mLastFocusChannelIndex = -1

    /**
     * Resolved on first use from the activity's ViewModelProviders under a fixed key, so any code
     * asking with the same key gets this same instance; throws IllegalStateException if the view's
     * context is not a FragmentActivity.
     */
    private val playerDataViewModel: PlayerDataViewModel by lazy() {
        val ctx = this@Ai21ChannelListView.context as? FragmentActivity
            ?: throw IllegalStateException("context must is FragmentActivity")
        val fullKey = "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerDataViewModel::class.qualifiedName
        ViewModelProviders.of(ctx).get(fullKey, PlayerDataViewModel::class.java)
    }

    private val playerControllerViewModel: PlayerControllerViewModel by lazy() {
        val ctx = this@Ai21ChannelListView.context as? FragmentActivity
            ?: throw IllegalStateException("context must is FragmentActivity")
        val fullKey = "com.garrora.ai21.ktx.ViewModelEXT:" + PlayerControllerViewModel::class.qualifiedName
        ViewModelProviders.of(ctx).get(fullKey, PlayerControllerViewModel::class.java)
    }

    init {
        // The list itself never takes focus; the highlighted row follows selectedIndexData
        // instead.
        isFocusableInTouchMode = false
        isFocusable = false

        setLayoutManager(Ai21ChannelLayoutManager(context))
        mAdapter = Ai21ChannelListAdapter()
        adapter = mAdapter

        playerDataViewModel.channelListData.observe(this) {
            Logger2.info(TAG, "channelListLiveData: onChanged")
            // A null or empty list shows the channel error hint and leaves the adapter's current
            // rows untouched.
            if (it.isNullOrEmpty()) {
                playerControllerViewModel.showPlayerHint(PlayerHintViewType.CHANNEL_ERROR)
                return@observe
            }

            // With the first channel selected, the top padding of scale(480) gives row 0 the same
            // top offset that Ai21ChannelSmoothScroller aims every target row at.
            if (playerDataViewModel.selectedChannelIndex == 0) {
                setPadding(paddingLeft, scale(480), paddingRight, paddingBottom)
            }

            // Only the first non-empty list becomes adapter data. Later lists just update the
            // subscribed icon on rows currently laid out, because findViewByPosition returns null
            // for the rest.
            if (mAdapter?.getData().isNullOrEmpty()) {
                mAdapter?.setData(it)
                playerControllerViewModel.showView(ChildViewType.CHANNEL_LIST)
            } else {
                it.forEachIndexed { index, channel ->
                    val itemView = layoutManager?.findViewByPosition(index)
                    itemView?.findViewById<ImageView>(R.id.ai21_channel_subscribed_image)?.visibility =
                        if (channel.subscribeStatus) VISIBLE else GONE
                }
            }
        }
        playerDataViewModel.selectedIndexData.observe(this) {
            Logger2.info(TAG, "currentFocusChannelIndex: onChanged")
            // Null or unchanged indexes are ignored, so each real change restyles exactly one
            // outgoing and one incoming row.
            if (it == null || it == mLastFocusChannelIndex) return@observe
            changeChannelFocus(mLastFocusChannelIndex, it)
            mLastFocusChannelIndex = it
        }
        playerDataViewModel.channelIndexData.observe(this) {
            Logger2.info(TAG, "currentPlayingChannelIndex: onChanged")
            // Throws if the parent is not a ViewGroup. While the parent is not visible, a change
            // of playing channel is handed to updateSelectedIndex.
            val parent = parent as ViewGroup
            if (parent.visibility != VISIBLE) {
                playerDataViewModel.updateSelectedIndex()
            }
        }
    }

    /**
     * Shrinks the row at dismissIndex to the small style (height 60, 32px dim text, default
     * typeface), scrolls to showIndex, and gives that row the large style (height 212, 40px bright
     * serif text). "focused" means the parent container is visible.
     */
    private fun changeChannelFocus(dismissIndex: Int, showIndex: Int) {
        val parent = parent as ViewGroup
        val focused = parent.visibility == VISIBLE

        val focusLowChannelView = layoutManager?.findViewByPosition(dismissIndex) as ViewGroup?
        focusLowChannelView?.apply {
            layoutParams.height = scale(60)
            findViewById<TextView>(R.id.ai21_channel_title)?.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(32).toFloat())
                setTextColorRes(R.color.ai21_color_99E5E5E5)
                typeface = Typeface.DEFAULT
                // Inside this apply block layoutParams belongs to the title TextView, so only the
                // title's top margin is reset; it undoes the scale(60) margin given to row 0
                // below.
                if (dismissIndex == 0) {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = 0
                }
            }
        }
        // When the list is hidden or nothing was highlighted before, it jumps first so the posted
        // smooth scroll starts near the target.
        if (!focused || dismissIndex == -1) {
            scrollToPosition(showIndex)
        }
        // Posted so the smooth scroll starts after the current pass, including any layout
        // requested by scrollToPosition above.
        post {
            smoothScrollToPosition(showIndex)
        }
        var focusChannelView = layoutManager?.findViewByPosition(showIndex) as ViewGroup?
        when {
            // The target row is not laid out yet, for example right after a jump, so styling is
            // retried in a posted block once queued work has run; if it is still null, no styling
            // is applied there.
            focusChannelView == null -> {
                post {
                    focusChannelView = layoutManager?.findViewByPosition(showIndex) as ViewGroup?
                    focusChannelView?.apply channel@{
                        layoutParams.height = scale(212)
                        findViewById<TextView>(R.id.ai21_channel_title)?.apply {
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(40).toFloat())
                            setTextColorRes(R.color.ai21_color_E5E5E5)
                            typeface = TypefaceManager.createTarget(context, "Source-Han-Serif-SC.otf")?.typeface
                            // Row 0 chosen while another channel is the data model's selected
                            // index gets a taller row (272) and a scale(60) title margin.
                            // this@channel targets the row's params, while the bare layoutParams
                            // targets the title's.
                            if (showIndex == 0 && playerDataViewModel.selectedChannelIndex != 0) {
                                this@channel.layoutParams.height = scale(272)
                                (layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = scale(60)
                            }
                        }
                    }
                    // Moving upward nudges the list by one pixel after restyling; the same step
                    // appears in the non-posted branch below.
                    if (showIndex < dismissIndex) {
                        scrollBy(0, -1)
                    }
                }
            }
            else -> focusChannelView?.apply channel@{
                layoutParams.height = scale(212)
                findViewById<TextView>(R.id.ai21_channel_title)?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(40).toFloat())
                    setTextColorRes(R.color.ai21_color_E5E5E5)
                    typeface = TypefaceManager.createTarget(context, "Source-Han-Serif-SC.otf")?.typeface
                    if (showIndex == 0 && playerDataViewModel.selectedChannelIndex != 0) {
                        this@channel.layoutParams.height = scale(272)
                        (layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = scale(60)
                    }
                }
                if (showIndex < dismissIndex) {
                    this@Ai21ChannelListView.scrollBy(0, -1)
                }
            }
        }
    }

    /**
     * Called when the container holding this list is dismissed, so the data view model can update
     * its selected index.
     */
    fun onParentDismiss() {
        Logger2.info(TAG, "onParentDismiss: ")
        playerDataViewModel.updateSelectedIndex()
    }

    inner class Ai21ChannelListAdapter : RecyclerView.Adapter<Ai21ChannelListViewHolder>() {
        private var channels: List<Channel>? = null
        /**
         * The large style is applied at bind time only once, on the first bind of the focused row.
         * After that, binding the focused row leaves its styling as is and changeChannelFocus does
         * the restyling.
         */
        private var needsFocusStyle = true

        override fun getItemCount(): Int {
            return channels?.size ?: 0
        }

        fun getData(): List<Channel>? {
            return channels
        }

        override fun onBindViewHolder(holder: Ai21ChannelListViewHolder, position: Int) {
            val channel: Channel? = channels?.getOrNull(position)
            val titleTextView = holder.itemView.findViewById<TextView>(R.id.ai21_channel_title)
            // A position with no channel gets null text and falls into the no-badge and
            // unsubscribed branches below.
            titleTextView.text = channel?.let { ChannelNameFormatter.format(it) }
            val vipImageView =
                holder.itemView.findViewById<AppCompatImageView>(R.id.ai21_channel_vip_image)
            // 5 and 6 show the VIP badge, 7 the paid badge
            when (channel?.vipFlag.parseVipFlag()) {
                5, 6 -> {
                    vipImageView.setImageResource(R.drawable.ai21_channel_vip_image)
                    vipImageView.visibility = VISIBLE
                }
                7 -> {
                    vipImageView.setImageResource(R.drawable.ai21_channel_pay_image)
                    vipImageView.visibility = VISIBLE
                }
                else -> {
                    // Clearing the drawable and hiding the view stops a recycled holder from
                    // keeping another channel's badge.
                    vipImageView.setImageDrawable(null)
                    vipImageView.visibility = GONE
                }
            }
            val subscribedImageView =
                holder.itemView.findViewById<AppCompatImageView>(R.id.ai21_channel_subscribed_image)
            subscribedImageView.visibility =
                if (channel?.subscribeStatus == true) VISIBLE else GONE

            // A row's index comes from indexOf on the channel, not from position. Equal channels
            // therefore resolve to the first match.
            if (channels?.indexOf(channel) == mLastFocusChannelIndex && needsFocusStyle) {
                holder.itemView.layoutParams.height = scale(212)
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(40).toFloat())
                titleTextView.setTextColorRes(R.color.ai21_color_E5E5E5)
                titleTextView.typeface =
                    TypefaceManager.createTarget(titleTextView.context, "Source-Han-Serif-SC.otf")?.typeface
                needsFocusStyle = false
            } else if (channels?.indexOf(channel) != mLastFocusChannelIndex) {
                // Every non-focused row is reset to the small style, title margin included,
                // because recycled holders may still carry the large or row-0 style.
                holder.itemView.layoutParams.height = scale(60)
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(32).toFloat())
                titleTextView.setTextColorRes(R.color.ai21_color_99E5E5E5)
                titleTextView.typeface = Typeface.DEFAULT
                (titleTextView.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Ai21ChannelListViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(
                R.layout.ai21_channel_list_item, parent, false
            )
            return Ai21ChannelListViewHolder(inflate)
        }

        fun setData(channelList: List<Channel>) {
            channels = channelList
            notifyDataSetChanged()
        }
    }

    class Ai21ChannelListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class Ai21ChannelLayoutManager(private val context: Context) : LinearLayoutManager(context) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
            Logger2.info(TAG, "smoothScrollToPosition: ")
            // Negative targets, such as the -1 used before anything is highlighted, start no
            // scroll.
            if (position < 0) return
            val scroller = Ai21ChannelSmoothScroller(context)
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }

        class Ai21ChannelSmoothScroller(context: Context) : LinearSmoothScroller(context) {

            /**
             * Milliseconds per pixel are scale(300) divided by screen density. For example, if
             * scale(300) were 300 on a 320 dpi screen, each pixel would take about 0.94 ms.
             */
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return scale(300).toFloat() / displayMetrics.densityDpi
            }

            /**
             * Ignores snapPreference and returns the offset that puts the row's top, its decorated
             * top minus its top margin, at scale(480). For example, with a top of 800, no margin
             * and scale(480) = 480, it returns -320, which moves the row up by 320 px. Without a
             * vertical layout manager it returns 0.
             */
            override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
                val layoutManager = layoutManager
                if (layoutManager != null && layoutManager.canScrollVertically()) {
                    val decoratedTop =
                        layoutManager.getDecoratedTop(view) - (view.layoutParams as RecyclerView.LayoutParams).topMargin
                    return scale(480) - decoratedTop
                }
                return 0
            }
        }
    }
}
