/*
 * Implements a FrameLayout base for views that can switch into and out of a fullscreen state.
 * enterFullScreen and exitFullScreen check the fullscreen-only mode and the current flag, update
 * the flag, then call the subclass hooks. While fullscreen, a global-layout listener on the
 * topmost ancestor shifts the window content view's margins so that this view lands at the window
 * origin. The class also keeps a per-id cache of child views that subclasses may replace.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.renrofen.aitv2.R
import com.renrofen.aitv2.globel.Logger2
import kotlin.math.abs

abstract class BaseFullScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), IFullScreen {

    companion object {
        const val TAG = "BaseFullScreen"
    }

    /**
     * Set by enterFullScreen and exitFullScreen; setFullScreen changes it directly without running
     * the hooks or touching the layout listener.
     */
    private var fullScreen: Boolean = false
    /**
     * Topmost ancestor captured on enter; the layout listener is registered on its
     * ViewTreeObserver and removed from it again on exit or detach.
     */
    private var parentView: View? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * 常态 这个view可能是全屏态和非全屏态
     * 全屏态Mode 这个View只有全屏态，没有非全屏态
     */
    private var fullScreenMode = false

    init {

        if (attrs != null) {
            // Reads the fullMode attribute, default false, and recycles the TypedArray once the
            // value is copied.
            context.obtainStyledAttributes(attrs, R.styleable.BaseFullScreen).run {
                fullScreenMode = getBoolean(R.styleable.BaseFullScreen_fullMode, false)
                recycle()
            }
        }
    }

    /**
     * While registered, this runs after every layout pass of the window, so the content view is
     * corrected again whenever layout moves this view.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        Logger2.instance.debug(TAG, "OnGlobalLayoutListener")
        resetLocation()
    }

    private fun resetLocation() {
        val r = Rect()
        // Returns early when no part of the view is visible, for example when it is detached or
        // entirely clipped, so hidden views never shift the content.
        if (!this.getLocalVisibleRect(r)) {
            return
        }
        val contentView = findContentView(this)
        // The cast requires the content view's layout params to be MarginLayoutParams, otherwise
        // it throws.
        val layoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams
        val outLocation = IntArray(2)
        getLocationInWindow(outLocation)
        Logger2.instance.debug(
            TAG,
            String.format(
                "resetLocation: rect[ left=%d top=%d width=%d height=%d cWidth=%d cHeight=%d]",
                outLocation[0],
                outLocation[1],
                measuredWidth,
                measuredHeight,
                contentView.measuredWidth,
                contentView.measuredHeight
            )
        )
        //总是取没有滚动前的初始位置，所以如果不在(0,0)则须按差值进行调准
        if (abs(outLocation[0]) <= 5 && abs(outLocation[1]) <= 5) {
            // 在误差范围内，不需要偏移了
            return
        }
        // Example: if this view is at (0, 120) in the window and topMargin is 0, topMargin becomes
        // -120, pulling the content up by 120 px; on the next pass the view sits within the 5 px
        // tolerance, which stops the adjustment.
        layoutParams.leftMargin -= outLocation[0]
        layoutParams.topMargin -= outLocation[1]
        Logger2.instance.debug(
            TAG,
            "layoutParams.leftMargin: ${layoutParams.leftMargin} " +
                    "layoutParams.topMargin:${layoutParams.topMargin}"
        )
        contentView.layoutParams = layoutParams
    }

    fun isFullScreen() = fullScreen

    /**
     * Does nothing in fullscreen-only mode or when already fullscreen. The flag is set before the
     * subclass hook runs, and the listener is attached after it.
     */
    final override fun enterFullScreen() {
        if (fullScreenMode) {
            Logger2.instance.warn(TAG, "isFullScreenMode don't call enterFullScreen")
            return
        }
        if (isFullScreen()) {
            Logger2.instance.warn(TAG, "don't enterFullScreen again")
            return
        }
        fullScreen = true
        onEnterFullScreen()
        parentView = findTopView(this)
        parentView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Removes the listener on detach as well; parentView keeps its reference.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    /**
     * The subclass hook runs before the listener is removed.
     */
    final override fun exitFullScreen() {
        if (fullScreenMode) {
            Logger2.instance.warn(TAG, "isFullScreenMode don't call exitFullScreen")
            return
        }
        if (!isFullScreen()) {
            Logger2.instance.warn(TAG, "not fullScreen exit fail")
            return
        }
        fullScreen = false
        onExitFullScreen()
        parentView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    /**
     * 全屏的容器：沿父布局一直向上找到的最顶层View
     */
    fun findTopView(view: View): View {
        // Walks parent links while they are ViewGroups and returns the last ViewGroup reached,
        // which is the view itself if it has no ViewGroup parent.
        return if (view.parent is ViewGroup) {
            findTopView(view.parent as ViewGroup)
        } else {
            view
        }
    }

    /**
     * 获取窗口的内容View
     */
    fun findContentView(view: View): View {
        // Climbs to the same root as findTopView, then searches down from it for the window
        // content view; the result is null if the root holds no such id.
        return if (view.parent is ViewGroup) {
            findContentView(view.parent as ViewGroup)
        } else {
            //android.R.id.content 为窗口的内容
            view.findViewById(android.R.id.content)
        }
    }

    protected abstract fun onExitFullScreen()

    protected abstract fun onEnterFullScreen()

    fun isFullScreenMode(): Boolean = fullScreenMode

    fun setFullScreen(boolean: Boolean) {
        fullScreen = boolean
    }

    fun setFullScreenMode(boolean: Boolean) {
        this.fullScreenMode = boolean
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only non-null results are stored, so missing ids are looked up again each time; cached
     * entries stay until clearViewCache, even if the views are later removed.
     */
    open fun findViewByIdCached(id: Int): View? {
        var view = viewCache[id]
        return view ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }

}
