/*
 * Tells whether a package is installed by asking PackageManager for its info, and treats a blank
 * name as not installed.
 */
package com.renrofen.plugin.details.screen

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object PackageChecker {
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        if (packageName.isBlank()) {
            return false
        }

        val packageManager = context.packageManager
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            } else {
                packageManager.getPackageInfo(packageName, 0)
            }
            true
        } catch (ex: java.lang.Exception) {
            false
        }
    }

}
