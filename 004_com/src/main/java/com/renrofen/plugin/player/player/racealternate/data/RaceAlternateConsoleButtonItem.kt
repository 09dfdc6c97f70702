/*
 * Wraps the string key that identifies a console button, such as "programList".
 */
package com.renrofen.plugin.player.player.racealternate.data

import androidx.annotation.Keep

@Keep
data class RaceAlternateConsoleButtonItem(val button: String?)
