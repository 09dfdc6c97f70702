/*
 * Declares a preference-change listener identified by spKey that decides which actions it accepts.
 */
package com.renrofen.provider

import android.content.SharedPreferences

interface ISharedPreference {
    fun onChange(key: String, sharedPreferences: SharedPreferences?)

    val spKey: String

    fun isAccept(action: String): Boolean
}
