/*
 * Holds an on/off flag that starts false, both as a plain field read by isEnabled and as a
 * StateFlow offered read-only through enabledFlow.
 */
package com.renrofen.context.impl

import android.content.Context
import com.renrofen.context.AbsContextExt
import com.renrofen.user.log.TagLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class ContextExtendsImpl(context: Context?) : AbsContextExt(context), Enablable {

    private val logger by lazy {
        TagLogger.create("ContextExtendsImpl")
    }

    private var enabled = false

    private val enabledState = MutableStateFlow(false)

    val enabledFlow = enabledState as Flow<Boolean>

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun setEnabled(value: Boolean) {
        enabled = value
        // Both are written together; the StateFlow emits nothing when the new value equals the
        // current one.
        enabledState.value = value
    }

    override fun onContextDestroy() {
        logger.debug("onDestroy")
    }
}
