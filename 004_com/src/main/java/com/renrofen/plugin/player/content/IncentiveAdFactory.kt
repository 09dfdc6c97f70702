/*
 * Plays an ad item as soon as prepare is called. It builds a NewTvPlayerInfo with an empty id and
 * no listener, keeps it in adPlayInfo and hands it to the launcher player view manager. The page
 * id it reports is the content id of the player info passed in, and it gives no page name or tag.
 */
package com.renrofen.plugin.player.content

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.renrofen.log.TvLogHelper
import com.renrofen.player.NewTvPlayerInfo
import com.renrofen.plugin.player.PlayerInfo
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager

class IncentiveAdFactory(context: Context?, intent: Intent?, playerInfo: PlayerInfo?, parent: ViewGroup?) : BaseContentFactory(context, intent, playerInfo, parent) {

    companion object {
        private const val TAG = "IncentiveAdFactory"
    }

    var adPlayInfo: NewTvPlayerInfo? = null
    /**
     * Kept so getPageId can return its content id.
     */
    private val playerInfo3: PlayerInfo? = playerInfo

    init {
        TvLogHelper.debug(TAG, "create ")
    }

    private fun playVideo() {
        TvLogHelper.error(TAG, "playVideo")
        //构建PlayerInfo对象
        adPlayInfo = NewTvPlayerInfo(11, "",
                0, 0, null)
        //调用播放器播放
        NewTVLauncherPlayerViewManager.getInstance().play(adPlayInfo!!)
    }

    override fun prepare() {
        playVideo()
    }


    override fun getPageId(): String? {
        return playerInfo3?.contentId
    }

    override fun getPageName(): String? {
        return null
    }

    override fun getTag(): Any? {
        return null
    }
}
