/*
 * Drives a slow horizontal auto-scroll of a leanback grid and tracks which item it has reached.
 * The task is a Runnable that reposts itself on the grid. start() records the grid's selected
 * position and queues the first tick. Each tick run() scrolls 2 px, checks whether the next item
 * has crossed the grid's centre, and schedules the next tick 30 ms later. stop() ends the chain
 * and writes the tracked position back as the grid's selection.
 */
package com.renrofen.libs.widget

import android.annotation.SuppressLint
import android.graphics.Rect
import androidx.leanback.widget.BaseGridView
import java.lang.ref.WeakReference

class AutoScrollTask(
    val view: BaseGridView
) : Runnable {


    companion object {
        /*滚动状态 开始*/
        const val SCROLL_STATE_START = 1
        /*滚动状态 结束*/
        const val SCROLL_STATE_STOP = 2
        /*滚动状态 滚动中*/
        const val SCROLL_STATE_RUNNING = 3
        /*自动滚动时间*/
        const val AUTO_SCROLL_TIME: Long = 30
        /*自动滚动X轴 每次偏移量*/
        const val AUTO_SCROLL_DISTANCE_X = 2

    }

    /**
     * The state starts as STOP, so run() does nothing until start() is called. The first tick
     * moves START to RUNNING, so calling start() again while scrolling goes through stop() and
     * restarts from the current selection.
     */
    private var mScrollState = SCROLL_STATE_STOP

    private var mReference: WeakReference<BaseGridView>? = null

    private var mRecyclerView: BaseGridView? = null

    private var mCurrentPosition = 0

    init {
        mReference = WeakReference(view)
        mRecyclerView = mReference?.get()
    }

    @SuppressLint("RestrictedApi")
    override fun run() {
        if (mScrollState == SCROLL_STATE_STOP) {
            return
        }
        mScrollState = SCROLL_STATE_RUNNING
        if (mRecyclerView != null) {
            mRecyclerView?.apply {
                // Set on every tick, so a strategy the caller changes while scrolling is put back
                // at the next tick.
                if (focusScrollStrategy != BaseGridView.FOCUS_SCROLL_ITEM) {
                    focusScrollStrategy = BaseGridView.FOCUS_SCROLL_ITEM
                }
                this.scrollBy(AUTO_SCROLL_DISTANCE_X, 0)
                // This check is queued behind the scroll, so it reads item bounds after scrollBy
                // has taken effect.
                post {
                    if (childCount > 0) {
                        if (mCurrentPosition >= 0) {
                            val view = layoutManager?.findViewByPosition(mCurrentPosition + 1)
                            if (view != null) {
                                val rect = Rect()
                                view.getGlobalVisibleRect(rect)
                                // Example: with a measured width of 1920 the threshold is 960, and
                                // a next item whose visible left edge is at 900 advances the
                                // tracked position by one.
                                if (rect.left <= (measuredWidth shr 1)) {
                                    mCurrentPosition++
                                }
                            }
                        }
                    }
                }
                // This tick reschedules the task. The chain ends only when stop() sets STOP and
                // removes the pending callback.
                postDelayed(this@AutoScrollTask, AUTO_SCROLL_TIME)
            }
        }
    }


    fun start() {
        if (mScrollState == SCROLL_STATE_START) {
            return
        }
        if (mScrollState == SCROLL_STATE_RUNNING) {
            stop()
        }
        mScrollState = SCROLL_STATE_START
        mCurrentPosition = mRecyclerView?.selectedPosition ?: 0
        mRecyclerView?.post(this)
    }

    fun stop() {
        if (mScrollState == SCROLL_STATE_STOP) {
            return
        }
        mScrollState = SCROLL_STATE_STOP
        mRecyclerView?.removeCallbacks(this)
        // The grid's selection follows the item the scroll reached, not the one selected when
        // start() ran.
        mRecyclerView?.selectedPosition = mCurrentPosition

    }
}
