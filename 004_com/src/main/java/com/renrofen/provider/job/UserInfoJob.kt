/*
 * Fetches the user info through UserRefresher, stores it in the shared UserInfo2, passes a
 * non-null result to ExtensionUser and copies its userId to SensorData.
 */
package com.renrofen.provider.job

import com.renrofen.extend.jobs.AbsJob
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.host.libary.SensorData
import com.renrofen.provider.UserRefresher
import com.renrofen.provider.impl.UserProvider

class UserInfoJob(private val jobName: String = "UserInfoJob") : AbsJob<UserProvider.UserInfo2>() {

    override fun getName(): String {
        return jobName
    }

    override fun onError(e: Exception) {
        e.printStackTrace()
    }

    override suspend fun doWork(data: UserProvider.UserInfo2?) {
        UserRefresher.fetchUserInfo {
            data?.info = it
            it?.apply { ExtensionUser.onReceiveUserInfo(this) }
            // Reads back through data, so a null data or a null result sets userId to null.
            SensorData.userId = data?.info?.userId?.toString()
        }
    }
}
