/*
 * Fetches the Tx VIP status through UserRefresher and writes it into the UserInfo2 passed to
 * doWork. Only the first response entry is used: it is appended to vipInfoList, copied into the
 * isTxVip, vipNameTx and vipEndTimeTx fields, and saved through StorageManager.
 */
package com.renrofen.provider.job

import com.renrofen.extend.jobs.AbsJob
import com.renrofen.host.libary.SensorData
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.provider.UserRefresher
import com.renrofen.provider.impl.UserProvider

class TxVipJob(private val jobName: String = "TxVipJob") : AbsJob<UserProvider.UserInfo2>() {

    override fun getName(): String {
        return jobName
    }

    override fun onError(e: Exception) {
        e.printStackTrace()
    }

    override suspend fun doWork(data: UserProvider.UserInfo2?) {

        UserRefresher.fetchTxVip {
            it?.response?.getOrNull(0)?.let { txVipDetails ->
                data?.vipTimeInfo?.vipInfoList?.add(
                    UserProvider.VipInfoEntity2(
                        txVipDetails.productName,
                        txVipDetails.endDatetime,
                        txVipDetails.vip,
                        "TX_SINGLE_VIP",
                        txVipDetails.vipDaysTip
                    )
                )
                data?.vipTimeInfo?.isTxVip = txVipDetails.vip
                data?.vipTimeInfo?.vipNameTx = txVipDetails.productName
                // For a non-VIP the shown end time becomes a fixed text, while the list entry
                // added above keeps the raw endDatetime.
                data?.vipTimeInfo?.vipEndTimeTx =
                    if (txVipDetails.vip) txVipDetails.endDatetime else "已过期"
                TvLogHelper.debug("UserProvider", "info: vip:" + txVipDetails.vip)

                // isPay is only ever raised here; a false vip leaves it unchanged.
                if (txVipDetails.vip) {
                    // mark the user as paying
                    SensorData.isPay = true
                }
                // persist the VIP state locally
                StorageManager.getInstance().setTcVip(txVipDetails.vip)
            } ?: kotlin.run {
                // Runs when the result, its response or its first entry is missing, as with an
                // empty list; vipInfoList and the stored flag stay untouched.
                data?.vipTimeInfo?.vipNameTx = null
                data?.vipTimeInfo?.vipEndTimeTx = null
                data?.vipTimeInfo?.isTxVip = false
            }
        }
    }
}
