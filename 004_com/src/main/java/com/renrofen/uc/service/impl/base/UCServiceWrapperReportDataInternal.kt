/*
 * Reports a batch of user-center records to the server and mirrors the outcome locally: when
 * error_code is 0 the records are upserted by content id, otherwise they go to saveInLocal, and in
 * both cases the callback runs on the main thread.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.UCConfiguration
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.utils.UCLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UCServiceWrapper.reportDataInternal(
    typeConfig: UCConfiguration.UCTypeConfig, ucTypeName: String,
    ucBeanList: List<UserCenterBean>, callback: UCCallback){
    var reportPath = typeConfig.reportPath
    // History records use the reportPath with "/program" appended, so "x" becomes "x/program".
    if("history" == ucTypeName){
        reportPath += "/program"
    }
    UCLogUtil.d("UCServiceWrapper", "report ucTypeName=$ucTypeName params=$ucBeanList")

    val result = ucNetService?.reportData(reportPath!!, ucTypeName, ucBeanList)
    // A null ucNetService or a null result fails this check and takes the local-save branch.
    if(result?.error_code == 0){
        // remote report success, local record follow.
        ucDao.insertOrUpdateByContentId(ucBeanList)
        UCLogUtil.d("UCServiceWrapper", "report uc_type{$ucTypeName}, success.")
        withContext(Dispatchers.Main){
            callback.onSuccess()
        }
    }else{
        /**
         * * 服务器失败则执行保存本地, 并且提示失败
         */
        saveInLocal(ucBeanList)
        UCLogUtil.e(
            "UCServiceWrapper",
            "remote report uc_type{$ucTypeName} failed, so just save in local.\n $result"
        )
        withContext(Dispatchers.Main){
            dispatchFailed(callback, result)
        }
    }
}
