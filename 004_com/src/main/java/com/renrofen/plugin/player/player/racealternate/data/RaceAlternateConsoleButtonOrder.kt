/*
 * Holds a nullable, ordered list of console button keys.
 */
package com.renrofen.plugin.player.player.racealternate.data

import androidx.annotation.Keep

@Keep
class RaceAlternateConsoleButtonOrder{

    var buttons: List<RaceAlternateConsoleButtonItem>? = null

}
