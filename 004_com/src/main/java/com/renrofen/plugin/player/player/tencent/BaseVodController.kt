/*
 * Holds a player view and, on playAt, prepares it for a new item by showing loading, stopping
 * playback, releasing the ad player and storing the index; reset is an empty hook subclasses can
 * override.
 */
package com.renrofen.plugin.player.player.tencent

import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView

abstract class BaseVodController(@JvmField protected var playerView: NewTVLauncherPlayerView) {

    fun playAt(index: Int) {
        if (playerView == null) {
            TvLogHelper.info(TAG, "playerView == null,return")
            return
        }

        playerView.setUnshowLoadBack(false)
        playerView.startLoading()
        playerView.stop()
        playerView.releaseAdPlay()
        // Negative indexes are clamped to 0, so -3 stores 0 while 2 stores 2; nothing is stored
        // when defaultConfig is null.
        playerView.defaultConfig?.playIndex = if (index < 0) 0 else index //重置到0
    }

    open fun reset() {
    }

    companion object {
        private const val TAG = "BaseVod"
    }
}
