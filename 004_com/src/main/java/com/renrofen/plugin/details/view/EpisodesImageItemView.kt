/*
 * Shows one episode tile in a selection list. The constructor inflates the layout and binds the
 * child views, and setData then fills in the title, duration, poster and an optional VIP corner
 * badge. Focus changes do two things: onScale restyles the play icon, title colour and ripple, and
 * the shared FocusScaleAnimator enlarges or resets the tile. The isPlaying flag, set through
 * setIsPlay, decides which of onScale's two looks applies. Every child reference is nullable and
 * used with safe calls, so a view missing from the layout is skipped rather than failing.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.DetailCorner
import com.renrofen.cms.bean.SubContent
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.views.tencent.view.FocusLayout
import com.renrofen.pub.bean.CornerItem
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.FocusScaleAnimator
import com.renrofen.utils.TimeUtils2
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

/**
 * 选集Item视图
 */
class EpisodesImageItemView : RelativeLayout {

    private val TAG = "EpisodesImageItemView"

    var container: FrameLayout? = null
    var image: ImageView? = null
    var title1: TextView? = null
    var time: TextView? = null
    var playing: ImageView? = null
    var focusView: FocusLayout? = null
    /**
     * onScale reads this flag on each focus change. Changing it does not restyle the tile until
     * the next focus change.
     */
    var isPlaying = false
    var corner1: ImageView? = null
    var rippleView: RippleView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initalized()
    }

    /**
     * Only the first item returned for the object with argument 0 is used. A null or empty list,
     * or a first item with no image URL, leaves the target's visibility and image as they were.
     */
    private fun loadSuperscript(target: ImageView?, any: Any?) {

        var item: List<CornerItem>? =
            SuperScriptManager.getInstance().findSuitCornerItem(any, 0)
        if (item != null && item.isNotEmpty()) {
            val cornerItem = item[0]
            val cornerUrl = cornerItem.cornerImg
            if (cornerUrl != null) {
                TvLogHelper.d(TAG, "loadSuperscript: $cornerUrl")

                target?.visibility = View.VISIBLE
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        target,
                        target?.context,
                        cornerUrl
                    ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
            }
        }
    }

    fun initalized() {
        // attachToRoot is true, so the inflated children become children of this view and the
        // lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_select_style3, this, true)
        image = findViewById<ImageView>(R.id.iv)
        title1 = findViewById<TextView>(R.id.tv_title1)
        playing = findViewById<ImageView>(R.id.iv_playing)
        // The focus container is found by its tag rather than by an id.
        focusView = findViewWithTag<FocusLayout>("focus_container")
        time = findViewById<TextView>(R.id.tv_time)
        corner1 = findViewById<ImageView>(R.id.corner)
        rippleView = findViewById(R.id.float_ripple)
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        TvLogHelper.d(TAG, "onFocusChanged: $gainFocus")
        // The colours and icon are set first, then the tile is scaled. Focus gain enlarges the
        // view and focus loss resets it.
        onScale(gainFocus)
        if (gainFocus) {
            FocusScaleAnimator.getInstance().enlargeView(this, false)
        } else {
            FocusScaleAnimator.getInstance().resetView(this, false)
        }
    }

    /**
     * There are four states. Focused and playing: playing icon, full title colour, ripple stopped
     * but visible. Focused and idle: default icon and a running ripple. Unfocused and playing:
     * title at 0x99 alpha, about 60%, with the ripple visible but stopped. Unfocused and idle:
     * title at 0x80 alpha, about 50%, icon hidden and ripple stopped.
     */
    fun onScale(gainFocus: Boolean) {
        TvLogHelper.d(TAG, "onScale: $gainFocus")
        if (gainFocus) {
            playing?.setVisibility(View.VISIBLE)
            if (isPlaying) {
                playing?.setImageResource(R.drawable.cell_focus_play_v2)
                title1?.setTextColor(Color.parseColor("#E5E5E5"))
                rippleView?.stop()
                rippleView?.setVisibility(View.VISIBLE)
            } else {
                // The ripple only animates while the tile is focused and not playing; every other
                // state stops it.
                rippleView?.start(FocusResource.getRippleColor(0))
                rippleView?.setVisibility(View.VISIBLE)
                title1?.setTextColor(Color.parseColor("#E5E5E5"))
                playing?.setImageResource(R.drawable.cell_focus_play_default_v2)
            }
        } else {
            if (isPlaying) {
                playing?.setVisibility(View.VISIBLE)
                rippleView?.stop()
                title1?.setTextColor(Color.parseColor("#99E5E5E5"))
                rippleView?.setVisibility(View.VISIBLE)
                playing?.setImageResource(R.drawable.cell_focus_play_v2)
            } else {
                // The ripple's visibility is not changed here, only stopped.
                title1?.setTextColor(Color.parseColor("#80E5E5E5"))
                playing?.setVisibility(View.INVISIBLE)
                rippleView?.stop()
            }
        }
    }

    fun setData(programsInfo: SubContent, corner: DetailCorner) {
        title1?.text = programsInfo.title
        time?.text = TimeUtils2.formatShortDuration(programsInfo.duration)
        // The 496x280 picture is preferred, then hImage. If both are empty, null goes to the
        // loader, which is given the folder placeholder and error drawables.
        var imgage = if (!TextUtils.isEmpty(programsInfo.pic496x280))
            programsInfo.pic496x280
        else if (!TextUtils.isEmpty(programsInfo.hImage))
            programsInfo.hImage else null
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(image, image?.context, imgage)
                .setHasCorner(false)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder)
        )
        var flag =programsInfo.vipFlag
        // The flag must equal one entry of "1|3|4": "1", "3" and "4" match and "2" does not.
        if(flag!=null&&"1|3|4".split("|").contains(flag)) {
            // The badge comes from the DetailCorner, not from programsInfo. When the flag does not
            // match, corner1 is left untouched rather than hidden.
            loadSuperscript(corner1,corner)
        }
    }

    /**
     * Only the icon's visibility changes here. The icon image, title colour and ripple are updated
     * by onScale on the next focus change.
     */
    fun setIsPlay(value: Boolean) {
        isPlaying = value
        if (isPlaying) {
            playing?.setVisibility(View.VISIBLE)
        } else {
            playing?.setVisibility(View.INVISIBLE)
        }
    }
}
