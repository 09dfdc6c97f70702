/*
 * Supplies SharedPreferences-backed stores to LocalDataManager; createStorage returns a new
 * PrefsStore for each name, needing no setup beyond the context.
 */
package com.renrofen.storage.prefs

import android.content.Context
import com.renrofen.n1.storage.KeyValueStore
import com.renrofen.n1.storage.StorageManager.StorageCallback
import com.renrofen.datacache.LocalDataManager

class PrefsStoreFactory(context: Context, callback: StorageCallback? = null) :
    LocalDataManager(context, callback) {

    override fun createStorage(context: Context, name: String): KeyValueStore =
        PrefsStore(context, name)

}
