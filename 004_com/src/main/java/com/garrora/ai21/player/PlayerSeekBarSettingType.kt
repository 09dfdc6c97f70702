/*
 * Names the three setting entries offered from the player's seek bar.
 */
package com.garrora.ai21.player

enum class PlayerSeekBarSettingType {
    SEEKBAR_DEFINITION, SEEKBAR_DOUBLE_SPEED, SEEKBAR_MORE
}
