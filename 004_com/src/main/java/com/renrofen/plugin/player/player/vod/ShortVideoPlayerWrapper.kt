/*
 * Adapts a NewTVShortVideoPlayer to the BasePlayer interface by forwarding calls to the player
 * property. While player is null, every call does nothing and the queries return false or 0.
 * setVideoSize, setDataSource and setBandWidth are empty even when a player is set, so the source
 * is not passed through this wrapper.
 */
package com.renrofen.plugin.player.player.vod

import tv.pelbevex.icntvplayersdk.BasePlayer
import tv.pelbevex.icntvplayersdk.NewTVShortVideoPlayer
import tv.pelbevex.icntvplayersdk.OnTakeShotListener

class ShortVideoPlayerWrapper : BasePlayer {
    var player: NewTVShortVideoPlayer? = null
    override fun setVideoSilent(mute: Boolean) {
        player?.setVideoSilent(mute)
    }

    override fun setVideoSize(ratio: Int) {
    }

    override fun seekTo(where: Long) {
        player?.seekTo(where)
    }

    override fun startVideo() {
        player?.startVideo()
    }

    override fun pauseVideo() {
        player?.pauseVideo()
    }

    override fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    override fun getCurrentPosition(): Int {
        return player?.currentPosition ?: 0
    }

    override fun getDuration(): Int {
        return player?.duration ?: 0
    }

    override fun isADPlaying(): Boolean {
        return player?.isADPlaying ?: false
    }

    override fun setDataSource(path: String?) {
    }

    override fun setBandWidth(bandwidth: Int) {
    }

    override fun takeScreenShot(listener: OnTakeShotListener?) {
        player?.takeScreenShot(listener)
    }

    /**
     * Does not clear player, so calls made after release still reach the released instance.
     */
    override fun release() {
        player?.release()
    }

}
