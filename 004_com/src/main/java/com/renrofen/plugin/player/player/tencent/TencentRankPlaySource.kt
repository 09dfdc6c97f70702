/*
 * Plays one ranked Tencent short video through the player view. The permission check starts as
 * soon as the task is built. Playback hands the task to playerView.playTencentRank, and reporting
 * uses the short video at the task's index.
 */
package com.renrofen.plugin.player.player.tencent

import com.renrofen.cms.bean.DefinitionConfig
import com.renrofen.cms.bean.TencentContent
import com.renrofen.libs.callback.PlayerCallback
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView

class TencentRankPlaySource(var content: TencentContent?, index: Int,
                            var callback2: PlayerCallback?,view: NewTVLauncherPlayerView?)
    : TencentPlayTask(view) {

    /** the short video's index in the ranking (the task's index) */
    private val itemIndex = index

    override fun getIndex(): Int = itemIndex

    init {
        // itemIndex is declared above this block, so it is already set when checkPermission runs.
        checkPermission()
    }

    override fun playVideo(config: DefinitionConfig?) {
        playerView?.playTencentRank(this)
    }

    override fun reportPlay() {
        if (content != null) {
            // The size check keeps an out-of-range index from reporting anything.
            if (content?.shortVideo != null && content!!.shortVideo.size > index) {
                val sub = content!!.shortVideo[index]
                reportPlayInfo(content, sub)
            }
        }
    }
}
