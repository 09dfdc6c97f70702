package com.renrofen.plugin.usercenter.v2.sub

import com.renrofen.plugin.usercenter.util.UserCenterUtils
import com.renrofen.plugin.usercenter.v2.listener.ISignListener
import com.renrofen.plugin.usercenter.v2.listener.SignListener

/**
 * The points tasks of the user: the daily sign-in, and the record of a finished task by its type
 * (e.g. "4" after a membership purchase, "7" after signing in).
 */
class SignTaskManager private constructor() {

    /**
     * Signs in for today; the listener gets false without a token, on a failed reply or when the
     * user went offline.
     */
    fun sign(listener: SignListener) {
        QueryUserStatusUtil.getInstance().signEveryDay(object : ISignListener {
            override fun signListener(isSign: Boolean) {
                listener.signListener(isSign)
            }
        })
    }

    /**
     * Records that the task of taskType is done, so the points records are refreshed.
     */
    fun updateStatus(taskType: String) {
        UserCenterUtils.getRecordList(taskType)
    }

    fun completeTask(taskType: String) {
        updateStatus(taskType)
    }

    companion object {
        private val sInstance: SignTaskManager by lazy { SignTaskManager() }

        @JvmStatic
        fun getInstance(): SignTaskManager = sInstance
    }
}
