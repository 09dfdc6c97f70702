/*
 * Player host contract: it registers switch listeners and may return no player view.
 */
package com.renrofen.player

import com.renrofen.ProgramPlayer

/**
 * 抽象出一个宿主需要完成的主要功能
 */
interface PlayerHost {

    fun addSwitchListener(notify: SwitchListener)

    fun getPlayerView(): ProgramPlayer?

}
