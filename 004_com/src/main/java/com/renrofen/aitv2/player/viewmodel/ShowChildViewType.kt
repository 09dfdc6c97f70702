package com.renrofen.aitv2.player.viewmodel

/**
 * 显示中间浮层views类型
 */
enum class ShowChildViewType {
    NONE, // 不显示
    SEEK_BAR, // 中间位置进度条
    RIGHT_MENU, // 右侧菜单
    TOP_TIPS // 顶部提示
}
