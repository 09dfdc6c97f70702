/*
 * Forwards a failure result bean to the callback via the wrapper's dispatchFailed.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

private suspend fun UCServiceWrapper.deleteAllFailed(callback: UCCallback, resultBean: ResultBean) {
    dispatchFailed(callback, resultBean)
}
