/*
 * Provider lifecycle: start, identify by key, and react to activity changes.
 */
package com.renrofen.provider

import android.content.Context

interface Provider<out T> {
    fun start()
    fun getKey(): String
    fun onActivityChange(context: Context)
}
