/*
 * Turns D-pad up and down presses into smooth scrolls of eight positions at a time and reports
 * reaching the end of the list to a PresenterCallback. The item total must be supplied through
 * setAllChileCount, because key handling only takes over when that total exceeds eight; otherwise
 * keys get the default RecyclerView handling. Presses that arrive while a scroll is in progress
 * are also passed through, since onScrollStateChanged keeps isScroll true until the list is idle.
 */
package com.renrofen.user.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.user.v2.presenter.PresenterCallback

class PointRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    val TAG = "PointRecyclerView"
    /**
     * Item total set from outside; it is not read from the adapter.
     */
    var allChildCount: Int = 0
    var isScroll: Boolean = false
    lateinit var linearLayoutManager: LinearLayoutManager
    var mLoadMoreListenerK: PresenterCallback? = null
    /**
     * Defaults that are used only until a handled key press refreshes both positions from a
     * LinearLayoutManager.
     */
    var firstPosition = 0
    var lastPosition = 8
    val VISIBLE = 8

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The remapped code, not event.keyCode, is what the up and down branches compare.
        val keyCode = SystemConfig.getDmlCenter().getKeyMapper(event)

        if (!isScroll && event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (allChildCount > VISIBLE) { // 大于一排
                val layoutManager = layoutManager
                if (layoutManager is LinearLayoutManager) {
                    firstPosition = layoutManager.findFirstVisibleItemPosition()
                    lastPosition = layoutManager.findLastVisibleItemPosition()
                }

                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Example: first visible 10 scrolls to 2, first visible 5 scrolls to 0,
                        // and at 0 the press goes to the default handling.
                        if (firstPosition > 0) {
                            if (firstPosition >= VISIBLE)
                                this.smoothScrollToPosition(firstPosition - VISIBLE)
                            else
                                this.smoothScrollToPosition(0)
                        } else {
                            return super.dispatchKeyEvent(event)
                        }
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // With 20 items: last visible 7 scrolls to 15, last visible 15 scrolls to
                        // 20, and last visible 19 calls onFinish; a down press is consumed in
                        // every case.
                        if (allChildCount - lastPosition >= VISIBLE) {
                            this.smoothScrollToPosition(lastPosition + VISIBLE)
                        } else if (lastPosition + 1 < allChildCount) {
                            this.smoothScrollToPosition(allChildCount)
                        } else {
                            mLoadMoreListenerK?.onFinish()
                        }
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Only the idle state clears the flag, so both dragging and settling block key-driven
        // scrolling.
        isScroll = state != SCROLL_STATE_IDLE
    }

    fun setAllChileCount(allChileCount: Int) {
        this.allChildCount = allChileCount
    }

    fun setScrollListener(loadMoreListener: PresenterCallback) {
        this.mLoadMoreListenerK = loadMoreListener
    }

    /**
     * The manager passed in must be a LinearLayoutManager; the cast throws for any other type,
     * including null.
     */
    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        linearLayoutManager = layout as LinearLayoutManager
    }
}
