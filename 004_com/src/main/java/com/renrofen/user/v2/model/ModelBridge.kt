/*
 * Runs a Runnable once TencentManager reports the guid ready. If the guid is already ready, it
 * runs at once on the calling thread. Otherwise a one-shot Observer runs it on the first update
 * and then unregisters itself.
 */
package com.renrofen.user.v2.model

import com.renrofen.TencentManager

import java.util.Observable
import java.util.Observer

class ModelBridge {

    fun invokeOnGuidReady(runnable: Runnable) {
        if (TencentManager.getInstance().isGuidReady()) {
            runnable.run()
        } else {
            TencentManager.getInstance().addGuidObserver(object : Observer {
                override fun update(observable: Observable?, o: Any?) {
                    runnable.run()
                    TencentManager.getInstance().removeGuidObserver(this)
                }
            })
        }
    }
}
