/*
 * Wraps a coroutine context as a scope whose close() cancels the Job held in that context,
 * together with its child coroutines.
 */
package com.renrofen.aitv2.ktx.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

class CloseableCoroutineScope(context: CoroutineContext) : Closeable, CoroutineScope {

    override val coroutineContext: CoroutineContext = context

    override fun close() {

        // This calls the CoroutineContext extension, which cancels the context's Job if there is
        // one and does nothing when the context holds no Job.
        coroutineContext.cancel()

    }

}
