/*
 * Makes a view fullscreen by resizing itself and every ancestor below the window content view to
 * the topmost ancestor's measured size. Before resizing, onEnterFullScreen records its own
 * measured size, its layout-param size and each ancestor's layout-param size. onExitFullScreen
 * walks the same chain with reset set, restores those values and zeroes the content view margins
 * that BaseFullScreen may have shifted. Exceptions in either hook are printed and swallowed, so a
 * failure leaves the layout partly adjusted.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

open class FullScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseFullScreen(context, attrs, defStyleAttr) {

    /**
     * Used by this class's cache overrides in place of the base viewCache.
     */
    val viewCache2: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Sizes come from the last measure pass, so a view that has never been measured saves 0 × 0,
     * and the exit hook then skips all restoring.
     */
    override fun onEnterFullScreen() {
        try {
            layoutParams?.apply {
                //保存前必须进行测量
                savedWidth = measuredWidth
                savedHeight = measuredHeight
                savedLpWidth = width
                savedLpHeight = height
                val topView = findTopView(this@FullScreenView)
                val topWidth = topView.measuredWidth
                val topHeight = topView.measuredHeight
                // Example: a 640×360 view under a 1920×1080 top view passes increments of 1280 and
                // 720 to every ancestor.
                adjustParentLayout(
                    this@FullScreenView,
                    topWidth - savedWidth,
                    topHeight - savedHeight,
                    topWidth,
                    topHeight,
                    true,
                    false
                )
                width = topWidth
                height = topHeight
                // Assigning the params back is what makes the view request a new layout with the
                // changed size.
                layoutParams = this
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var savedWidth = 0
    private var savedHeight = 0
    private var savedLpWidth = 0
    private var savedLpHeight = 0
    /**
     * Original layout-param width and height of each resized ancestor, which may be MATCH_PARENT
     * or WRAP_CONTENT rather than pixels; entries are removed as they are restored.
     */
    private val savedParentLp = HashMap<View, Pair<Int, Int>>()

    /**
     * 调整全路径的布局
     * frontView 是否调整z轴（bringToFront）
     */
    private fun adjustParentLayout(
        target: View,
        widthAdd: Int,
        heightAdd: Int,
        width: Int,
        height: Int,
        frontView: Boolean,
        reset: Boolean
    ) {
        // The recursion stops at the content view, so only the views between this one and the
        // content view are resized.
        if (target.parent != null && target.parent is ViewGroup) {
            val parent = target.parent as ViewGroup
            if (parent.id == android.R.id.content) {
                if (reset) {
                    val params = parent.layoutParams as ViewGroup.MarginLayoutParams
                    params.leftMargin = 0
                    params.topMargin = 0
                    parent.layoutParams = params

                    // The margins are cleared again 50 ms later, after the pending layout has had
                    // a chance to run.
                    parent.postDelayed({
                        val params2 = parent.layoutParams as? ViewGroup.MarginLayoutParams
                        params2?.apply {
                            leftMargin = 0
                            topMargin = 0
                            parent.layoutParams = this
                        }
                    }, 50)
                }
            } else {
                if (frontView) {
                    target.bringToFront()
                }
                val lp = parent.layoutParams
                // getOrPut keeps the first value, so entering twice without exiting still restores
                // the original size.
                if (!reset) savedParentLp.getOrPut(parent) { lp.width to lp.height }
                if (savedWidth != 0 || savedHeight != 0) {
                    // An ancestor exactly the size of this view gets the top view's size, and on
                    // exit one exactly the top size gets the saved size. Any other ancestor grows
                    // by the increment: a 700×400 parent becomes 1980×1120 with the example
                    // increments.
                    val isAdj = (!reset && parent.width == savedWidth && parent.height == savedHeight)
                            || (reset && parent.width == width && parent.height == height)
                    if (isAdj) {
                        lp.width = if (reset) {
                            savedWidth
                        } else {
                            width
                        }
                        lp.height = if (reset) {
                            savedHeight
                        } else {
                            height
                        }
                    } else {
                        lp.width = parent.width + if (reset) {
                            -widthAdd
                        } else {
                            widthAdd
                        }
                        lp.height = parent.height + if (reset) {
                            -heightAdd
                        } else {
                            heightAdd
                        }
                    }
                }
                // When an original value was saved, it overrides the size computed above, so the
                // computed size is kept only for ancestors with no saved entry.
                if (reset) savedParentLp.remove(parent)?.let {
                    lp.width = it.first
                    lp.height = it.second
                }
                parent.layoutParams = lp
                adjustParentLayout(
                    parent,
                    widthAdd,
                    heightAdd,
                    width,
                    height,
                    frontView,
                    reset
                )
            }
        }
    }

    /**
     * Restores the view's own params to the layout-param values saved on enter, not to the
     * measured size.
     */
    override fun onExitFullScreen() {
        try {
            val topView = findTopView(this)
            val topWidth = topView.measuredWidth
            val topHeight = topView.measuredHeight
            if (savedHeight != 0 || savedWidth != 0) {
                adjustParentLayout(
                    this,
                    topWidth - savedWidth,
                    topHeight - savedHeight,
                    topWidth,
                    topHeight,
                    false,
                    true
                )
                layoutParams?.apply {
                    width = savedLpWidth
                    height = savedLpHeight
                    layoutParams = this
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Overrides the base cache methods so they use viewCache2; the base viewCache stays empty for
     * this class.
     */
    override fun clearViewCache() {
        viewCache2.clear()
    }

    override fun findViewByIdCached(id: Int): View? {
        var view = viewCache2[id]
        return view ?: findViewById<View?>(id)?.also {
            viewCache2[id] = it
        }
    }
}
