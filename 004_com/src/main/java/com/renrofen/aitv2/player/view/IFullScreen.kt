package com.renrofen.aitv2.player.view

/**
 * 进入全屏，退出全屏接口
 */
interface IFullScreen {

    /**
     * 进入全屏
     */
    fun enterFullScreen()

    /**
     * 退出全屏
     */
    fun exitFullScreen()

}
