/*
 * Turns a history lookup reply into a play position for item 0. A reply whose parsed bean has a
 * nonempty playPosition reports that value. Failure, an empty reply or a missing position reports
 * 0, and the index passed on is 0 in every case.
 */
package com.renrofen.usercenter

import android.text.TextUtils
import com.renrofen.gson.Gson
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

// Reports the recorded play position for the first item.
internal class HistoryPositionCallback(
    private val callback: UserCenterService.PositionCallBack
) : UCCallback {
    override fun onFailed(resultBean: ResultBean) {
        UserCenterService.execCallBack(callback, 0, 0)
    }

    override fun onSuccess(result: String?) {
        if (!result.isNullOrEmpty()) {
            val historyBean = Gson().fromJson<UserCenterPageBean.Bean>(result, UserCenterPageBean.Bean::class.java)
            if (historyBean != null && !historyBean.playPosition.isNullOrEmpty()) {
                UserCenterService.execCallBack(callback, 0, historyBean.playPosition.toInt())
                return
            }
        }
        UserCenterService.execCallBack(callback, 0, 0)
    }
}
