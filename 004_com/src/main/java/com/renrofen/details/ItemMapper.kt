/*
 * Turns a raw row item into the object an adapter holds.
 */
package com.renrofen.details

interface ItemMapper {
    fun wrapItem(item: Any?): Any
}
