/*
 * Fetches the collection list from UserCenterService and hands it to the inherited dispatchResult
 * once started is true. An onChange carrying uc_type_collection first loads the saved timestamp,
 * which defaults to 0, and then fetches again; other keys are ignored.
 */
package com.renrofen.provider.impl

import android.content.Context
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.provider.ActionList
import com.renrofen.provider.BaseProvider
import com.renrofen.usercenter.UserCenterService

class CollectProvider : BaseProvider(ActionList(ucTypeKey)) {

    companion object {

        const val ucTypeKey = "uc_type_collection"

        const val providerTag = "CollectProvider"

    }

    override fun getKey(): String {
        return CollectProvider::class.java.canonicalName
    }

    override fun syncRecords2() {
        // When not started, nothing is fetched and timeStamp is left unchanged.
        if (started) {
            TvLogHelper.d(providerTag, "syncRecords()")
            UserCenterService.getCollection(object : UserCenterService.ListCallBack {
                override fun onResult(it: List<UserCenterPageBean.Bean>?) {
                    // Set before dispatch, so the stamp reflects this fetch even if the list is
                    // null.
                    timeStamp = System.currentTimeMillis()
                    dispatchResult(it)
                }
            })
        }
    }

    override fun onChange(key: String) {
        if (ucTypeKey == key) {
            timeStamp = StorageManager.getEditor().getLong(ucTypeKey, 0L)
            syncRecords2()
        }
    }

    override fun getName(): String {
        return ucTypeKey
    }

    override fun onActivityChange(context: Context) {
    }

}
