package com.renrofen.plugin.rank

/**
 * 加载数据监听
 */
interface RankLoadListener {
    /**
     * 加载开始
     */
    fun onLoadStart()

    /**
     * 加载成功
     */
    fun onLoadSuccess()

    /**
     * 加载失败
     */
    fun onLoadFailed()

    /**
     * 页面刷新
     */
    fun onRefresh()

    /**
     * 页面焦点改变
     */
    fun onFocusChanged()

    /**
     * 数据改变
     */
    fun onDataChanged()

}
