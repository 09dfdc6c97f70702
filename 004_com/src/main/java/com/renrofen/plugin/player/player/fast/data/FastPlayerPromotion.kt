/*
 * Read-only promotion settings for the eBusiness and pad cases, each pairing a tip string with an
 * Int countdown switch.
 */
package com.renrofen.plugin.player.player.fast.data

import androidx.annotation.Keep

@Keep
class FastPlayerPromotion {
    var eBusinessTip :String? = null
        private set
    var eBusinessCountdownSwitch :Int? = null
        private set
    var padTip :String? = null
        private set
    var padCountdownSwitch :Int? = null
        private set
}
