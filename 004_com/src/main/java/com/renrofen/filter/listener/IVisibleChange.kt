/*
 * Callback receiving the new visibility value as an integer.
 */
package com.renrofen.filter.listener

interface IVisibleChange {
    fun onVisibleChange(visible :Int)
}
