package com.renrofen.n1.autodata

import android.view.View
import com.renrofen.cms.bean.Page

/**
 * Keeps the whole item list of an auto-data block and hands out the part that is shown: at most
 * maxCount items at a time. When the list holds more than that, the bound refresh button is shown,
 * and nextBatch / randomList give another set of items from the same list.
 */
class PageDataStore {

    private var maxCount = DEFAULT_MAX_COUNT
    private var noScrollMaxSize = DEFAULT_NO_SCROLL_MAX_SIZE
    private var page: Page? = null
    private var position = 0
    private var view: View? = null
    private var refreshButton: View? = null
    private var refreshAllowed = true
    private var items: List<Any?> = emptyList()
    /**
     * Start of the batch now shown.
     */
    private var offset = 0

    fun setMaxCount(count: Int) {
        maxCount = count
        updateRefreshButton()
    }

    fun getMaxCount(): Int = maxCount

    fun setNoScrollMaxSize(size: Int) {
        noScrollMaxSize = size
    }

    fun getNoScrollMaxSize(): Int = noScrollMaxSize

    fun bindPage(page: Page?) {
        this.page = page
    }

    fun setPage(page: Page?) {
        bindPage(page)
    }

    fun getPage(): Page? = page

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getPosition(): Int = position

    fun setView(view: View?) {
        this.view = view
    }

    fun getView(): View? = view

    fun bindRefreshButton(button: View?) {
        refreshButton = button
        updateRefreshButton()
    }

    /**
     * Stores the list as the whole list and returns its first batch.
     */
    fun <T> toDataList(list: List<T>?): List<T>? {
        if (list == null) {
            return null
        }
        items = ArrayList<Any?>(list)
        offset = 0
        updateRefreshButton()
        @Suppress("UNCHECKED_CAST")
        return batchAt(offset) as List<T>
    }

    fun <T> resolveItems(list: List<T>?): List<T>? = toDataList(list)

    @Suppress("UNCHECKED_CAST")
    fun <T> getAllItems(): List<T>? = ArrayList(items) as List<T>

    /**
     * Without the max-count limit the list is kept whole. With it, only the first batch is shown,
     * and the refresh button is offered only when the more view is wanted.
     */
    fun <T> limitData(list: List<T>?, limitMaxCount: Boolean, visibleMoreView: Boolean): List<T>? {
        if (list == null) {
            return null
        }
        refreshAllowed = limitMaxCount && visibleMoreView
        if (!limitMaxCount) {
            items = ArrayList<Any?>(list)
            offset = 0
            updateRefreshButton()
            return list
        }
        return toDataList(list)
    }

    /**
     * The batch after the one now shown; after the last batch it starts again from the first.
     */
    fun nextBatch(): List<Any>? {
        if (items.isEmpty()) {
            return null
        }
        val size = batchSize()
        offset += size
        if (offset >= items.size) {
            offset = 0
        }
        return batchAt(offset)
    }

    /**
     * A batch of items picked at random from the whole list.
     */
    fun randomList(): List<Any>? {
        if (items.isEmpty()) {
            return null
        }
        return items.filterNotNull().shuffled().take(batchSize())
    }

    fun hasMore(): Boolean = maxCount > 0 && items.size > maxCount

    fun release() {
        items = emptyList()
        offset = 0
        refreshButton = null
        view = null
        page = null
    }

    private fun batchSize(): Int = if (maxCount > 0) maxCount else items.size

    private fun batchAt(start: Int): List<Any> {
        val end = minOf(start + batchSize(), items.size)
        if (start >= end) {
            return emptyList()
        }
        return items.subList(start, end).filterNotNull()
    }

    private fun updateRefreshButton() {
        refreshButton?.visibility = if (refreshAllowed && hasMore()) View.VISIBLE else View.GONE
    }

    companion object {
        const val DEFAULT_MAX_COUNT = 8
        const val DEFAULT_NO_SCROLL_MAX_SIZE = 6
    }
}
