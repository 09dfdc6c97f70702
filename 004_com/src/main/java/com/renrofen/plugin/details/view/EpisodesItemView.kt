/*
 * Renders one episode cell. The layout is inflated at construction, and setData fills the title
 * and bubble texts from whichever known data type it receives, sometimes loading a corner badge
 * into corner1. Focus changes run onScale, which shows or hides the bubbles according to the
 * showSeriesType flag stored by setData. The playing indicator needs both setIsPlay(true) and
 * window attachment before its image loads, so whichever of setIsPlay and onAttachedToWindow comes
 * last performs the load.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentCsPsData
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper as TvLogger
import com.renrofen.plugin.details.util.CjkSpanUtil
import com.renrofen.plugin.details.util.DetailCornerLoader
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class EpisodesItemView constructor(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    private val TAG = "EpisodesItemView"
    var mContext: Context? = context
    var orientation: Int? = 0
    var video: ImageView? = null
    var title1: TextView? = null
    var corner1: ImageView? = null
    var imgBg: Int? = 0
    var bubble1: TextView? = null
    var bubble2: TextView? = null

    var isAttached = false
    var isPlay = false
    var chineseFontSize: Int = 0
    var showSeriesType: Boolean = false

    /**
     * Runs after the property initializers declared above it, so the views and chineseFontSize set
     * by initalized are not reset to null or 0; moving this block above those declarations would
     * wipe them.
     */
    init {
        initalized()
    }

    private fun loadSuperscript(iv: ImageView?, contObj: Any?) {
        // Only the first suitable corner item is used. With no items or no vertical image the
        // method returns without touching the view's visibility, so whatever the corner view
        // showed before stays as it was.
        var items = SuperScriptManager.getInstance().findSuitCornerItem(contObj, 0)
        if (items == null || items.isEmpty()) return
        var vimg: String? = items[0].cornerVImg // 竖图角标
        if (vimg == null) return
        TvLogger.d(TAG, "loadSuperscript: $vimg")
        iv?.visibility = View.VISIBLE
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(iv, iv?.context, vimg)
                .setScaleType(ImageView.ScaleType.FIT_CENTER)
        )
    }

    private fun loadVideoImage() {
        // Loading is skipped until the view is attached and the indicator is visible.
        // onAttachedToWindow and setIsPlay both call this, so the load happens when the later of
        // the two makes both conditions hold.
        if (!isAttached || video == null || video?.visibility != View.VISIBLE) {
            return
        }
        if (SystemConfig.getInstance().isAnimationEnabled()) {
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(video, video!!.context, R.drawable.yinlangrun).asGif()
            )
        } else {
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(video, video!!.context, R.drawable.special_icon)
            )
        }
    }


    private fun setTextTitle(text: String?) {
        // A null or empty title clears the text instead of keeping the previous one.
        if (text == null || text.isEmpty()) {
            title1?.text = ""
            return
        }
        val spannableString = CjkSpanUtil.applyCjkSize(text, chineseFontSize)
        title1?.text = spannableString
    }

    fun initalized() {
        LayoutInflater.from(mContext).inflate(R.layout.episodes_item_view, this, true)
        video = findViewById<View>(R.id.video) as ImageView?
        title1 = findViewById(R.id.title1)
        corner1 = findViewById(R.id.corner)
        bubble1 = findViewById(R.id.bubble1)
        bubble2 = findViewById(R.id.bubble2)

        // Converts the title's current text size into the pixel size that setTextTitle uses for
        // CJK characters; a missing title yields a size computed from 0f.
        chineseFontSize = CjkSpanUtil.scaleToPx(mContext, title1?.textSize ?: 0f)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        loadVideoImage()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        TvLogger.d(TAG, "initalized: $gainFocus")
        onScale(gainFocus)
    }

    fun onScale(gainFocus: Boolean) {
        if (gainFocus) {
            // Bubbles appear on focus only when setData was last called with showSeriesType true,
            // but losing focus always hides both.
            if (showSeriesType) {
                bubble1?.visibility = View.VISIBLE
                bubble2?.visibility = View.VISIBLE
            }
            bubble1?.isSelected = true
        } else {
            bubble1?.visibility = View.INVISIBLE
            bubble2?.visibility = View.INVISIBLE
            bubble1?.isSelected = false
        }
        title1?.isSelected = gainFocus
    }

    fun setData(any: Any, corner: Any, showSeriesType: Boolean) {
        this.showSeriesType = showSeriesType
        // Types are tested in order and the first match wins; data of any other type changes
        // nothing, leaving earlier text on the views.
        if (any is SubContent) {
            setTextTitle(any.getPeriods())
            bubble1?.text = any.getTitle()
            val vipFlag = any.vipFlag
            // This matches one whole value of "1|3|4", so for example "3" passes and the corner is
            // loaded.
            if (vipFlag != null && "1|3|4".split("|").contains(vipFlag)) {
                loadSuperscript(corner1, corner)
            }
        } else if (any is TencentSubContent) {
            setTextTitle(any.episode)
            bubble1?.text = any.title
        } else if (any is RaceSubContent) {
            bubble1?.text = any.title
        } else if (any is MatchBean.TxMatchSubContent) {
            bubble1?.text = any.title
        } else if (any is MaiduiduiSubContent) {
            setTextTitle(any.episode)
            bubble1?.text = any.title
            // Only the SubContent and MaiduiduiSubContent branches touch the corner view, and the
            // corner argument is used only by the SubContent branch.
            DetailCornerLoader.showSubContentIcon(corner1, any)
        } else if (any is TencentCsPsData) {
            setTextTitle(any.season)
            bubble1?.text = any.title
        }
    }


    fun setIsPlay(isPlay: Boolean) {
        this.isPlay = isPlay
        if (isPlay) {
            video?.visibility = View.VISIBLE
            loadVideoImage()
        } else {
            // Hiding does not clear the image that was already loaded.
            video?.visibility = View.INVISIBLE
        }
    }


}
