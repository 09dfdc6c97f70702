/*
 * Fetches the user's tip texts through UserRefresher and stores them as a new TipMessage on the
 * shared UserInfo2.
 */
package com.renrofen.provider.job

import com.renrofen.extend.jobs.AbsJob
import com.renrofen.provider.UserRefresher
import com.renrofen.provider.impl.UserProvider

class UserTipsJob(private val jobName: String = "UserTipsJob") : AbsJob<UserProvider.UserInfo2>() {

    override fun getName(): String {
        return jobName
    }

    override fun onError(e: Exception) {
        e.printStackTrace()
    }

    override suspend fun doWork(data: UserProvider.UserInfo2?) {
        UserRefresher.fetchUserTips {
            data?.apply {
                // Each missing field, or a missing result or response, becomes an empty string, so
                // a non-null data always gets a fresh non-null TipMessage.
                val fullTips = it?.response?.fullTips ?: ""
                val simpleTips = it?.response?.simpleTips ?: ""
                val expTime = it?.response?.expTime ?: ""
                val identity = it?.response?.identity ?: ""
                val btnTips = it?.response?.btnTips ?: ""
                tipMessage =
                    UserProvider.TipMessage(fullTips, simpleTips, expTime, identity, btnTips)
            }
        }
    }
}
