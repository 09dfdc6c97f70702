/*
 * Holds one instance per key of each registered provider in a concurrent map and feeds it
 * lifecycle and state events. init hooks two preference sources and the activity stack, registers
 * five providers and fires a signal. UcInitComplete then starts every provider, and any registered
 * later is started on registration. Both preference sources route keys alike: login keys reach
 * LoginListener providers, and uc_type_ keys reach the ActionGuard providers that allow them.
 */
package com.renrofen.provider

import android.content.Context
import android.content.SharedPreferences
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.KeyChangeListener
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extensions.signal.fireSignal
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.provider.impl.AttentionProvider
import com.renrofen.provider.impl.CollectProvider
import com.renrofen.provider.impl.HistoryProvider
import com.renrofen.provider.impl.SubscribeProvider
import com.renrofen.provider.impl.UserProvider
import com.renrofen.uc.sqlite.db.DBInfoTaker
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of the host's providers, keyed by their canonical class name.
 * Forwards login and "uc_type_" preference changes to the registered providers.
 */
object HostProviders : ActivityStacks.ActivityChangeListener {

    /**
     * Set by UcInitComplete and never reset; registerProvider reads it to decide whether to start
     * a new provider at once.
     */
    private var mUcInitComplete: Boolean = false

    private val linkedHashMap = ConcurrentHashMap<String, Provider<*>>();

    @JvmStatic
    fun UcInitComplete() {
        mUcInitComplete = true;
        // Nothing guards repeat calls, so each call starts every registered provider again.
        linkedHashMap.values.forEach { it.start() }
    }

    @JvmStatic
    fun <T> getProvider(kClass: Class<T>): T? {
        // Lookup succeeds only when some provider's getKey equals the requested class's canonical
        // name, and the cast to T is unchecked.
        val linkedHashMapKey = kClass.canonicalName
        return if (linkedHashMap.containsKey(linkedHashMapKey)) {
            linkedHashMap[linkedHashMapKey] as T;
        } else {
            null;
        }
    }

    private val sharedPropertiesChange = object : KeyChangeListener {
        override fun onKeyChanged(key: String?) {
            // Login keys go to every LoginListener with the key itself as argument; keys matching
            // neither branch are ignored.
            if ("token" == key || "update_userinfo" == key) {
                linkedHashMap.values.forEach {
                    if (it is LoginListener) {
                        it.onLoginChanged(key);
                    }
                }
            } else if (key != null && key.isNotEmpty() && key.startsWith("uc_type_")) {
                linkedHashMap.values.forEach {
                    if (it is ActionGuard) {
                        if (it.isActionAllowed(key)) {
                            it.onChange(key)
                        }
                    }
                }
            }
        }
    }

    /**
     * SharedPreferences keeps its change listeners only weakly, so this field is what keeps the
     * listener alive.
     */
    private val sharedPreferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            onPreferenceChanged(sharedPreferences, key)
        }


    @JvmStatic
    fun init() {
        StorageManager.getEditor().addListener(sharedPropertiesChange);
        // When no SharedPreferences is available, only the storage listener is registered.
        DBInfoTaker.getInstance().getSharedPreferences()?.registerOnSharedPreferenceChangeListener(
            sharedPreferenceChangeListener
        );

        registerProvider(HistoryProvider())
        registerProvider(CollectProvider())
        registerProvider(AttentionProvider())
        registerProvider(SubscribeProvider())
        registerProvider(UserProvider())
        ActivityStacks.get().addActivityChangeListenr(this);
        fireSignal(1008)
    }

    @JvmStatic
    fun isUcInitComplete(): Boolean {
        return mUcInitComplete;
    }

    private fun registerProvider(provider: Provider<*>) {
        TvLogHelper.debug("HostProvider", "register Provider -> $provider")
        // A provider with an existing key replaces the earlier one in the map.
        linkedHashMap[provider.getKey()] = provider
        if (provider is LoginListener) {
            // Each new provider is brought up to date at once: a LoginListener with an empty key,
            // an ActionGuard with its own name, bypassing isActionAllowed.
            provider.onLoginChanged("")
        }
        if (provider is ActionGuard) {
            provider.onChange((provider as ActionGuard).getName())
        }
        if (mUcInitComplete) {
            provider.start()
        }
    }

    private fun onPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if ("token" == key || "update_userinfo" == key) {
            linkedHashMap.values.forEach {
                if (it is LoginListener) {
                    it.onLoginChanged(key);
                }
            }
        } else if (key != null && key.isNotEmpty() && key.startsWith("uc_type_")) {
            linkedHashMap.values.forEach {
                if (it is ActionGuard) {
                    if (it.isActionAllowed(key)) {
                        it.onChange(key)
                    }
                }
            }
        }
    }

    /**
     * Forwards every activity change to all registered providers.
     */
    override fun onActivityChange(context: Context) {
        linkedHashMap.values.forEach {
            it.onActivityChange(context)
        }
    }
}
