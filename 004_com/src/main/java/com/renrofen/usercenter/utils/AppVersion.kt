/*
 * Reads this app's own package info through the context from Libs, returning either the integer
 * version code or the version name string. Each call queries the package manager again, and
 * nothing is cached.
 */
package com.renrofen.usercenter.utils

import android.content.pm.PackageManager
import com.renrofen.libs.Libs

object AppVersion {

    /**
     * 获取版本号（整型）
     */
    @kotlin.jvm.Throws(PackageManager.NameNotFoundException::class)
    fun getVersionCode(): Int {
        // Both getters look up the current package with flags 0.
        val context = Libs.get().getContext()
        val packageManager = context.packageManager
        val packageInfo =
            packageManager.getPackageInfo(context.packageName, 0)
        return packageInfo.versionCode
    }

    /**
     * 获取版本号名称(字符串:1.0.0)
     */
    fun getVersionName(): String {
        val context = Libs.get().getContext()
        val packageManager = context.packageManager
        val packInfo =
            packageManager.getPackageInfo(context.packageName, 0)
        return packInfo.versionName
    }
}
