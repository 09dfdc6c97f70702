/*
 * Wraps one DefaultPlayerConfig as an event value; equality follows that config, and toString uses
 * the OnPlayerRelease label.
 */
package com.renrofen.plugin.details.viewmodel

import com.renrofen.libs.player.DefaultPlayerConfig

data class PlayerReleaseEvent(val defaultPlayerConfig: DefaultPlayerConfig ) {

    override fun toString(): String {
        return "OnPlayerRelease(defaultPlayerConfig=$defaultPlayerConfig)"
    }

}
