/*
 * Turns the reply to a history lookup for a Content into an episode index and play position,
 * reported through UserCenterService.execCallBack. The reply is parsed into a
 * UserCenterPageBean.Bean, and its playId is compared with the contentID of entries in
 * content.data. Each completed path reports once: a match gives the stored position, and a logged
 * failure or any mismatch keeps the requested index with position 0.
 */
package com.renrofen.usercenter

import android.text.TextUtils
import com.renrofen.cms.bean.Content
import com.renrofen.gson.Gson
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper as Logger
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback

// Resolves the episode index and play position of a Content from its history record.
internal class ContentHistoryCallback(
    private val content: Content,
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
            if (historyBean != null && !historyBean.playPosition.isNullOrEmpty()) {
                if (content.data != null) {
                    // The first lookup at index 0 scans every episode so playback resumes where
                    // the record points. For example, with contentIDs [a, b, c] and playId b, it
                    // reports index 1 and the stored position. Without a match the loop ends at
                    // the fallback.
                    if (isFirst && index == 0) {
                        for (i in 0 until content.data!!.size) {
                            val subContent = content.data!![i]
                            Logger.d("UserCenterService", "subContent.contentUUID: ${subContent.contentUUID},subContent.contentID,${subContent.contentID},historyBean.getPlayId()${historyBean.playId}")
                            if (TextUtils.equals(subContent.contentID, historyBean.playId)) {
                                UserCenterService.execCallBack(
                                    callback,
                                    i,
                                    historyBean.playPosition.toInt()
                                )
                                return
                            }
                        }
                    } else {
                        // Later lookups accept the record only for the requested episode. The size
                        // check sends an out-of-range index, such as 3 on three episodes, to the
                        // fallback.
                        if (content.data!!.size > index && TextUtils.equals(
                                content.data!![index].contentID,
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
                } else if (content.contentType == "CP") {
                    // This branch runs only when data is null. A CP content has no episode list,
                    // so the record applies to index 0 without comparing playId.
                    UserCenterService.execCallBack(callback, 0, historyBean.playPosition.toInt())
                    return
                }
            }
        }
        // This is the fallback for an empty reply, a missing bean or position, or no matching
        // episode.
        UserCenterService.execCallBack(callback, index, 0)
    }
}
