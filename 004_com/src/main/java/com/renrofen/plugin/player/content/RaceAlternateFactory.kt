/*
 * Starts playback for a content factory: prepare() reads the contentId from the PlayerInfo given
 * at construction and hands it to the launcher player view manager. The type value 13 and the zero
 * and null arguments are fixed. getPageId reports the same contentId, and the other identifiers
 * return null.
 */
package com.renrofen.plugin.player.content

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.renrofen.log.Logger2
import com.renrofen.player.NewTvPlayerInfo
import com.renrofen.plugin.player.PlayerInfo
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager

class RaceAlternateFactory : BaseContentFactory {
    companion object {
        private const val TAG = "RaceAlternateFactory"
    }

    private val sourceInfo: PlayerInfo?
    var playInfo: NewTvPlayerInfo? = null

    constructor(context: Context?, intent: Intent?, playerInfo: PlayerInfo?, parent: ViewGroup?) : super(context, intent, playerInfo, parent) {
        Logger2.debug(TAG, "create ")
        sourceInfo = playerInfo
    }


    private fun playVideo() {
        Logger2.error(TAG, "playVideo")
        // A null PlayerInfo or a null contentId becomes an empty string, so play is still called.
        var contentId = sourceInfo?.contentId ?: ""
        var type = 13
        playInfo = NewTvPlayerInfo(type, contentId, 0, 0, null)
        NewTVLauncherPlayerViewManager.getInstance().play(playInfo)

    }

    override fun getTag(): Any? {
        return null
    }

    override fun getPageId(): String? {
        return sourceInfo?.contentId
    }

    override fun getPageName(): String? {
        return null
    }

    override fun prepare() {
        playVideo()
    }
}
