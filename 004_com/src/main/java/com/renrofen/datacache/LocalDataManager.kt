/*
 * Hands out key-value stores by name, creating each one once through the subclass's createStorage
 * and reusing it afterwards. It also exposes five typed caches, which read and write through those
 * same stores.
 */
package com.renrofen.datacache

import android.content.Context
import com.renrofen.n1.storage.KeyValueStore
import com.renrofen.n1.storage.StorageManager
import com.renrofen.n1.storage.StorageProvider

/**
 * @Description: 本地数据管理的数据类，可以存储数据到本地
 */
abstract class LocalDataManager(private val context: Context, var callback: StorageManager.StorageCallback? = null) : StorageProvider {

    /**
     * Locked in getNamedStore and clear, so concurrent callers asking for one name get a single
     * instance.
     */
    private val sharedImplMap = HashMap<String, KeyValueStore>();
    override fun getNamedStore(name: String): KeyValueStore {
        synchronized(sharedImplMap) {
            if (!sharedImplMap.containsKey(name)) {
                sharedImplMap.put(name, createStorage(context, name))
            }
            return sharedImplMap.get(name)!!
        }
    }

    abstract fun createStorage(context: Context, name: String): KeyValueStore

    /**
     * The default store is the one named "config".
     */
    override fun getDefaultStore(): KeyValueStore {
        return getNamedStore("config")
    }

    override fun getEditor(): UserCache {
        return userCache
    }

    override fun getStoreFactory(): UpdateCache {
        return updateCache
    }

    override fun getCacheStore(): SettingCache {
        return settingCache
    }

    override fun getFileStore(): StepOnCache {
        return stepOnCache
    }

    override fun getSharedStore(): LikeCache {
        return likeCache
    }

    /**
     * Clears only stores already created by getNamedStore; a name never requested is left
     * untouched.
     */
    override fun clear() {
        synchronized(sharedImplMap) {
            sharedImplMap.values.forEach {
                it.clear()
            }
        }
    }

    /**
     * UserCache keeps the callback value present at construction; reassigning callback later does
     * not reach it.
     */
    private var userCache = UserCache(this, callback)
    private var settingCache = SettingCache(this)
    private var updateCache = UpdateCache(this)
    private var likeCache = LikeCache(this)
    private var stepOnCache = StepOnCache(this)
}
