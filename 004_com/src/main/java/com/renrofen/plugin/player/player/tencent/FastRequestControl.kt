/*
 * Runs a fast-channel play through the Tencent play task and hands playback to the
 * FastChannelPlayer.
 */
package com.renrofen.plugin.player.player.tencent

import com.renrofen.cms.bean.DefinitionConfig
import com.renrofen.plugin.player.player.fast.FastChannelPlayer
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView

class FastRequestControl(view: NewTVLauncherPlayerView?, val fastRequest: FastChannelPlayer) : TencentPlayTask(view) {

    init {
        isFast = true
        // Here reportPlay calls fastRequest.onDetach() during construction, before the ad request.
        reportPlay()
        requestAd()
    }

    override fun playVideo(config: DefinitionConfig?) {
        // The config is ignored: a completed task loads the playback, otherwise the backstop ad
        // plays.
        if (completed) {
            fastRequest.loadPlayback()
        } else {
            fastRequest.playBackstopAd()
        }
    }

    override fun reportPlay() {
        fastRequest.onDetach()
    }

}
