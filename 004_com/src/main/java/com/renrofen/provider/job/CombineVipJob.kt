/*
 * Queries the combined VIP details through UserRefresher and writes them into the given UserInfo2
 * and into StorageManager. The NewTv and Ysp fields are reset first, the raw list goes to
 * ExtensionUser, and each entry is appended to vipInfoList. Three product aliases are then mapped
 * onto display fields and stored flags.
 */
package com.renrofen.provider.job

import com.renrofen.cms.bean.NewTvVipDetail
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.jobs.AbsJob
import com.renrofen.extensions.user.ExtensionUser
import com.renrofen.host.libary.SensorData
import com.renrofen.provider.UserRefresher
import com.renrofen.provider.impl.UserProvider
import com.renrofen.provider.impl.SamsungVipInfoSender

/**
 * 折叠的Vip数据
 */
class CombineVipJob(private val jobName: String = "CombineVipJob") : AbsJob<UserProvider.UserInfo2>() {

    /**
     * When v is null, the vipTimeInfo writes are skipped, but the paid, VIP and live flags are
     * still written to storage.
     */
    override suspend fun doWork(v: UserProvider.UserInfo2?) {
        UserRefresher.queryVipInfo {
            val data = it
            // These fields are reset before the loop so that a package missing from the response
            // leaves its name and end time null and its flag false.
            v?.vipTimeInfo?.vipNameNewTv = null
            v?.vipTimeInfo?.vipEndTimeNewTv = null
            v?.vipTimeInfo?.isNewTvVip = false
            v?.vipTimeInfo?.vipNameYsp = null
            v?.vipTimeInfo?.vipEndTimeYsp = null
            v?.vipTimeInfo?.isYspVip = false

            // 扩展信息
            if (data?.response != null) {
                // An exception from the extension is only printed, so the entries below are still
                // processed.
                try {
                    ExtensionUser.onReceiveVipInfo(v?.info?.userId?.toString(), data.response.toMutableList())
                } catch (exp: Exception) {
                    exp.printStackTrace()
                }
            }

            // The index is the entry's position in the response and is kept as newTVIndex or
            // yspIndex for the matching package.
            data?.response?.forEachIndexed { index: Int, response: NewTvVipDetail ->
                v?.vipTimeInfo?.vipInfoList?.add(
                    UserProvider.VipInfoEntity2(
                        response.productName,
                        response.expireTime,
                        response.expireFlag,
                        response.prdAlias,
                        response.vipDaysTip
                    )
                )

                // When expireFlag is false, the end time shown is the expired label instead of the
                // expireTime value.
                val expireTv = if (response.expireFlag) response.expireTime else "已过期"

                // Any entry with expireFlag true marks the user as paid; this job never clears
                // that mark.
                if (response.expireFlag) {
                    SensorData.isPay = true
                    StorageManager.getEditor().setPaid()
                }

                TvLogHelper.d("CombineVipJob", "response = $response")
                when (response.prdAlias) {
                    "COMBINED_PKG" -> {
                        v?.vipTimeInfo?.newTVIndex = index
                        v?.vipTimeInfo?.isNewTvVip = response.expireFlag
                        v?.vipTimeInfo?.vipNameNewTv= response.productName
                        v?.vipTimeInfo?.vipEndTimeNewTv = expireTv
                        // Entries are handled in response order, so an inactive COMBINED_PKG after
                        // an active CMGM_UNITE_PKG writes false over the true set below.
                        StorageManager.getEditor().setNewTvVip(response.expireFlag)

                    }

                    "CMGM_UNITE_PKG" -> {
                        v?.vipTimeInfo?.yspIndex = index
                        v?.vipTimeInfo?.isYspVip = response.expireFlag
                        v?.vipTimeInfo?.vipNameYsp = response.productName
                        v?.vipTimeInfo?.vipEndTimeYsp = expireTv
                        StorageManager.getEditor().setYspVip(response.expireFlag)
                        SamsungVipInfoSender.refreshUserInfo(response)

                        // An active CMGM_UNITE_PKG also sets the stored NewTv VIP flag, but it
                        // leaves isNewTvVip in vipTimeInfo unchanged.
                        if (response.expireFlag) {
                            StorageManager.getEditor().setNewTvVip(true)
                        }
                    }

                    "LIVE_MOVIE_VIP" -> {
                        //直播点播
                        StorageManager.getEditor().setLiveVip(response.expireFlag)
                        // LIVE_MOVIE_VIP only updates storage; like every entry, it was already
                        // appended to vipInfoList above.
                        StorageManager.getEditor().setLiveProductId(response.productId)
                    }

                }
            }
        }
    }

    override fun onError(e: Exception) {
        e.printStackTrace()
    }

    override fun getName(): String {
        return jobName
    }

}
