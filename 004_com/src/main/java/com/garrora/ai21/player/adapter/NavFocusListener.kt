package com.garrora.ai21.player.adapter

/**
 * The page navigation of the previous list: the page chosen, with the page size.
 */
interface NavFocusListener {

    fun onNavFocusChange(pagePosition: Int, pageSize: Int)
}
