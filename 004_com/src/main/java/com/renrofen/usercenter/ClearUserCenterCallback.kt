/*
 * Callback with no caller to notify for clearing user-center data: it only writes a log line, at
 * debug level on success and error level on failure.
 */
package com.renrofen.usercenter

import com.renrofen.log.TvLogHelper
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

internal class ClearUserCenterCallback : UCCallback {
    override fun onSuccess(result: String?) {
        TvLogHelper.debug("UserCenterService", "清空用户中心数据成功")
    }

    override fun onFailed(resultBean: ResultBean) {
        TvLogHelper.error("UserCenterService", "清空用户中心数据失败：$resultBean")
    }
}
