/*
 * Fetches the history list through UserCenterService.getJMJHistory and forwards it, possibly null,
 * to the inherited dispatchResult. It is registered under uc_type_history, which is also its name
 * and the storage key read in onChange.
 */
package com.renrofen.provider.impl

import android.content.Context
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.provider.ActionList
import com.renrofen.provider.BaseProvider
import com.renrofen.usercenter.UserCenterService

class HistoryProvider : BaseProvider(ActionList(ucTypeKey)) {

    companion object {
        const val ucTypeKey = "uc_type_history"

        const val providerTag = "HistoryProvider"
    }

    override fun getKey(): String {
        return HistoryProvider::class.java.canonicalName
    }

    override fun syncRecords2() {
        if (started) {
            TvLogHelper.d(providerTag, "syncRecords()")
            UserCenterService.getJMJHistory(object : UserCenterService.ListCallBack {
                override fun onResult(it: List<UserCenterPageBean.Bean>?) {
                    timeStamp = System.currentTimeMillis()
                    dispatchResult(it)
                }
            })
        }
    }

    override fun onChange(key: String) {
        if (ucTypeKey == key) {
            // Loads the saved value for uc_type_history, or 0 if it is absent. The fetch that
            // follows overwrites it with the current time once its callback runs.
            timeStamp = StorageManager.getEditor().getLong(ucTypeKey, 0L)
            syncRecords2()
        }
    }

    override fun getName(): String {
        return ucTypeKey
    }

    /**
     * Left empty, so activity changes have no effect here.
     */
    override fun onActivityChange(context: Context) {
    }

}
