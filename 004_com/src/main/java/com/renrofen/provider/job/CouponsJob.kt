/*
 * Queries the coupon info through UserRefresher and stores its response sum as ticketCount on the
 * given UserInfo2.
 */
package com.renrofen.provider.job

import com.renrofen.cms.bean.Tickets
import com.renrofen.extend.jobs.AbsJob
import com.renrofen.provider.UserRefresher
import com.renrofen.provider.impl.UserProvider

/**
 * 优惠券
 * 数量
 */
class CouponsJob(private val jobName: String = "CouponsJob") : AbsJob<UserProvider.UserInfo2>() {

    override fun onError(e: Exception) {
        e.printStackTrace()
    }

    override suspend fun doWork(v: UserProvider.UserInfo2?) {
       UserRefresher.couponsInfo {
           v?.apply {
                // Falls back to 0 when the result or its response is null; nothing is written when
                // v is null.
                this.ticketCount = it?.response?.sum ?: 0
           }
       }
    }

    override fun getName(): String {
       return jobName
    }

}
