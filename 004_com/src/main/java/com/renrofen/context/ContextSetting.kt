/*
 * Keeps one ContextSetting per context in a static map and passes calls on to helpers: pop-up
 * calls go to LoginPopUpImpl, the enabled flag to ContextExtendsImpl and key-value storage to
 * ContextDataStore. Each helper registers its own lifecycle observer on the same context, and the
 * setting registers itself as well. On destroy the setting unregisters and removes its map entry,
 * so a later getInstance for that context returns null instead of a new instance.
 */
package com.renrofen.context

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.renrofen.ContextKeys
import com.renrofen.context.impl.ContextDataStore
import com.renrofen.context.impl.ContextExtendsImpl
import com.renrofen.context.impl.DataStore
import com.renrofen.context.impl.Enablable
import com.renrofen.context.impl.LoginPopUpImpl
import com.renrofen.context.impl.PopUpDelegate
import com.renrofen.context.impl.PopUpManager
import com.renrofen.context.impl.PopUpType
import com.renrofen.user.log.TagLogger
import java.util.HashMap

class ContextSetting(private var context: Context?) : PopUpManager, Enablable,
    DataStore, DefaultLifecycleObserver {


    companion object {

        // One instance per context, keyed by the context id
        private val instanceMap = HashMap<String, ContextSetting>()

        fun removeInstance(context: Context?) {
            // A null context is ignored; the key is the string form of ContextKeys.contextId, the
            // same key getInstance uses.
            context ?: return
            instanceMap.remove(ContextKeys.contextId(context).toString())
        }

        @JvmStatic
        fun getInstance(context: Context?): ContextSetting? {
            // Returns null for a null context, a LifecycleOwner in DESTROYED state or a destroyed
            // Activity, so no entry is made for a context that will never send onDestroy to remove
            // it.
            if (context == null) return null
            if (context is LifecycleOwner) {
                if (context.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    return null
                }
            }
            if (context is Activity && context.isDestroyed) {
                return null
            }
            val contextId = ContextKeys.contextId(context).toString()
            var contextSetting = instanceMap[contextId]
            // On a miss the new instance is created and stored, so a second call with the same
            // context returns the same object.
            if (contextSetting == null) {
                contextSetting = ContextSetting(context)
                instanceMap[contextId] = contextSetting
            }
            return contextSetting
        }
    }

    private val loginPopUp = LoginPopUpImpl(context)
    private val extendsImpl = ContextExtendsImpl(context)
    private val dataStore = ContextDataStore(context)
    private val logger = TagLogger.create("ContextSetting")

    /**
     * A context that is not a LifecycleOwner gets no observer, so onDestroy never runs and its
     * entry stays until removeInstance is called.
     */
    init {
        context?.addLifecycleObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        logger.debug("onCreate")
    }


    override fun onDestroy(owner: LifecycleOwner) {
        logger.debug("onDestroy")
        context?.removeLifecycleObserver(this)
        // This must run before context is nulled, because removeInstance returns early on null and
        // the entry would stay.
        removeInstance(context)
        context = null
    }

    override fun isEnabled(): Boolean {
        return extendsImpl.isEnabled()
    }

    override fun setEnabled(value: Boolean) {
        extendsImpl.setEnabled(value)
    }

    override fun hasPopUp(@PopUpType popUpType: Int): Boolean {
        return loginPopUp.hasPopUp(popUpType)
    }

    override fun dismissPopUp(@PopUpType popUpType: Int) {
        loginPopUp.dismissPopUp(popUpType)
    }

    override fun addPopUpDelegate(delegate: PopUpDelegate) {
        loginPopUp.addPopUpDelegate(delegate)
    }

    override fun removePopUpDelegate(delegate: PopUpDelegate) {
        loginPopUp.removePopUpDelegate(delegate)
    }

    override fun clear() {
        dataStore.clear()
    }

    override fun <T> put(key: String?, value: T?) {
        dataStore.put(key, value)
    }

    override fun <T> get(key: String?): T? {
        return dataStore.get(key)
    }

    override fun remove2(key: String?) {
        dataStore.remove2(key)
    }
}
