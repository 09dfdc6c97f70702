package com.renrofen.utils

import android.content.Context

/**
 * App-wide questions of the user-centre flows.
 */
object AppUtils {

    /**
     * Page mode: login and pay open as full pages (LoginActivity, the pay page) instead of the
     * login, member/point and half-screen cashier popups, and a login is noticed through the
     * stored token. It is the build in which user popups are disabled.
     */
    @JvmStatic
    fun isPageMode(): Boolean = VersionUtils.isUserPopupDisabled()

    /** versionName of this app, "" when it cannot be read. */
    @JvmStatic
    fun getVersionName(context: Context?): String = VersionUtils.getVersionName(context)
}
