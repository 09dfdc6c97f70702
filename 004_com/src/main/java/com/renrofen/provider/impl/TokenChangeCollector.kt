/*
 * For each emitted value it casts the value to UserInfo2 and pushes the constructor's info into
 * SessionTokenStore when tokenChange is set or the key is "token". It then bumps the provider's
 * change time and notifies its listeners.
 */
package com.renrofen.provider.impl

import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.flow.FlowCollector

class TokenChangeCollector(
    private val tokenChange: Boolean,
    private val key: String,
    private val info: UserProvider.UserInfo2,
    private val provider: UserProvider
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        value as UserProvider.UserInfo2
        TvLogHelper.debug("UserProvider", "jobWork: collect tokenChange = $tokenChange")
        if (tokenChange || key == "token") {
            SessionTokenStore.refreshUserInfo(info)
            SessionTokenStore.setUserInfo(info)
        }
        // Only a "token" key without tokenChange also hands the info to UserDataCleaner.
        if (!tokenChange && key == "token") {
            UserDataCleaner.sendUserInfo(info)
        }
        provider.updateLastChangeTime()
        provider.notifyListeners()
        setUserCenterJob(provider, null)
    }
}
