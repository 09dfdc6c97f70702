/*
 * Returns true only while attempt is below 2: attempt 1 gives true, attempt 2 gives false.
 */
package com.renrofen.aitv2.player.viewmodel

internal fun columnRetryAllowed(attempt: Long): Boolean {
    return attempt < 2
}
