/*
 * Callbacks a panel view raises toward its host for key navigation, media floor and programme
 * changes, player-area clicks, back presses and full-screen switching. Every member has a default
 * body, so implementers override only what they need, and Boolean members default to false.
 */
package com.renrofen.aitv2.panel.callback

import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.room.Media

interface IPanelViewCallback {
    fun onUpKeyDownFromTop():Boolean = false
    fun onLeftKeyDown():Boolean = false
    fun onRightKeyDown():Boolean = false

    fun onMediaFloorSelected(overTop: Int?) {}

    /**
     * 媒资楼层发生改变
     */
    fun onMediaFloorChanged(){}

    /**
     * 节目发生改变
     */
    fun onProgramChanged(mediaProgramme: MediaProgramme?, mMedia: Media?) {}

    fun onPlayerAreaClick():Boolean = false

    /**
     * 面板的返回键响应
     */
    fun onBackPressed(){}

    fun requestSubscribeListFocus(): Boolean = false
    fun canMoveUp(): Boolean = false
    fun canMoveDown(): Boolean = false
    fun onPreviousProgram(): Boolean = false
    fun onNextProgram(): Boolean = false
    fun enterFullScreen(): Boolean = false
    fun exitFullScreen() {}
}
