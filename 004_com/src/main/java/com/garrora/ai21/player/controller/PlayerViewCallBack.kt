package com.garrora.ai21.player.controller

/**
 * What the AI21 player view asks of its host: all programmes played, the back key when the player
 * has nothing to close, whether the page body holds focus, and the channel list shown or hidden
 * (isAlpha: no channel list is loaded). The full-screen host has no body and no list to follow.
 */
interface PlayerViewCallBack {

    fun onAllCompletion()

    fun onBackKey()

    fun isBodyHasFocus(): Boolean = false

    fun onChangeChannelListSates(isShow: Boolean, isAlpha: Boolean) {
    }
}
