package com.renrofen.aitv2.player.view

/**
 * 播放面板上子布局接口，所有播放器面板上的子布局都需要实现此接口，用于统一管理面板上的布局显示。
 */
interface PlayerChildView {

    /**
     * 显示控件
     */
    fun show()

    /**
     * 隐藏控件
     */
    fun dismiss()

    /**
     * 注销控件
     */
    fun destroy()
}
