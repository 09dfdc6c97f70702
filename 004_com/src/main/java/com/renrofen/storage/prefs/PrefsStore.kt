/*
 * Adapts a private SharedPreferences file to the KeyValueStore contract. Writes use apply(), so
 * they return before reaching disk. Listeners are not called by the write methods; instead the
 * platform change listener registered in init forwards each changed key to them, guarding the list
 * with its own lock.
 */
package com.renrofen.storage.prefs

import android.content.Context
import android.content.SharedPreferences
import com.renrofen.n1.storage.KeyChangeListener
import com.renrofen.n1.storage.KeyValueStore

class PrefsStore(context: Context, name: String) : KeyValueStore {

    private val listeners = ArrayList<KeyChangeListener>()

    private val prefs: SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a lambda
     * passed inline could be collected and stop firing.
     */
    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        synchronized(listeners) {
            // Iterating a copy lets a listener add or remove listeners during the callback.
            for (l in listeners.toList()) {
                when (key) {
                    // SharedPreferences can report a null key, as after clear(); listeners get an
                    // empty string rather than one call per removed key.
                    null -> l.onKeyChanged("")
                    else -> l.onKeyChanged(key)
                }
            }
        }
    }

    init {
        prefs.registerOnSharedPreferenceChangeListener(changeListener)
    }

    override fun removeListener(listener: KeyChangeListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    override fun addListener(listener: KeyChangeListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    override fun putBoolean(key: String, value: Boolean) {
        // apply() updates memory at once, so reads see the value immediately, while the disk write
        // runs later and its failure is not reported.
        prefs.edit().putBoolean(key, value).apply()
    }

    override fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    override fun getAll(): Map<String, *> {
        // Unlike MmkvStore, values come back with their stored types.
        return prefs.all
    }

    override fun getString(key: String, defaultValue: String?): String {
        return prefs.getString(key, defaultValue ?: "") ?: ""
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return prefs.getFloat(key, defaultValue)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    override fun put(key: String, value: String?) {
        prefs.edit().putString(key, value ?: "").apply()
    }

    override fun put(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    override fun put(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    override fun put(key: String, value: Float) {
        prefs.edit().putFloat(key, value).apply()
    }
}
