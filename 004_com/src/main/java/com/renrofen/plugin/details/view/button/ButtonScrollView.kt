/*
 * A horizontal button strip that is not itself focusable and hides its scrollbar. Whenever a
 * descendant takes focus, it scrolls so the focused button sits in the middle of the visible area.
 * Drawing is clipped to a rectangle taller than the view, and wider on the left at scroll start,
 * so focus effects can spill past its bounds. A map caches views found by id.
 */
package com.renrofen.plugin.details.view.button

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.renrofen.log.Logger2
import tv.newtv.plugin.mainpage.R

open class ButtonScrollView : HorizontalScrollView {

    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object {
        const val TAG = "ButtonScrollView"
    }

    constructor(context: Context) : super(context) {
        this.isFocusable = false
        isHorizontalScrollBarEnabled = false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.isFocusable = false
        isHorizontalScrollBarEnabled = false
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.isFocusable = false
        isHorizontalScrollBarEnabled = false
    }

    /**
     * 滚动到焦点view的中心点
     */
    protected fun scrollToFocusedChild() {
        if (childCount == 0) return
        // Only the first child is examined; its directly focused child is the one centred.
        val bsvChild = getChildAt(0) as? ViewGroup
        val focusedChild = bsvChild?.getFocusedChild()

        if (bsvChild == null || focusedChild == null) {
            Logger2.TvLogHelper.info(TAG, "gainFocus focusChild is null")
            return
        }

        val visibleRect = Rect()
        val location = IntArray(2)
        val locationChild = IntArray(2)
        focusedChild.getLocationOnScreen(locationChild)
        bsvChild.getLocalVisibleRect(visibleRect)
        bsvChild.getLocationOnScreen(location)
        Logger2.TvLogHelper.info(
            TAG,
            "gainFocus location: ${location[0]}-${location[1]}, locationChild: " +
                "${locationChild[0]}-${locationChild[1]}, visibleRect: " +
                "$visibleRect focusChild: ${focusedChild.width}"
        )
        // Distance is the child's screen x minus the start a centred child would have. For
        // example, with location 0, scrollX 100, visible width 800 and child width 200, the target
        // is 0+100+400-100=400, so a child at x 600 gives dis 200.
        val dis = locationChild[0] - (location[0] + scrollX + visibleRect.width() / 2 - focusedChild.width / 2)
        smoothScrollBy(dis, 0)
    }

    val clipRect = Rect()

    override fun dispatchDraw(canvas: Canvas) {
        val count = canvas.save()
        // At scroll start the clip reaches width_24px left of the content; once scrolled it begins
        // at scrollX. Vertically it runs from _height_36px to height plus height_72px.
        if (scrollX == 0) {
            clipRect.set(
                    scrollX - resources.getDimensionPixelOffset(R.dimen.width_24px),
                    resources.getDimensionPixelOffset(R.dimen._height_36px),
                    scrollX + width,
                    height + resources.getDimensionPixelOffset(R.dimen.height_72px)
            )
        } else {
            clipRect.set(
                    scrollX,
                    resources.getDimensionPixelOffset(R.dimen._height_36px),
                    scrollX + width,
                    height + resources.getDimensionPixelOffset(R.dimen.height_72px)
            )
        }

        // Before layout gives a width, drawing is left unclipped.
        if (width > 0) {
            canvas.clipRect(clipRect)
        }
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Runs after super, so getFocusedChild already returns the newly focused child.
        scrollToFocusedChild()
    }

    open fun clearCache() {
        viewCache.clear()
    }

    open fun getCachedView(id: Int): View? {
        // A cache miss falls back to findViewById and stores only non-null results, so absent ids
        // are searched again on each call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
