/*
 * Callback contract that delivers either an optional result string or a failure ResultBean.
 */
package com.renrofen.uc.service.common

import com.renrofen.uc.bean.ResultBean

interface UCCallback {
    fun onSuccess(result: String? = null)
    fun onFailed(resultBean: ResultBean)
}
