/*
 * Keeps a lonely flag on its TencentTextFocusView children. Each such child that is added gets
 * this container as its visibility listener, and every reported change reruns checkVisibleCount.
 * Flags are recomputed only on a visibility change, not when a child is added.
 */
package com.renrofen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

class TencentTextFocusContainer : RelativeLayout, TencentTextFocusView.OnVisibleChangeListener {

    private var mVisibleCount = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Marks a single visible TencentTextFocusView as lonely. When there are several, every visible
     * one is set to not lonely. When none is visible, no child is changed.
     */
    private fun checkVisibleCount() {
        var firstTencentTextFocusView: TencentTextFocusView? = null
        var several = false
        val childCount = childCount
        for(index in 0 until childCount) {
            val childView = getChildAt(index)
            if(childView is TencentTextFocusView) {
                if(childView.visibility == View.VISIBLE) {
                    if (firstTencentTextFocusView == null) {
                        firstTencentTextFocusView = childView
                    } else {
                        firstTencentTextFocusView.setLonely(false)
                        childView.setLonely(false)
                        // 有多个可见子视图时不再标记为单独
                        several = true
                    }
                }
            }
        }

        if(firstTencentTextFocusView != null && !several) {
            firstTencentTextFocusView.setLonely(true)
        }
    }

    private fun setMVisibleCount(value: Int) {
        mVisibleCount = value
    }

    /**
     * ViewGroup's other addView overloads route through this one, so children inflated from XML
     * also get the listener.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        if(child is TencentTextFocusView) {
            child.setOnVisibleChangeListener(this)
        }
    }

    /**
     * The child and visible arguments are ignored; the whole child list is rescanned instead.
     */
    override fun onVisibleChange(child: View, visible: Int) {
        checkVisibleCount()
    }

}
