/*
 * Key-value store bound to one name. Every call looks up that named store from the provider again
 * and delegates to it, so the provider decides what backs the name. Subclasses can override
 * beforeClear to act before the data is wiped.
 */
package com.renrofen.n1.storage

open class NamedPreferences(private val name: String, private val dataLocal: StorageProvider) :
    KeyValueStore {
    override fun addListener(listener: KeyChangeListener) {
        dataLocal.getNamedStore(name).addListener(listener)
    }

    override fun putBoolean(key: String, value: Boolean) {
        dataLocal.getNamedStore(name).putBoolean(key, value)
    }

    override fun removeListener(listener: KeyChangeListener) {
        dataLocal.getNamedStore(name).removeListener(listener)
    }


    /**
     * beforeClear runs first, while the old values can still be read through this object.
     */
    override fun clear() {
        beforeClear()
        dataLocal.getNamedStore(name).clear()
    }

    open fun beforeClear() {

    }


    override fun getAll(): Map<String, *> {
        return dataLocal.getNamedStore(name).getAll()
    }

    override fun getBoolean(key: String, def: Boolean): Boolean {
        return dataLocal.getNamedStore(name).getBoolean(key, def)
    }

    override fun getFloat(key: String, def: Float): Float {
        return dataLocal.getNamedStore(name).getFloat(key, def)
    }

    override fun getInt(key: String, def: Int): Int {
        return dataLocal.getNamedStore(name).getInt(key, def)
    }

    override fun getLong(key: String, def: Long): Long {
        return dataLocal.getNamedStore(name).getLong(key, def)
    }

    /**
     * The return type is non-null even though def may be null, so the named store decides what a
     * null default yields.
     */
    override fun getString(key: String, def: String?): String {
        return dataLocal.getNamedStore(name).getString(key, def)
    }

    /**
     * A null value is written as an empty string, so the underlying put never receives null from
     * here.
     */
    override fun put(key: String, value: String?) {
        dataLocal.getNamedStore(name).put(key, value ?: "")
    }

    override fun remove(key: String) {
        dataLocal.getNamedStore(name).remove(key)
    }

    override fun put(key: String, value: Int) {
        dataLocal.getNamedStore(name).put(key, value)
    }

    override fun put(key: String, value: Long) {
        dataLocal.getNamedStore(name).put(key, value)
    }

    override fun put(key: String, value: Float) {
        dataLocal.getNamedStore(name).put(key, value)
    }

}
