/*
 * Passes a failed existence check, with its possibly null result, straight to the shared
 * dispatchFailed handling.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

internal fun UCServiceWrapper.dispatchExistFailed(callback: UCCallback, resultBean: ResultBean?) {
    dispatchFailed(callback, resultBean)
}
