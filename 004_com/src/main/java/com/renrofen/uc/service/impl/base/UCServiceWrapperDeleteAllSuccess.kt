/*
 * Reports success by calling the callback's onSuccess with no result data.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.service.common.UCCallback

private suspend fun deleteAllSucceeded(callback: UCCallback) {
    callback.onSuccess()
}
