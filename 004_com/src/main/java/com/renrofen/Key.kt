/*
 * Matches any key string that equals or contains word.
 */
package com.renrofen

import android.text.TextUtils

class Key(
    val value: String, val word: String
) {
    fun containes(key: String): Boolean {
        return TextUtils.equals(key, word) || (key.contains(word))
    }
}
