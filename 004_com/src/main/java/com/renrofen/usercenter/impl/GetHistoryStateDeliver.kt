/*
 * Logs the history record that was looked up, then reports it to the callback as the Gson JSON of
 * its converted page bean.
 */
package com.renrofen.usercenter.impl

import com.renrofen.gson.Gson
import com.renrofen.log.TvLogHelper
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.utils.UserCenterConverter

/**
 * 将查询到的播放进度转换为 JSON 回调
 */
internal class GetHistoryStateDeliver(private val queryBean: UserCenterBean?,
                                      private val callback: UCCallback)
    : () -> Unit {
    override fun invoke() {
        TvLogHelper.d("UserCenterAdapterImpl",
                "getHistoryState queryBean: $queryBean")
        // A missing record still counts as success: it is delivered as a null payload, not through
        // onFailed.
        if (queryBean == null) callback.onSuccess(null)
        else {
            val bean = UserCenterConverter.toPageBean(queryBean)
            callback.onSuccess(Gson().toJson(bean))
        }
    }
}
