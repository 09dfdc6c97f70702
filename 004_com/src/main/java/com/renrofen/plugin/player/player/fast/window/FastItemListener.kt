/*
 * Callbacks that program and race item views send to their host; every method but
 * onProgramItemKeyEvent has an empty default, so implementers override only the ones they need.
 */
package com.renrofen.plugin.player.player.fast.window

import android.view.KeyEvent
import com.renrofen.cms.bean.FastItem
import com.renrofen.cms.bean.RaceSubContent

interface FastItemListener {
    fun onFastItemSelected(item: FastItem?, index: Int) {}
    fun onProgramItemKeyEvent(event: KeyEvent?)
    fun onProgramItemFocused(item: FastItem?, hasFocus: Boolean) {}
    fun onRaceItemSelected(content: RaceSubContent?, index: Int) {}
    fun onRaceItemFocused(content: RaceSubContent?, hasFocus: Boolean) {}
}
