/*
 * Logs the outcome of the user center CMS data sync: failures are logged with their ResultBean,
 * and successes are logged without the result body.
 */
package com.renrofen.usercenter

import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

internal class CmsSyncCallback : UCCallback {


    override fun onFailed(resultBean: ResultBean) {
        Logger.e("UserCenterService", "同步用户中心CMS数据失败：$resultBean")
    }

    override fun onSuccess(result: String?) {
        Logger.d("UserCenterService", "同步用户中心CMS数据成功")
    }
}
