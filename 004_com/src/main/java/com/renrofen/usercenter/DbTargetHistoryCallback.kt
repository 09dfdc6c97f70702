/*
 * Converts a history lookup reply for a DbTarget into a sub item index and play position, matching
 * the record's playId against each entry's dbTargetPlayId. The reply is parsed into a
 * UserCenterPageBean.Bean. Each completed path ends with one execCallBack call: a match reports
 * the stored position, and failure or no match reports the requested index with position 0.
 */
package com.renrofen.usercenter

import android.text.TextUtils
import com.renrofen.cms.interf.DbTarget
import com.renrofen.gson.Gson
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

// Resolves the sub item index and play position of a DbTarget from its history record.
internal class DbTargetHistoryCallback(
    private val target: DbTarget<*>,
    private val isFirst: Boolean,
    private val index: Int,
    private val callback: UserCenterService.PositionCallBack
) : UCCallback {
    override fun onFailed(resultBean: ResultBean) {
        UserCenterService.execCallBack(callback, index, 0)
    }

    override fun onSuccess(result: String?) {
        if (!result.isNullOrEmpty()) {
            val historyBean = Gson().fromJson<UserCenterPageBean.Bean>(result, UserCenterPageBean.Bean::class.java)
            if (historyBean != null && target.dbTargetSubList != null && !historyBean.playPosition.isNullOrEmpty()) {
                // The first lookup at index 0 scans the whole sub list. For example, ids [a, b, c]
                // with playId c report index 2 and the stored position. With no match, control
                // reaches the fallback.
                if (isFirst && index == 0) {
                    for (i in 0 until target.dbTargetSubList.size) {
                        if (TextUtils.equals(
                                target.dbTargetSubList[i].dbTargetPlayId,
                                historyBean.playId
                            )
                        ) {
                            UserCenterService.execCallBack(
                                callback,
                                i,
                                historyBean.playPosition.toInt()
                            )
                            return
                        }
                    }

                } else {
                    // Other lookups accept the record only if it belongs to the entry at the
                    // requested index. The size check keeps an index past the end out of range.
                    if (target.dbTargetSubList.size > index && TextUtils.equals(
                            target.dbTargetSubList[index].dbTargetPlayId,
                            historyBean.playId
                        )
                    ) {
                        UserCenterService.execCallBack(callback, index, historyBean.playPosition.toInt())
                        return
                    }
                }
            }
        }
        // This covers an empty reply, a missing bean, sub list or position, and no match.
        UserCenterService.execCallBack(callback, index, 0)
    }
}
