/*
 * Two callbacks a player view raises: leaving full screen and all-playback completion.
 */
package com.renrofen.aitv2.player.controller

interface PlayerViewCallBack {
    /**
     * 退出全屏
     */
    fun exitFullScreen()

    fun onAllCompletion()
}
