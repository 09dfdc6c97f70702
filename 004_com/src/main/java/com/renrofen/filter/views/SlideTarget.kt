/*
 * Acts as a focus child of an AutoSlideLayout. It never intercepts keys, swaps its first child for
 * the hint_arrow view depending on the slide mode, and sends default focus to its first child. Its
 * view cache is filled by findViewCached and emptied by clearViewCache.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import com.renrofen.libary.components.container.AutoSlideLayout
import tv.newtv.plugin.mainpage.R

/**
 * 收起时隐藏内容并显示提示箭头
 */
class SlideTarget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AutoSlideLayout.FocusChild {

    /**
     * Returning false lets every key event pass through.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    override fun updateChildMode(activeMode: AutoSlideLayout.Mode, frontItemPos: Int, itemCnt: Int) {
        if (childCount > 0) {
            if (activeMode == AutoSlideLayout.Mode.CLOSE) {
                // INVISIBLE keeps the content's space while closed, whereas the arrow uses GONE
                // when open and frees its space.
                getChildAt(0).visibility = View.INVISIBLE
                findViewById<View>(R.id.hint_arrow)?.visibility = View.VISIBLE
            } else {
                getChildAt(0).visibility = View.VISIBLE
                findViewById<View>(R.id.hint_arrow)?.visibility = View.GONE
            }
        }
    }

    init {
        initAttrs(context, attrs)
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * 清除view缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 缓存获取view
     */
    fun findViewCached(id: Int): View? {
        var view: View? = viewCache.get(id)
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
    }

    override fun requestDefaultFocus() {
        // With no children, nothing requests focus.
        if (childCount > 0) {
            val first = getChildAt(0)
            first?.requestFocus()
        }
    }
}
