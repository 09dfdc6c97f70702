/*
 * Adapts a named MMKV instance to the KeyValueStore contract. Because MMKV gives no change
 * callbacks here, every write, remove and clear notifies the registered listeners itself, on the
 * caller's thread and only after the value is stored. Reads pass the caller's default straight to
 * MMKV.
 */
package com.renrofen.storage.mmkv

import android.content.Context
import com.renrofen.n1.storage.KeyChangeListener
import com.renrofen.n1.storage.KeyValueStore
import com.tencent.mmkv.MMKV

class MmkvStore(context: Context, name: String) : KeyValueStore {

    private val listeners = ArrayList<KeyChangeListener>()

    private val mmkv = MMKV.mmkvWithID(name)

    private fun notifyListeners(key: String) {
        // Iterating a copy lets a listener add or remove listeners inside onKeyChanged without a
        // ConcurrentModificationException.
        listeners.toList().forEach {
            it.onKeyChanged(key)
        }
    }

    override fun put(key: String, value: String?) {
        // Null is stored as an empty string, so a later getString returns that instead of the
        // caller's default.
        mmkv.putString(key, value ?: "")
        notifyListeners(key)
    }

    override fun putBoolean(key: String, value: Boolean) {
        mmkv.putBoolean(key, value)
        notifyListeners(key)
    }

    override fun removeListener(listener: KeyChangeListener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: KeyChangeListener) {
        listeners.add(listener)
    }

    override fun remove(key: String) {
        mmkv.remove(key)
        notifyListeners(key)
    }

    override fun clear() {
        // Keys are read before clear() because afterwards none remain; each cleared key then gets
        // its own notification, and an empty or null key set notifies nobody.
        val keys = mmkv.allKeys()
        mmkv.clear()
        keys?.forEach { notifyListeners(it) }
    }

    // Every stored value is read back as a string.
    override fun getAll(): Map<String, *> {
        val keys = mmkv.allKeys()
        val map = mutableMapOf<String, Any?>()
        keys?.forEach {
            map[it] = getString(it, "")
        }
        return map
    }

    override fun getString(key: String, defaultValue: String?): String {
        // Neither a null default nor a null MMKV result reaches the caller; both become an empty
        // string.
        return mmkv.getString(key, defaultValue ?: "") ?: ""
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return mmkv.getInt(key, defaultValue)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return mmkv.getLong(key, defaultValue)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return mmkv.getFloat(key, defaultValue)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mmkv.getBoolean(key, defaultValue)
    }

    override fun put(key: String, value: Int) {
        mmkv.putInt(key, value)
        notifyListeners(key)
    }

    override fun put(key: String, value: Long) {
        mmkv.putLong(key, value)
        notifyListeners(key)
    }

    override fun put(key: String, value: Float) {

        mmkv.putFloat(key, value)
        notifyListeners(key)
    }
}
