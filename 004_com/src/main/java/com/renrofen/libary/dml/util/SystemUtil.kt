package com.renrofen.libary.dml.util

import android.app.ActivityManager
import android.content.Context

object SystemUtil {

    /**
     * Total device RAM in MB, e.g. 2,147,483,648 bytes gives 2048.
     */
    fun getTotalMem(context: Context): Long {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        return info.totalMem / 1024 / 1024
    }
}
