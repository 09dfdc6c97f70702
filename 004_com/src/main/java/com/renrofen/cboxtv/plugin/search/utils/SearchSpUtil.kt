/*
 * Stores the search history as one JSON string under a single key in the named store "search";
 * reading passes "" as the default when no value has been saved.
 */
package com.renrofen.cboxtv.plugin.search.utils

import com.renrofen.n1.storage.StorageManager

object SearchSpUtil {

    private const val LOGIN_FILE_NAME = "search"

    private const val KEY_SEARCH_HISTORY = "search_history"

    @JvmStatic
    fun getSearchHistory(): String? {
        return StorageManager.getNamedStore(LOGIN_FILE_NAME)
            .getString(KEY_SEARCH_HISTORY, "")
    }

    @JvmStatic
    fun saveSearchHistory(json: String) {
        StorageManager.getNamedStore(LOGIN_FILE_NAME)
            .put(KEY_SEARCH_HISTORY, json)
    }
}
