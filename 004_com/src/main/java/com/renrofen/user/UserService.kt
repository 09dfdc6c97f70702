/*
 * Process-wide singleton that lazily creates the action helper, user account and launch
 * interceptor, each once and under synchronisation. The companion's static accessors let Java
 * callers reach the instance, its account and its helper directly.
 */
package com.renrofen.user

import android.app.Application
import com.renrofen.getApplicationContext
import com.renrofen.user.impl.UserAccount
import com.renrofen.user.impl.UserExtensionHelper
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class UserService private constructor() {

    companion object {
        internal val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserService()
        }

        @JvmStatic
        fun getInstance(): UserService {
            return instanceLazy
        }

        /**
         * Each read goes through the singleton, so the account is built on first access.
         */
        @JvmStatic
        val defaultAccount: UserAccount
            get() = instanceLazy.getUserAccount()

        @JvmStatic
        val defaultActionHandle: UserExtensionHelper
            get() = instanceLazy.getActionHandle()
    }

    private val actionHandleLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        UserExtensionHelper()
    }

    private val userAccountLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Requires getApplicationContext() to return an Application, or the cast throws.
        UserAccount(getApplicationContext() as Application)
    }

    private val launchInterceptorLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        LaunchInterceptor()
    }

    fun getActionHandle(): UserExtensionHelper {
        return actionHandleLazy
    }

    fun getLaunchInterceptor(): LaunchInterceptor {
        return launchInterceptorLazy
    }

    fun getUserAccount(): UserAccount {
        return userAccountLazy
    }

    /**
     * Number of accounts saved on this device (as counted by the account's recent-users query).
     */
    fun getSavedAccountCount(): Int {
        return getUserAccount().accountCount
    }

    /**
     * Logging out only delegates to the account's prepare3; nothing else in this service is reset.
     */
    fun logout() {
        getUserAccount().prepare3()
    }

}
