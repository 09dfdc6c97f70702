/*
 * Looks up a value in its own data first and falls back to the parent target's getValue(key, true)
 * only when that lookup yields null.
 */
package com.renrofen.lib.sensor

class SensorChildDataItem(key: String, clzName: String?, private val parentSensorTarget: ISensorTarget? = null) : SensorDataItem(key, clzName) {
    override fun getValue(key: String): Any? {
        var v = super.getValue(key)
        if (v == null) {
            val target = this.parentSensorTarget
            // A parent that is not an IChildSensorTarget, or no parent at all, leaves the result
            // null. A non-null own value such as an empty string is returned as is.
            if (target is IChildSensorTarget) {
                v = target.getValue(key, true)
            }
        }
        return v
    }
}
