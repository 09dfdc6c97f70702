/*
 * Maps a (row, column) pair and a focus direction to an adapter position; callers treat a negative
 * result as no target.
 */
package com.renrofen.user.v2.sub.view

interface FocusFinderDelegate {
    fun findNextFocusPosition(focusPosition: Pair<Int, Int>, direction: Int): Int
}
