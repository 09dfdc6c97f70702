/*
 * Collects colors per view state into an ordered map, builds a ColorStateList from it, and holds a
 * callback that postInvalidate runs.
 */
package com.renrofen.reservation.ui.main

import android.content.res.ColorStateList

class ColorSetter {
    enum class StateType(val state: IntArray, val value: Int) {
        COLOR_CHECKED_NOT_FOCUS(
            intArrayOf(
                android.R.attr.state_activated,
                -android.R.attr.state_focused
            ), 3
        ),
        COLOR_FOCUS(intArrayOf(android.R.attr.state_focused), 2),
        COLOR_NORMAL(intArrayOf(), 1)
    }

    /**
     * IntArray keys compare by identity, but each enum constant owns one array, so repeating a
     * type replaces its color.
     */
    private val colorStateMap = mutableMapOf<IntArray, Int>()

    private var mCollect: (() -> Unit)? = null

    fun addStateColor(type: StateType, color: Int) {
        colorStateMap[type.state] = color
    }

    fun collect(block: () -> Unit) {
        mCollect = block
    }

    fun getColorStateList(): ColorStateList {
        // Keys and values come from one insertion-ordered map, so they pair by index.
        // ColorStateList uses the first matching set, so COLOR_NORMAL's empty set must be added
        // last.
        val key: Array<IntArray> = colorStateMap.keys.toTypedArray()
        val value = colorStateMap.values.toIntArray()
        return ColorStateList(key, value)
    }

    fun postInvalidate() {
        mCollect?.invoke()
    }

    fun setStateColor(stateType: StateType, value: Int) {
        colorStateMap[stateType.state] = value
    }
}
