/*
 * Keyed component that can be started and handed a changed Context.
 */
package com.renrofen.provider

import android.content.Context

interface IProvider<T> {
    fun getKey(): String
    fun onActivityChange(context: Context)
    fun start()
}
