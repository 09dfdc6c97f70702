/*
 * Fetches the user's subscription list from UserCenterService and passes it to the base provider's
 * dispatchResult, re-fetching when a storage change arrives under the "uc_type_subscribe" key.
 */
package com.renrofen.provider.impl

import android.content.Context
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.provider.ActionList
import com.renrofen.provider.BaseProvider
import com.renrofen.usercenter.UserCenterService

class SubscribeProvider : BaseProvider(ActionList("uc_type_subscribe")) {
    override fun getKey(): String {
        return SubscribeProvider::class.java.canonicalName
    }

    /**
     * Does nothing until the provider is started; timeStamp is set when the callback arrives and
     * just before dispatch, even when the list is null.
     */
    override fun syncRecords2() {
        if (started) {
            TvLogHelper.d("HistoryProvider", "syncRecords()")
            UserCenterService.getSubscribe(object : UserCenterService.ListCallBack {
                override fun onResult(resultList: List<UserCenterPageBean.Bean>?) {
                    timeStamp = System.currentTimeMillis()
                    dispatchResult(resultList)
                }
            })
        }
    }

    override fun onChange(key: String) {
        if (SUBSCRIBE_TYPE == key) {
            // Loads the stored timestamp, or 0 when none is saved; the sync callback then replaces
            // it with the current time.
            timeStamp = StorageManager.getEditor().getLong(SUBSCRIBE_TYPE, 0L)
            syncRecords2()
        }
    }

    override fun onActivityChange(context: Context) {
    }

    override fun getName(): String {
        return SUBSCRIBE_TYPE
    }

    companion object {

        const val TAG = "SubscribeProvider"

        const val SUBSCRIBE_TYPE = "uc_type_subscribe"
    }
}
