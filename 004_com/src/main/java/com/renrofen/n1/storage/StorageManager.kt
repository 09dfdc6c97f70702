/*
 * Global entry point to storage. Two factories, one MMKV-based and one preferences-based, are
 * created from the Libs context the first time each is needed, then kept. Nearly all getters,
 * including named stores and clearAll, go through the preferences factory. The MMKV factory is
 * reached only through getMmkvCreator and init, and init gives both factories the same change
 * callback.
 */
package com.renrofen.n1.storage

import android.annotation.SuppressLint
import android.content.Context
import com.renrofen.datacache.LikeCache
import com.renrofen.datacache.SettingCache
import com.renrofen.datacache.StepOnCache
import com.renrofen.datacache.UpdateCache
import com.renrofen.datacache.UserCache
import com.renrofen.libs.Libs
import com.renrofen.storage.mmkv.MmkvStoreFactory
import com.renrofen.storage.prefs.PrefsStoreFactory

object StorageManager {
    const val TYPE_SHARED = 0
    const val TYPE_MMKV = 1

    const val SERVER_ADDRESS_KEY = "server_address"

    const val TERMINAL_CONFIG_KEY = "terminal_config"
    const val TERMINAL_CONFIG_FORMAT = "terminal_config_%s"

    const val FEED_ID_KEY = "feedId"
    const val POINT_TASK_KEY = "point_task"
    const val UNACCREDIT_2_KEY = "set_unaccredit_2"

    /**
     * 数据：未登录
     */
    const val UNLOGIN_KEY = "set_unlogin"


    private const val DEFAULT_MODE = Context.MODE_PRIVATE

    @SuppressLint("StaticFieldLeak")
    private lateinit var mMMKVCreator: MmkvStoreFactory

    @SuppressLint("StaticFieldLeak")
    private lateinit var mSharedCreator: PrefsStoreFactory

    @JvmStatic
    fun getStoreFactory(): UpdateCache {
        return ensureSharedCreator().getStoreFactory()
    }

    @JvmStatic
    fun getFileStore(): StepOnCache = ensureSharedCreator().getFileStore()


    @JvmStatic
    fun getConfig(): KeyValueStore {
        // The config store is the named store "config" from the preferences factory.
        return getNamedStore("config")
    }

    @JvmStatic
    fun getSharedStore(): LikeCache = ensureSharedCreator().getSharedStore()


    @JvmStatic
    fun getCacheStore(): SettingCache = ensureSharedCreator().getCacheStore()

    @JvmStatic
    fun getNamedStore(name: String): KeyValueStore {
        return ensureSharedCreator().getNamedStore(name)
    }

    @JvmStatic
    fun getEditor(): UserCache = ensureSharedCreator().getEditor()

    /**
     * Alias of getEditor that returns the same UserCache.
     */
    @JvmStatic
    fun getInstance(): UserCache = getEditor()

    @JvmStatic
    fun getMmkvCreator(): MmkvStoreFactory = ensureMmkvCreator()

    interface StorageCallback {
        fun onStorageChanged()
    }

    /**
     * Builds both factories if needed before assigning the callback, so it can run before any
     * getter. The getters do not depend on init having been called.
     */
    @JvmStatic
    fun init(context: Context, callback: StorageCallback? = null) {
        ensureMmkvCreator().callback = callback
        ensureSharedCreator().callback = callback
    }


    /**
     * The factory is built from the context that Libs supplies, so Libs must be able to provide a
     * context before the first storage access.
     */
    private fun ensureMmkvCreator(): MmkvStoreFactory {
        if (!::mMMKVCreator.isInitialized) {
            val context = Libs.get().getContext()
            mMMKVCreator = MmkvStoreFactory(context)
        }
        return mMMKVCreator
    }

    private fun ensureSharedCreator(): PrefsStoreFactory {
        if (!::mSharedCreator.isInitialized) {
            val context = Libs.get().getContext()
            mSharedCreator = PrefsStoreFactory(context)
        }
        return mSharedCreator
    }

    @JvmStatic
    fun clearAll() {
        ensureSharedCreator().clear()
    }


}
