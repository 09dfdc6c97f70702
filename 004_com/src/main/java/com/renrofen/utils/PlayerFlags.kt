package com.renrofen.utils

/**
 * Flags of the players: skipPauseSilent keeps the AI21 player sound on when its screen pauses.
 */
object PlayerFlags {
    @JvmField
    var skipPauseSilent = false
}
