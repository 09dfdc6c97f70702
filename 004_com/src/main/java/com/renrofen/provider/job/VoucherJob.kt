/*
 * Fetches the user's vouchers through UserRefresher and records how many unused ones there are in
 * couponCount on the shared UserInfo2.
 */
package com.renrofen.provider.job

import com.renrofen.extend.jobs.AbsJob
import com.renrofen.provider.UserRefresher
import com.renrofen.provider.impl.UserProvider

class VoucherJob(private val jobName: String = "VoucherJob") : AbsJob<UserProvider.UserInfo2>() {

    override fun getName(): String {
        return jobName
    }

    override fun onError(e: Exception) {
        e.printStackTrace()
    }

    override suspend fun doWork(data: UserProvider.UserInfo2?) {
        UserRefresher.fetchVouchers {
            data?.apply {
                // A null result, response or list counts as zero.
                this.couponCount = it?.response?.unusedVouchers?.size ?: 0
            }
        }
    }
}
