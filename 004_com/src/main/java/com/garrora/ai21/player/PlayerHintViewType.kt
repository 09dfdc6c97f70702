/*
 * Lists the hint screens the player can show, mostly error and end states.
 */
package com.garrora.ai21.player

enum class PlayerHintViewType {
    NOR_ERROR, NET_ERROR, PAY_VIEW, LIVE_NO_START, LIVE_STOP, TIME_OUT, ALL_COMPLETE, CHANNEL_ERROR, SDK_ERROR
}
