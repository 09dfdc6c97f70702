/*
 * Turns focus moves among descendant items into group-level gain and loss events. A 300 ms grace
 * period keeps a hop from one item to another from being reported as a loss. requestChildFocus
 * hooks this layout onto each newly focused view and starts a session once. onFocusChange forwards
 * item focus and, on loss, schedules run. If nothing regains focus first, run ends the session,
 * calls onLostFocus and resets exposure flags.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import tv.newtv.cboxtv.focus.FocusHelper
import tv.newtv.cboxtv.v2.widget.block.entry.view.IScrollChild
import tv.newtv.plugin.mainpage.R

class SearchFocusParentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnFocusChangeListener, Runnable, IScrollChild {
    private var mChildFocusChangeListener: IChildFocusChangeListener? = null
    private var mLastFocusView: View? = null
    private var mItemViewChangeListener: OnItemViewChangeListener? = null
    /**
     * Set by the first requestChildFocus and cleared only in dispatchLostChildFocus. It decides
     * whether a focus gain starts a session or cancels a pending loss.
     */
    private var mHasChildFocus = false

    /**
     * 检查当前的Item，同步一次各Item的可见状态
     */
    private fun checkChildViewsVisible() {
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                checkViewVisible(child)
            }
        }
    }

    private fun checkViewVisible(child: View?) {
        if (child != null) {
            // Children without a left_layout are skipped and produce no visibility callback.
            val view = child.findViewById<View>(R.id.left_layout)
            if (view != null) {
                if (mItemViewChangeListener != null) {
                    mItemViewChangeListener!!.onItemVisibleChange(view, FocusHelper.isVisible(view))
                }
            }
        }
    }

    private fun dispatchChildHasFocus() {
        mChildFocusChangeListener?.onRequestFocus()
        checkChildViewsVisible()
    }

    private fun dispatchLostChildFocus() {
        mLastFocusView = null
        mHasChildFocus = false
        if (mChildFocusChangeListener != null) {
            mChildFocusChangeListener!!.onLostFocus()
        }
        resetShowSensorFlag()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v != null) {
            val parent = v.parent
            // The item listener is told only when the focused view's parent implements
            // OnViewFocusChangeListener.
            if (parent is OnViewFocusChangeListener) {
                parent.onViewFocusChange(v, hasFocus)
                if (mItemViewChangeListener != null) {
                    mItemViewChangeListener!!.onViewFocusChange(v, hasFocus)
                }
            }
        }
        if (!hasFocus) {
            v?.setOnFocusChangeListener(null)
            // For example, if focus leaves one item and another gains it 100 ms later,
            // requestChildFocus removes this callback and no loss is dispatched. If nothing gains
            // focus within 300 ms, run ends the session.
            postDelayed(this, 300L)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Whatever listener the focused view had before is replaced here, and cleared when focus
        // moves on.
        mLastFocusView?.setOnFocusChangeListener(null)
        mLastFocusView = focused
        focused?.setOnFocusChangeListener(this)
        if (!mHasChildFocus) {
            mHasChildFocus = true
            dispatchChildHasFocus()
        } else {
            removeCallbacks(this)
        }
    }

    /**
     * 重置各Item的曝光上报标志位
     */
    fun resetShowSensorFlag() {
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val childView = getChildAt(i)
                val leftView = childView.findViewById<View>(R.id.left_layout)
                if (leftView != null) {
                    // Marks each item's exposure as not yet reported, so a new focus session can
                    // report it again.
                    leftView.setTag(R.id.tag_search_has_upload_show_sensor, false)
                }
            }
        }
    }

    override fun run() {
        dispatchLostChildFocus()
    }

    fun setOnChildFocusChangeListener(listener: IChildFocusChangeListener) {
        mChildFocusChangeListener = listener
    }

    fun setOnItemFocusChangeListener(listener: OnItemViewChangeListener) {
        mItemViewChangeListener = listener
    }

    override fun onInnerScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {

    }

    /**
     * onRequestFocus fires at the start of a focus session; onLostFocus fires only after the grace
     * period expires.
     */
    interface IChildFocusChangeListener {
        fun onRequestFocus()
        fun onLostFocus()
    }

    interface OnViewFocusChangeListener {
        fun onViewFocusChange(v: View?, hasFocus: Boolean)
    }

    interface OnItemViewChangeListener {
        fun onViewFocusChange(v: View?, hasFocus: Boolean)
        fun onItemVisibleChange(v: View?, isShow: Boolean)
    }
}
