/*
 * Factory whose generate returns a new AlarmTargetImpl on every call.
 */
package com.renrofen.libary

import kotlin.jvm.JvmStatic

object AlarmManager {
    @JvmStatic
    fun generate():IAlarmTarget{
        return AlarmTargetImpl()
    }
}
