/*
 * Fetches cancellation info on the IO dispatcher, logs it, and passes its status to the callback.
 */
package com.renrofen.plugin.usercenter.log

import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runQueryLogoutInfo(
    handle: (Int) -> Unit,
    log: PlaySettingNetAndLog,
) {
    withContext(Dispatchers.IO) {
        fetchLogoutQueryResult(log)
    }.let {
        TvLogHelper.e("PlaySettingUploadLog", "queryLogoutInfo : ${it?.toString()}")
        // This runs back on the caller's dispatcher, and a null result or status is passed as 0.
        handle.invoke(it?.status ?: 0)
    }
}
