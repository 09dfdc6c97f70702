/*
 * Supplies MMKV-backed stores to LocalDataManager: the init block initialises MMKV with the
 * context, and createStorage builds one MmkvStore per requested name.
 */
package com.renrofen.storage.mmkv

import android.content.Context
import com.renrofen.n1.storage.KeyValueStore
import com.renrofen.n1.storage.StorageManager.StorageCallback
import com.renrofen.datacache.LocalDataManager
import com.tencent.mmkv.MMKV

class MmkvStoreFactory(context: Context, callback: StorageCallback? = null) :
    LocalDataManager(context, callback) {

    init {
        MMKV.initialize(context)
    }

    override fun createStorage(context: Context, name: String): KeyValueStore =
        MmkvStore(context, name)

}
