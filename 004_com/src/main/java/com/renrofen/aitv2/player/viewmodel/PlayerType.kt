package com.renrofen.aitv2.player.viewmodel

/**
 * 播放器模块(大模块)
 */
enum class PlayerType(val value: String) {
    /**
     * 普通模块
     */
    NOR("NOR"),

    /**
     * 栏目模块
     */
    COLUMN("COLUMN"),

    /**
     * 详情模块
     */
    DETAIL("DETAIL"),

    /**
     * 悬浮播放
     */
    PANEL("PANEL")
}
