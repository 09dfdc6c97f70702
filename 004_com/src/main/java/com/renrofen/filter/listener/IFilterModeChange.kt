/*
 * Callback receiving the new filter mode as an integer code.
 */
package com.renrofen.filter.listener

interface IFilterModeChange {
    fun onFilterModeChange(mode: Int)
}
