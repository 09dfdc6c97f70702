package com.renrofen.plugin.player.player.playmode

import android.view.KeyEvent

/**
 * 本内容可以完全自由快进快退
 */
class FullSeekPlayMode : PlayMode {
    override fun isLimited(): Boolean = false

    override fun isFullSeek(): Boolean = true

    /**
     * Takes no key: the player seeks as it does for any content.
     */
    override fun onKeyEvent(event: KeyEvent?): Boolean = false
}
