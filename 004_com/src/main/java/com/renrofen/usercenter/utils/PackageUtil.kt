/*
 * Reads the running app's version name and version code from the package manager, using the
 * context supplied by Libs.
 */
package com.renrofen.usercenter.utils

import android.content.pm.PackageManager
import com.renrofen.libs.Libs

object PackageUtil {

    fun getVersionName(): String {
        Libs.get().context.let {
            return it.packageManager.getPackageInfo(it.packageName, 0).versionName
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionCode(): Int {
        Libs.get().context.let {
            return it.packageManager.getPackageInfo(it.packageName, 0).versionCode
        }
    }
}
