/*
 * Sends one user-center record to the one-click report endpoint, then parses the returned data
 * into a list of records. That list is upserted by content id on success or passed to saveInLocal
 * on failure, and the callback then runs on the main thread. Unlike the batch report, the stored
 * records come from the server response rather than from the input bean.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.UCConfiguration
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.utils.UCLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 一键上报数据, 并按返回结果更新本地记录
 */
internal suspend fun UCServiceWrapper.reportDataInternalOneClick(typeConfig: UCConfiguration.UCTypeConfig,
                                                                 ucTypeName:String,
                                                                 ucBean:UserCenterBean,
                                                                 callback: UCCallback){
    var reportPath = typeConfig.reportPath
    UCLogUtil.d("UCServiceWrapper",
        "reportDataInternalOneClick report ucTypeName=$ucTypeName params=$ucBean")

    // reportPath must be non-null here, or the !! throws.
    val result = ucNetService?.reportOneClick(reportPath!!, ucTypeName, ucBean)
    // The "oneClick" type is parsed under the name "reservations"; any other type uses its own
    // name.
    val name = if(ucTypeName.equals("oneClick")){
        "reservations"
    }else{
        ucTypeName
    }
    // Parsing runs before the error check, so it also runs when the report failed.
    val list = parserOneClickData(result?.data, name)

    if (result?.error_code == 0) {
        // remote report success, local record follow.
        UCLogUtil.d(
            "UCServiceWrapper",
            "reportDataInternalOneClick report uc_type{$ucTypeName}, success.\n ${result.data}"
        )
        UCLogUtil.e(
            "UCServiceWrapper",
            "reportDataInternalOneClick insertOrUpdateByContentId ucBeanList=$list"
        )
        ucDao.insertOrUpdateByContentId(list)
        withContext(Dispatchers.Main) {
            callback.onSuccess()
        }
    } else {
        saveInLocal(list)
        UCLogUtil.e(
            "UCServiceWrapper",
            "reportDataInternalOneClick remote report uc_type{$ucTypeName} failed, so just save in local.\n $result"
        )
        withContext(Dispatchers.Main) {
            dispatchFailed(callback, result)
        }
    }
}
