/*
 * Declares two constants, FULL_SCREEN and PANNEL, with no other members.
 */
package com.garrora.ai21.player.view

enum class PlayerViewModel {
    FULL_SCREEN,
    PANNEL
}
