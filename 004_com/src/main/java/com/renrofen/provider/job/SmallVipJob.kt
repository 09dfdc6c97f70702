/*
 * Queries the separate VIP products through UserRefresher and rebuilds vipInfoList from them.
 * Entries with the three aliases handled by CombineVipJob are dropped, and the rest are appended
 * with the extra flag set to true.
 */
package com.renrofen.provider.job

import com.renrofen.cms.bean.NewTvVipDetail
import com.renrofen.extend.jobs.AbsJob
import com.renrofen.provider.UserRefresher
import com.renrofen.provider.impl.UserProvider

/**
 * 散落的Vip信息
 *
 */
class SmallVipJob(private val jobName: String = "SmallVipJob") :
    AbsJob<UserProvider.UserInfo2>() {

    override fun onError(e: Exception) {
        e.printStackTrace()
    }

    override suspend fun doWork(v: UserProvider.UserInfo2?) {
        UserRefresher.smallVipInfo {
            // The clear runs before the null check, so a null response leaves the list empty. It
            // also removes any entries an earlier job added to the same object.
            v?.vipTimeInfo?.vipInfoList?.clear()

            val filterResponse = ArrayList<NewTvVipDetail>()
            val listData = it?.response
            if (listData == null) return@smallVipInfo

            listData.forEach {
                // For example, a response of COMBINED_PKG, LIVE_MOVIE_VIP and one other alias
                // leaves only the other alias in filterResponse.
                if (it.prdAlias != "CMGM_UNITE_PKG"
                    && it.prdAlias != "COMBINED_PKG"
                    && it.prdAlias != "LIVE_MOVIE_VIP"
                ) {
                    filterResponse.add(it)
                }
            }

            filterResponse.forEach {
                v?.vipTimeInfo?.vipInfoList?.add(
                    UserProvider.VipInfoEntity2(
                        it.productName,
                        it.expireTime,
                        it.expireFlag,
                        it.prdAlias,
                        it.vipDaysTip,
                        true
                    )
                )
            }

        }
    }

    override fun getName(): String {
        return jobName
    }

}
