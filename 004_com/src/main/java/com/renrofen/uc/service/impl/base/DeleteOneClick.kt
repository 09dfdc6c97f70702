/*
 * Deletes one-click records on the server, mirrors the deletion into the local uc table, then
 * reports the outcome on the main dispatcher. The content string goes to the configured delete
 * path. The server's returned data, not the request, is parsed into the beans removed locally. A
 * null or non-zero result skips the local delete and goes to dispatchFailed.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.UCConfiguration
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.utils.UCLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UCServiceWrapper.deleteOneClick(
    ucTypeName: String,
    contentSb: StringBuffer,
    typeConfig: UCConfiguration.UCTypeConfig,
    callback: UCCallback
){
    UCLogUtil.d("UCServiceWrapper", "delete ucTypeName=$ucTypeName contents=$contentSb")
    // The one-click type is stored on the server under "reservations"
    val realTypeName = if (ucTypeName == "oneClick") {
        "reservations"
    } else {
        ucTypeName
    }
    // deletePath must be set or the !! throws; a null ucNetService yields a null result, which
    // takes the failure branch.
    val resultBean = ucNetService?.deleteOneClickData(
        typeConfig.deletePath!!,
        realTypeName,
        contentSb.toString())
    if (resultBean != null && resultBean.error_code == 0) {
        // 同步云端删除操作到uc表
        val contentBeanList = parserOneClickData(resultBean.data, realTypeName)
        UCLogUtil.e("UCServiceWrapper", "deleteOneClick ucBeanList=$contentBeanList")
        ucDao.delete(contentBeanList)
        UCLogUtil.d("UCServiceWrapper", "delete uc_type{$ucTypeName}, success. ")
        // The callback runs only after the local delete has finished.
        withContext(Dispatchers.Main) {
            callback.onSuccess()
        }
    } else {
        UCLogUtil.e("UCServiceWrapper", "delete uc_type{$ucTypeName}, failed. \n $resultBean")
        withContext(Dispatchers.Main) {
            dispatchFailed(callback, resultBean)
        }
    }
}
