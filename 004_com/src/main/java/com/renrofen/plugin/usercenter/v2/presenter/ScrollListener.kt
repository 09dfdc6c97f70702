package com.renrofen.plugin.usercenter.v2.presenter

/**
 * Told by PointRecyclerView when the focus reaches the end of the list, so that the next page is
 * loaded.
 */
interface ScrollListener {
    fun onLoadMore()
}
