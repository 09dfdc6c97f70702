/*
 * Resolves a TencentContent history lookup reply into an episode index and play position by
 * comparing the record's playId with the programId of subData entries. A failure is logged and,
 * like any unmatched reply, reports the requested index with position 0. A match reports the
 * stored position, and every completed path calls execCallBack once.
 */
package com.renrofen.usercenter

import android.text.TextUtils
import com.renrofen.cms.bean.TencentContent
import com.renrofen.gson.Gson
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

// Resolves the episode index and play position of a TencentContent from its history record.
internal class TencentHistoryCallback(
    private val content: TencentContent,
    private val isFirst: Boolean,
    private val index: Int,
    private val callback: UserCenterService.PositionCallBack
) : UCCallback {
    override fun onFailed(resultBean: ResultBean) {
        Logger.e("UserCenterService", "查询历史记录报错,$resultBean")
        UserCenterService.execCallBack(callback, index, 0)
    }

    override fun onSuccess(result: String?) {
        if (!result.isNullOrEmpty()) {
            val historyBean = Gson().fromJson<UserCenterPageBean.Bean>(result, UserCenterPageBean.Bean::class.java)
            if (historyBean != null && content.subData != null && !historyBean.playPosition.isNullOrEmpty()) {
                // The first lookup at index 0 searches all episodes. For example, programIds [x,
                // y, z] with playId x report index 0 and the stored position. Without a match the
                // loop ends at the fallback.
                if (isFirst && index == 0) {
                    for (i in 0 until content.subData.size) {
                        if (TextUtils.equals(content.subData[i].programId, historyBean.playId)) {
                            UserCenterService.execCallBack(
                                callback,
                                i,
                                historyBean.playPosition.toInt()
                            )
                            return
                        }
                    }
                } else {
                    // Later lookups check only the episode at index. An index not below
                    // subData.size fails the size check and goes to the fallback.
                    if (content.subData.size > index && TextUtils.equals(
                            content.subData[index].programId,
                            historyBean.playId
                        )
                    ) {
                        UserCenterService.execCallBack(
                            callback,
                            index,
                            historyBean.playPosition.toInt()
                        )
                        return
                    }
                }
            }
        }
        // This handles an empty reply, a missing bean, subData or position, and no matching
        // episode.
        UserCenterService.execCallBack(callback, index, 0)
    }
}
