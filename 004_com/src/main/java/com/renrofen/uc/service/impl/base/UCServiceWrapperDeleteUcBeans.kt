/*
 * Sends one type's delete request to the network service and removes the same beans through the
 * local DAO only when the server returns error code 0; either way the callback runs on the main
 * dispatcher.
 */
package com.renrofen.uc.service.impl.base

import com.renrofen.uc.UCConfiguration
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.uc.utils.UCLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 删除云端数据，成功后同步删除本地数据
 */
private suspend fun UCServiceWrapper.deleteUcBeans(
        ucTypeName: String,
        contentSb: StringBuffer,
        typeConfig: UCConfiguration.UCTypeConfig,
        ucBeanList: List<UserCenterBean>,
        callback: UCCallback
) {
    UCLogUtil.d("UCServiceWrapper", "delete ucTypeName=$ucTypeName contents=$contentSb")
    // A null ucNetService yields a null result, which falls to the else branch as a failure; a
    // null deletePath throws here.
    val resultBean = ucNetService?.deleteData(typeConfig.deletePath!!, ucTypeName, contentSb.toString())
    when (resultBean?.error_code) {
        0 -> {
            ucDao.delete(ucBeanList)
            UCLogUtil.d("UCServiceWrapper", "delete uc_type{$ucTypeName}, success. ")
            withContext(Dispatchers.Main) {
                callback.onSuccess()
            }
        }

        else -> {
            UCLogUtil.e("UCServiceWrapper", "delete uc_type{$ucTypeName}, failed. \n $resultBean")
            withContext(Dispatchers.Main) {
                dispatchFailed(callback, resultBean)
            }
        }
    }
}
