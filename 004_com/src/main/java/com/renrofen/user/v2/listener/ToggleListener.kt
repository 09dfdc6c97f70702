/*
 * Callback whose onToggle receives the new checked state as a Boolean.
 */
package com.renrofen.user.v2.listener

interface ToggleListener {
    fun onToggle(checked: Boolean)
}
