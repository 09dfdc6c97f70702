/*
 * A RecyclerView that pages by VISIBLE (8) items per D-pad up or down press instead of moving one
 * item. It asks its ScrollListener to load more when Down is pressed and the last item is already
 * visible. Paging only starts once the caller has used setAllChileCount to report more than 8
 * items. While a scroll is running, tracked by onScrollStateChanged, keys go to the default
 * handling so presses cannot stack.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.extend.dml.SystemConfig
import com.renrofen.plugin.usercenter.v2.presenter.ScrollListener

class PointRecyclerView : RecyclerView {
    val TAG = "PointRecyclerView"
    var mLoadMoreListenerK: ScrollListener? = null
    /**
     * Page size in items, used both as the paging threshold and as the scroll step.
     */
    val VISIBLE: Int = 8
    lateinit var linearLayoutManager: LinearLayoutManager
    var isScroll = false
    var lastPosition = VISIBLE
    /**
     * Total item count supplied by the caller; it is not measured here, and while it stays at 0
     * paging is off.
     */
    var allChildCount: Int = 0
    var firstPosition = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    fun setAllChileCount(allChileCount: Int) {
        this.allChildCount = allChileCount
    }

    fun setScrollListener(loadMoreListenerK: ScrollListener) {
        this.mLoadMoreListenerK = loadMoreListenerK
    }


    /**
     * The manager must be a non-null LinearLayoutManager, otherwise the cast throws.
     */
    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        linearLayoutManager = layout as LinearLayoutManager
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The key code comes through the key mapper, while ACTION_DOWN is checked on the raw
        // event.
        val keyCode = SystemConfig.getKeyMapper().getKeyCode(event)
        if (isScroll) {
            //正在滚动中不处理
            return super.dispatchKeyEvent(event)
        }
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            //总的条目大于一屏的item个数
            if (allChildCount > VISIBLE) {
                if (layoutManager is LinearLayoutManager) {
                    // Positions are re-read on each press, so each step starts from what is on
                    // screen now.
                    firstPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    lastPosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                }
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // With 30 items: lastPosition 7 leaves 23 ≥ 8, so it scrolls to 15.
                        // lastPosition 23 leaves 7 and 24 < 30, so it scrolls to 30. lastPosition
                        // 29 fails both checks and triggers onLoadMore.
                        if ((allChildCount - lastPosition >= VISIBLE)) {
                            //下方剩余不少于一屏，向下滚动一屏
                            smoothScrollToPosition(lastPosition + VISIBLE)
                        } else if (lastPosition + 1 < allChildCount) {
                            //下方剩余不足一屏，滚动到末尾
                            smoothScrollToPosition(allChildCount)
                        } else {
                            //已经到达末尾，加载更多
                            if (mLoadMoreListenerK != null) {
                                mLoadMoreListenerK!!.onLoadMore()
                            }
                        }
                        // Down is consumed in every branch, so default focus search never moves
                        // the focus one item.
                        return true
                    }

                    // firstPosition 12 scrolls to 4; firstPosition 5 scrolls to 0. At 0, Up is not
                    // consumed and falls through to the default handling.
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (firstPosition > 0) {
                            if (firstPosition >= VISIBLE) {
                                //当前移动的item未到达最上一行对应的item
                                smoothScrollToPosition(firstPosition - VISIBLE)
                            } else {
                                //当前移动的item到达或 超过最上一行，滚动到0
                                smoothScrollToPosition(0)
                            }
                            return true
                        } else {
                            //当前移动的item 已经到达第一行，不需要处理
                        }
                    }

                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Dragging and settling both count as scrolling; only the idle state re-enables paging.
        isScroll = state != RecyclerView.SCROLL_STATE_IDLE
    }

}
