/*
 * Holds one ExternalListener for the whole process in a singleton, created lazily under a lock on
 * the first getInstance call. forwardAction passes parsed jump fields to that listener. canHandle
 * asks the listener whether it takes a panel and returns false while none is set.
 */
package com.renrofen.external

class ExternalConfig private constructor() {

    private var handler: ExternalListener? = null


    companion object {
        private val sInstance: ExternalConfig by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ExternalConfig() }

        fun getInstance(): ExternalConfig {
            return sInstance
        }
    }

    fun forwardAction(
        action: String?,
        panel: String?,
        subPanel: String?,
        launchType: String?,
        type: String?
    ) {
        handler?.onJumpParsed(action, panel, subPanel, launchType, type)
    }

    fun canHandle(
        panel: String?, subPanel: String?, actionType: String?, contentType: String?
    ): Boolean {
        return handler?.shouldHandle(panel, subPanel, actionType, contentType) ?: false
    }

    /**
     * Replaces any earlier listener; passing null detaches it.
     */
    fun setHandler(handler: ExternalListener?) {
        this.handler = handler
    }

}
