/*
 * Contract for store factories. NamedPreferences resolves its name through getNamedStore on every
 * call. The other getters expose the cache objects, a default store and clear.
 */
package com.renrofen.n1.storage

import com.renrofen.datacache.LikeCache
import com.renrofen.datacache.SettingCache
import com.renrofen.datacache.StepOnCache
import com.renrofen.datacache.UpdateCache
import com.renrofen.datacache.UserCache

interface StorageProvider {
    fun getStoreFactory():UpdateCache

    fun getSharedStore():LikeCache

    fun getFileStore():StepOnCache

    fun getCacheStore():SettingCache

    fun getNamedStore(name: String): KeyValueStore

    fun getDefaultStore(): KeyValueStore

    fun getEditor(): UserCache

    fun clear()
}
