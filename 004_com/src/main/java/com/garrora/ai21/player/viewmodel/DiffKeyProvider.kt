package com.garrora.ai21.player.viewmodel

/**
 * The key by which a [DiffArrayList] tells two elements apart: elements with equal keys count as
 * the same element.
 */
interface DiffKeyProvider<E> {
    fun keyOf(element: E): String
}
