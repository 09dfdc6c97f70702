/*
 * Abstract contract for a player that keeps the given player info and view and leaves data
 * loading, index switching, playback control, completion marking and release to subclasses.
 */
package com.renrofen.plugin.player.player.fast

import com.renrofen.player.NewTvPlayerInfo
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView

abstract class BasePlayer2(newtvInfo: NewTvPlayerInfo, playerView: NewTVLauncherPlayerView) {

    val playerInfo = newtvInfo

    val playerView = playerView

    abstract fun loadRequestData()

    abstract fun changeIndex(index: Int)

    abstract fun playNext()

    abstract fun stop()

    abstract fun resume()

    abstract fun isReleased(): Boolean

    abstract fun markPlayCompleted()

    abstract fun release()

    abstract fun getPlayType2(): Int
}
