/*
 * Base presenter holding a context, a view, IService models and an optional executor; destroy and
 * stop both stop every model, then cancel the executor.
 */
package com.renrofen.cms

import android.content.Context
import com.renrofen.cms.api.IService

open class CmsServicePresenter<V : ICmsView>(val context: Context, val view: V?) : ICmsPresenter {
    private val models: ArrayList<IService> = ArrayList()

    @JvmField
    protected var executor: Executor? = null

    override fun destroy() {
        stop()
    }

    override fun stop() {
        for (model in models) {
            model.stop()
        }
        executor?.cancel()
    }
}
