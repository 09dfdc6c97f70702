/*
 * Fetches the person list from UserCenterService and passes it to the inherited dispatchResult.
 * The action list and getName both use uc_type_person, while getKey uses the class name. An
 * onChange for that key reloads the stored timestamp and then fetches again.
 */
package com.renrofen.provider.impl

import android.content.Context
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.provider.ActionList
import com.renrofen.provider.BaseProvider
import com.renrofen.usercenter.UserCenterService

class AttentionProvider : BaseProvider(ActionList(ucTypeKey)) {

    companion object {
        const val ucTypeKey = "uc_type_person"

        const val providerTag = "AttentionProvider"
    }

    override fun getKey(): String {
        return AttentionProvider::class.java.canonicalName
    }

    override fun syncRecords2() {
        if (started) {
            TvLogHelper.d(providerTag, "syncRecords()")
            UserCenterService.getPersons(object : UserCenterService.ListCallBack {
                override fun onResult(it: List<UserCenterPageBean.Bean>?) {
                    // The time is recorded when the result arrives, replacing the value onChange
                    // read from storage. The list may be null and is passed on as is.
                    timeStamp = System.currentTimeMillis()
                    dispatchResult(it)
                }
            })
        }
    }

    override fun onChange(key: String) {
        TvLogHelper.d(providerTag, "onChange key: $key")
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
