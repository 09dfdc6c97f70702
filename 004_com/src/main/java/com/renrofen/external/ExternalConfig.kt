package com.renrofen.external

/**
 * A process-wide singleton that holds at most one listener.
 */
class ExternalConfig private constructor() {

    private var handler: ExternalListener? = null


    companion object {
        private val instance: ExternalConfig by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ExternalConfig() }

        fun getInstance(): ExternalConfig {
            return instance
        }
    }

    fun forwardAction(
        panel: String?,
        subPanel: String?,
        actionType: String?,
        contentType: String?,
        extra: String?
    ) {
        // This does nothing while no handler is set.
        handler?.onJumpParsed(panel, subPanel, actionType, contentType, extra)
    }

    fun canHandle(
        panel: String?, subPanel: String?, actionType: String?, contentType: String?
    ): Boolean {
        // This is false when no handler is set.
        return handler?.shouldHandle(panel, subPanel, actionType, contentType) ?: false
    }

    /**
     * This replaces any previous handler, and null clears it.
     */
    fun setHandler(handler: ExternalListener?) {
        this.handler = handler
    }

}
