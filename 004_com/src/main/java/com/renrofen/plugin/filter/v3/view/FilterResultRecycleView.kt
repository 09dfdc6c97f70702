/*
 * A RecyclerView that takes over D-pad navigation. After normal dispatch it moves focus itself
 * with FocusFinder, scrolls by one item height when there is no neighbour above or below, and
 * retries a down press once the scroll has run. Held keys are thinned out, and the focused child
 * is drawn last.
 */
package com.renrofen.plugin.filter.v3.view

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import com.renrofen.libs.MainLooper
import com.renrofen.pub.utils.ShakeUtil

class FilterResultRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):  RecyclerView(context, attrs) {

    companion object {
        private val TAG =  FilterResultRecycleView::class.java.simpleName
    }

    /**
     * Index of the focused child among the attached children, refreshed in onDraw and read by
     * getChildDrawingOrder; it is -1 when no child holds focus.
     */
    private var mSelectedPosition = 0



    override fun onDraw(c: Canvas) {
        mSelectedPosition = indexOfChild(focusedChild)
        super.onDraw(c)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        ShakeUtil.getInstance().checkNeedShake(this, this, event, false, true, false, true)
        // Lets only every third auto-repeat through: counts 1 and 2 are swallowed, 3 is handled, 4
        // and 5 are swallowed, and 6 is handled.
        if(event.repeatCount > 0 && (event.repeatCount % 3 != 0)) {
            return true
        }
        // The base dispatch runs first, so children see the key before the custom moves; its
        // result is what BACK and unhandled keys return.
        val dispatchResult = super.dispatchKeyEvent(event)

        // Without a focused view there is nothing to move from, so the base result is returned.
        val rootView: View = findFocus()?:return dispatchResult
        // 按键方向的右偏差
        val rightOffset = 0

        if (getChildCount() > 0) {
            val child = getChildAt(0)

            // 窗口高度
            val windowHeight = child.height
            // 窗口宽度
            val windowWidth = child.width


        }

        // Every key-up is consumed except BACK, which returns the normal dispatch result.
        if(event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                return dispatchResult
            }
            return true
        }
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // FocusFinder searches only inside this list, and the key is consumed even when
                // there is no left neighbour, so focus stays in the list.
                val leftView: View? = FocusFinder.getInstance().findNextFocus(this, rootView, View.FOCUS_LEFT)
                Log.i(TAG, "leftView is null:${leftView == null}")
                if(leftView != null) {
                    leftView.requestFocus()
                    return true
                }
                return true
            }
            KeyEvent.KEYCODE_BACK -> {
                return dispatchResult
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                val upView: View? = FocusFinder.getInstance().findNextFocus(this, rootView, View.FOCUS_UP)


                Log.i(TAG, "upView is null:${upView == null}")
                if(event.action == KeyEvent.ACTION_UP) {
                    val childView =getChildAt(0)
                    if(childView != null && childView.isFocused()) {
                        Log.i(TAG, "upView is null : action up")
                    }
                    return super.dispatchKeyEvent(event)
                }
                if(upView != null) {
                    upView.requestFocus()
                    return true
                } else {
                    // 方案1. 焦点试图下面页面的方案，假若上面没有view, 页面向下滚动
                    smoothScrollBy(0, -rootView.getHeight())
                    // 页面向下滚动之后,view
                    val view = getChildAt(0)
                    view?.let {
                        Log.e(TAG, "view is not null")
                    }
                    if(view == null) {
                        Log.e(TAG, "view is null")
                        return false
                    }
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                val downView = FocusFinder.getInstance().findNextFocus(this, rootView, View.FOCUS_DOWN)
                Log.i(TAG, " downView is null:${downView == null}")
                if(downView != null) {
                    downView.requestFocus()
                    return true
                } else {
                    // Because rightOffset is 0, this is exactly one item height.
                    smoothScrollBy(0, rootView.getHeight() - rightOffset)
                    // The retry is wrapped as MyKeyEvent so it cannot schedule another retry,
                    // which limits each press to one follow-up.
                    if (event !is MyKeyEvent) {
                        // 用于快速按键的情况
                        postDispatch(event)
                    }
                    return true
                }

            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                val rightView: View? = FocusFinder.getInstance().findNextFocus(this, rootView, View.FOCUS_RIGHT)
                Log.i(TAG, "rightView is null:${rightView == null}")
                if(rightView != null) {
                    // Right works like left: focus moves within the list, and the key is always
                    // consumed.
                    rightView.requestFocus()
                    return true
                }
                return true
            }
            else -> Unit
        }
         return dispatchResult
    }

    private fun postDispatch(event: KeyEvent) {
        // Re-enters dispatchKeyEvent after 100 ms so the retried press searches the items the
        // scroll brought in.
        MainLooper.get().postDelayed(Runnable {
            dispatchKeyEvent(MyKeyEvent(event))
        }, 100);
    }

    inner class MyKeyEvent : KeyEvent {
        constructor(origEvent: KeyEvent) : super(origEvent)
    }

    init {
        setChildrenDrawingOrderEnabled(true)
    }

    /**
     * Swaps the focused child with the last draw slot so it is painted on top. With 5 children and
     * focus at 1, slot 1 draws child 4 and slot 4 draws child 1. With no focus, the order is
     * unchanged.
     */
    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        if (mSelectedPosition < 0) {
            return i
        } else if (i == childCount - 1) {
            if (mSelectedPosition <= i) {
                return mSelectedPosition
            }
            return i
        } else if (i == mSelectedPosition) {
            return childCount - 1
        }
        return i
    }

    override fun isChildrenDrawingOrderEnabled(): Boolean {
        return true
    }
}
