/*
 * Completes a suspended caller with the cancellation status, which is fetched on the IO
 * dispatcher.
 */
package com.renrofen.plugin.usercenter.log

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

suspend fun resumeLogoutState(
    continuation: CancellableContinuation<Int>,
    log: PlaySettingNetAndLog,
) {
    // A null result or a null status resumes the continuation with 0.
    continuation.resume(
            withContext(Dispatchers.IO) {
                fetchLogoutQueryResult(log)
            }?.status ?: 0
    )
}
