package com.renrofen.plugin.details

interface ItemIndexListener {
    /**
     * @param index position
     */
    fun onIndexSelected(index: Int)
}
