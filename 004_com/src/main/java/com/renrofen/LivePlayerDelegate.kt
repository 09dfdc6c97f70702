package com.renrofen

import com.renrofen.libs.callback.PlayerCallback

/**
 * The live player's callbacks under the names the short-video special (template 33) uses; each is
 * the player's own interface, so a LivePlayerView takes them as they are.
 */
interface LivePlayerDelegate {

    /** Play events (PlayerCallback) plus the index the player asks for (VideoPlayer.OuterDelegate). */
    interface PlayCallback : PlayerCallback, VideoPlayer.OuterDelegate

    interface PlayerCreateListener : VideoPlayer.PlayerCreatedListener

    /** The progress bar keeps the player's own setting (0) unless an implementer says otherwise. */
    interface PlayerConfig : VideoPlayer.LivePlayerConfig {
        override fun getProgressBarFlag(): Int = 0
    }
}
