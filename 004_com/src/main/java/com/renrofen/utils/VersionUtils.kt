package com.renrofen.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.renrofen.libs.Libs

/**
 * App version and build flavor questions.
 */
object VersionUtils {

    /** versionName of this app, "" when it cannot be read. */
    @JvmStatic
    fun getVersionName(context: Context?): String {
        if (context == null) return ""
        return SystemUtils.getVersionName(context) ?: ""
    }

    /** The version sent as the "version" request parameter: the versionName. */
    @JvmStatic
    fun getVersion(context: Context?): String = getVersionName(context)

    /** The version reported as appVersion: the versionName. */
    @JvmStatic
    fun getAppVersion(context: Context?): String = getVersionName(context)

    /** The label of this app. */
    @JvmStatic
    fun getAppName(context: Context?): String {
        if (context == null) return ""
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /** True when the app was built for [flavor]. */
    @JvmStatic
    fun isFlavor(flavor: String?): Boolean = TextUtils.equals(Libs.get().flavor, flavor)

    @JvmStatic
    fun isHuawei(): Boolean = isFlavor("huawei")

    /** A special build: a device or flavor in SystemUtils' special list. */
    @JvmStatic
    fun isSpecialVersion(): Boolean = com.renrofen.libs.util.SystemUtils.isSpecialDevice()

    /** False for the "operation" flavor, whose builds keep debugging on (its console log is always open too). */
    @JvmStatic
    fun isDebugConfigurable(): Boolean = !isFlavor("operation")

    /** Special versions skip the login follow-ups (see LoginObserver), so they show no user popup either. */
    @JvmStatic
    fun isUserPopupDisabled(): Boolean = isSpecialVersion()

    /**
     * True when the system is new enough for this app: the start screens need Android 4.3
     * (JELLY_BEAN_MR2, see SplashActivity.onCreate).
     */
    @JvmStatic
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

    /**
     * Whether Back on a page opened from outside leads to the main screen. Special versions keep
     * the plain Back, as they skip the other follow-ups too.
     */
    @JvmStatic
    fun isBackToMainEnabled(): Boolean = !isSpecialVersion()

    /**
     * Special versions (see [isSpecialVersion]) offer only the first login type, so LoginMsg sends
     * type 1 whatever the caller asked for.
     */
    @JvmStatic
    fun isFlagEnabled(): Boolean = isSpecialVersion()

    /** The system focus highlight exists from Android O on, where it is switched off. */
    @JvmStatic
    fun shouldDisableFocusHighlight(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
