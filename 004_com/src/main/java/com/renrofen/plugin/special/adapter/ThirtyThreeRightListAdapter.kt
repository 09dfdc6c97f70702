/*
 * Shows paged short-video items in a RecyclerView, one holder per row, built from a layout whose
 * child views are found by tag. Each holder gives its four buttons the same gradient once, when it
 * is created. Binding fills in the title and poster, restores the like and step-on flags from two
 * stores keyed by contentId, and then picks what the normal button opens. The adapter's page field
 * is passed to the holder on every bind, so it should be set before rows bind. All clicks go to
 * the SpecialCallback given to the adapter.
 */
package com.renrofen.plugin.special.adapter

import android.graphics.drawable.Drawable
import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.ButtonImageParser
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.ShortData
import com.renrofen.components.widget.GradientHelper
import com.renrofen.components.widget.KSelectorView
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.special.SpecialCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

/**
 * Every row is inflated from layoutId, and callback is handed to each holder on bind to receive
 * its button clicks.
 */
class ThirtyThreeRightListAdapter(private val layoutId: Int, val callback: SpecialCallback)
    : PagedListAdapter<ShortData, ThirtyThreeRightListAdapter.ThirtyThreeRightListHolder>(DIFF_CALLBACK) {
    /**
     * The holder reads this page's like and dislike flags and its program lists, so changing it
     * affects only rows bound after the change.
     */
    var page: Page? = null

    override fun onBindViewHolder(holder: ThirtyThreeRightListHolder, position: Int) {
        // A paged list returns null for placeholders that have not loaded yet; such rows are
        // skipped and keep whatever the recycled holder last showed.
        val item = this.getItem(position) ?: return
        holder.bind(item, callback, page, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThirtyThreeRightListHolder {
        val root: View = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ThirtyThreeRightListHolder(root)
    }

    companion object {
        /**
         * Two items count as the same row when their contentId matches, and the row is rebound
         * when ShortData equality says its contents differ.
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
     * Views and button styling are set once in init, while data, page, listener and button state
     * are refreshed on every bind.
     */
    class ThirtyThreeRightListHolder(view: View) : RecyclerView.ViewHolder(view) {
        var titleText: TextView? = null
        var posterImage: ImageView? = null
        var fullButton: KSelectorView? = null
        var normalButton: KSelectorView? = null
        var likeButton: KSelectorView? = null
        var stepOnButton: KSelectorView? = null

        private var data: Any? = null
        private var listener: SpecialCallback? = null
        private var page: Page? = null
        private var position: Int? = null
        private var spareColorPair1: Pair<String, String>? = null
        private var spareColorPair2: Pair<String, String>? = null
        private var spareColorPair3: Pair<String, String>? = null
        private var spareColorPair4: Pair<String, String>? = null
        private var spareColorPair5: Pair<String, String>? = null
        private var spareColorPair6: Pair<String, String>? = null
        private var colors: Pair<String, String>? = null

        /**
         * Set by updateButtons to the ShortData itself, a sub-recommend, a series detail or a page
         * program, and passed unchanged to onItemBind.
         */
        private var clickProgram: Any? = null

        init {
            // The layout must carry these tags; a missing tag leaves its field null, and the safe
            // calls then skip that view.
            titleText = view.findViewWithTag("title_text")
            posterImage = view.findViewWithTag("poster_image")

            fullButton = view.findViewWithTag("full")
            normalButton = view.findViewWithTag("normal")
            likeButton = view.findViewWithTag("like")
            stepOnButton = view.findViewWithTag("stepon")

            // The lambdas read listener and clickProgram when the click happens, so they act on
            // whatever the latest bind set.
            fullButton?.setOnClickListener { listener?.onReset() }
            normalButton?.setOnClickListener { listener?.onItemBind(clickProgram) }
            likeButton?.setOnClickListener { onLikeClick() }
            stepOnButton?.setOnClickListener { onStepOnClick() }

            colors = ButtonImageParser.parseGradientColors("UI_PIC_SV_COLOR")
            val startColor = colors?.first
            val endColor = colors?.second

            // Each end falls back to its own hard-coded hex colour when the parsed value is null
            // or empty, so a pair with an empty second keeps its parsed first colour.
            val colorArray = arrayOf(if (startColor.isNullOrEmpty()) {
                "#FF6D59"
            } else {
                startColor
            }, if (endColor.isNullOrEmpty()) {
                "#FF3838"
            } else {
                endColor
            })
            // The radius comes from the width_44px dimension; 44f is used only if the button or
            // its resources are null.
            val cornerSize = (fullButton?.context?.resources?.getDimensionPixelOffset(R.dimen.width_44px)?.toFloat()
                    ?: 44.0f)
            GradientHelper.applyGradient(fullButton, colorArray, GradientDrawable.Orientation.LEFT_RIGHT, cornerSize)
            GradientHelper.applyGradient(normalButton, colorArray, GradientDrawable.Orientation.LEFT_RIGHT, cornerSize)
            GradientHelper.applyGradient(likeButton, colorArray, GradientDrawable.Orientation.LEFT_RIGHT, cornerSize)
            GradientHelper.applyGradient(stepOnButton, colorArray, GradientDrawable.Orientation.LEFT_RIGHT, cornerSize)
        }

        private fun onLikeClick() {
            if (data is ShortData) {
                // The like flag lives in the shared store under contentId. The listener gets the
                // toggled value first, then the view updates, and finally the value is saved, so
                // two clicks bring it back to the start.
                val isLike = StorageManager.getSharedStore().getBoolean((data as ShortData).contentId, false)
                listener?.onItemFocus(this.data, !isLike)
                updateLikeState(!isLike)
                StorageManager.getSharedStore().putBoolean2((data as ShortData).contentId, !isLike)
            }
        }

        private fun onStepOnClick() {
            if (data is ShortData) {
                // The step-on flag is kept in the file store, separate from likes, so an item can
                // be both liked and stepped on; it is reported through onItemClick.
                val isStepon = StorageManager.getFileStore().getBoolean((data as ShortData).contentId, false)
                listener?.onItemClick(this.data, !isStepon)
                updateStepOnState(!isStepon)
                StorageManager.getFileStore().putBoolean2((data as ShortData).contentId, !isStepon)
            }
        }

        /**
         * All arguments are stored even when t is not a ShortData, but only a ShortData refreshes
         * the views.
         */
        fun bind(t: Any?, listener: SpecialCallback?, page: Page?, position: Int) {
            this.data = t
            this.listener = listener
            this.page = page
            this.position = position
            if (t is ShortData) {
                t.also { data ->
                    titleText?.text = data.title
                    posterImage?.apply {
                        val himage = data.himage
                        // With no himage the placeholder drawable is set directly; otherwise the
                        // same drawable is used as the loader's placeholder and error image.
                        if (himage.isNullOrEmpty()) {
                            setImageResource(R.drawable.block_poster_folder)
                        } else {
                            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(this, context, data.himage).setHasCorner(true)
                                    .setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder).setCornerRadio(1)
                            )
                        }
                    }
                    // Both flags are read again on every bind so a recycled holder does not keep
                    // the previous item's state.
                    updateLikeState(StorageManager.getSharedStore().getBoolean(data.contentId, false))
                    updateStepOnState(StorageManager.getFileStore().getBoolean(data.contentId, false))
                    // This runs last because it reads the data and page stored just above.
                    updateButtons()
                }

            }
        }

        /**
         * The selected state and one fixed icon and text pair go together; false switches back to
         * the unselected pair.
         */
        fun updateLikeState(state: Boolean) {
            likeButton?.setSelect(state)
            if (state) {
                likeButton?.setIcon(R.drawable.selector_like_y)
                likeButton?.setText("已点赞")
            } else {
                likeButton?.setIcon(R.drawable.selector_like)
                likeButton?.setText("点赞")
            }
        }

        /**
         * This works like updateLikeState, using the step-on icons and texts.
         */
        fun updateStepOnState(state: Boolean) {
            stepOnButton?.setSelect(state)
            if (state) {
                stepOnButton?.setIcon(R.drawable.selector_stepon_y)
                stepOnButton?.setText("已踩")
            } else {
                stepOnButton?.setIcon(R.drawable.selector_stepon)
                stepOnButton?.setText("踩")
            }
        }

        // Chooses what the normal button opens: ad detail, sub recommend, series item or page program
        fun updateButtons() {
            // For an ad, the normal button shows only when ad.eventContent is non-empty and then
            // opens the item itself. Like and step-on are always hidden, and the method returns
            // before any other source is checked.
            if (data is ShortData) {
                if ("ad" == (data as ShortData).contentType) {
                    if (!(data as ShortData).ad?.eventContent.isNullOrEmpty()) {
                        clickProgram = data
                        normalButton?.setText(R.string.see_detail)
                        normalButton?.visibility = View.VISIBLE
                    } else {
                        normalButton?.visibility = View.GONE
                    }
                    likeButton?.visibility = View.GONE
                    stepOnButton?.visibility = View.GONE
                    return
                } else {
                    // Only the exact string "1" shows the button, so a null page or any other
                    // value hides it.
                    if (page?.hasShowDislike == "1") {
                        stepOnButton?.visibility = View.VISIBLE
                    } else {
                        stepOnButton?.visibility = View.GONE
                    }
                    if (page?.hasShowLike == "1") {
                        likeButton?.visibility = View.VISIBLE
                    } else {
                        likeButton?.visibility = View.GONE
                    }
                }
            }

            // Sources are tried in order: a page shortVideos entry with the same contentId and
            // non-empty subRecommends (its first one), then the item's first seriessubDetails
            // entry, then the first page program whose location is 7. The first match wins and
            // returns.
            page?.apply {
                val shortvideo = this.shortVideos
                if (shortvideo != null && shortvideo.size > 0) {
                    for (index in shortvideo.indices) {
                        if (data is ShortData) {
                            val item = shortvideo[index]
                            if (item.contentId == (data as ShortData).contentId) {
                                if (!item.subRecommends.isNullOrEmpty()) {
                                    clickProgram = item.subRecommends?.getOrNull(0)
                                    normalButton?.setText(R.string.watch_positive_film)
                                    normalButton?.visibility = View.VISIBLE
                                    return
                                }
                            }
                        }
                    }
                }
            }
            if (data is ShortData) {
                (data as ShortData).seriessubDetails?.getOrNull(0)?.apply {
                    clickProgram = this
                    normalButton?.setText(R.string.watch_positive_film)
                    normalButton?.visibility = View.VISIBLE
                    return
                }
            }
            page?.apply {
                val programs = this.programs
                if (!programs.isNullOrEmpty()) {
                    for (index in programs.indices) {
                        // Only the first program with location 7 is used, even if several match.
                        if (programs[index].location == 7) {
                            clickProgram = programs[index]
                            normalButton?.setText(R.string.watch_positive_film)
                            normalButton?.visibility = View.VISIBLE
                            return
                        }
                    }
                }
            }
            // No source matched, so the normal button is hidden.
            normalButton?.visibility = View.GONE
        }
    }

}
