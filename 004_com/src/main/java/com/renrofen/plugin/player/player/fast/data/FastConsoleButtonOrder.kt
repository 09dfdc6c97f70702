/*
 * Holds the ordered list of button items; the list may be null.
 */
package com.renrofen.plugin.player.player.fast.data

import androidx.annotation.Keep

@Keep
class FastConsoleButtonOrder {
   var buttons :List<FastConsoleButtonItem>? =null
}
