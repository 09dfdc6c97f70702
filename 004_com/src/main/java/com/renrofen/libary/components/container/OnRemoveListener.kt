package com.renrofen.libary.components.container

/**
 * 移除监听器，用于自动隐藏当前的 TipView，并删除 ContentView 上面的View引用
 */
interface OnRemoveListener {
    /**
     * Called by TipView once, when its guide listener consumes a key event.
     */
    fun onRemove()
}
