/*
 * Keeps an integer sync status in the "Setting" store; the same "syncStatus" key in other caches
 * lives in separate stores, so their values never collide.
 */
package com.renrofen.datacache

import com.renrofen.n1.storage.NamedPreferences
import com.renrofen.n1.storage.StorageProvider

class SettingCache(private val dataLocal: StorageProvider) :
    NamedPreferences(cacheName, dataLocal) {
    fun setSyncStatus(status: Int) {
        dataLocal.getNamedStore(cacheName).put("syncStatus", status)
    }

    fun getSyncStatus(): Int {
        return dataLocal.getNamedStore(cacheName).getInt("syncStatus", 0)
    }

    companion object {
        private const val cacheName = "Setting"
    }
}
