/*
 * Makes a leanback diff pair every old item with a new one and report each pair's contents as
 * changed, so every kept position is treated as an in-place change.
 */
package com.renrofen.plugin.details.view

import androidx.leanback.widget.DiffCallback

class RaceScheduleDiffCallback : DiffCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return true
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return false
    }
}
