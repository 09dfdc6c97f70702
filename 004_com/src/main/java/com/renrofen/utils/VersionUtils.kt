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

    /** The system focus highlight exists from Android O on, where it is switched off. */
    @JvmStatic
    fun shouldDisableFocusHighlight(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
