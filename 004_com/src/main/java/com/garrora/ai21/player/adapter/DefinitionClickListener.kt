package com.garrora.ai21.player.adapter

/**
 * A definition chosen in the settings, by its key.
 */
interface DefinitionClickListener {

    fun onDefinitionClick(item: String?)
}
