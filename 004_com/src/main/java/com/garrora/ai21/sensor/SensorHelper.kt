package com.garrora.ai21.sensor

import android.content.Context
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk

/**
 * The sensor target the AI21 events go to: the one of the page that holds the player, else the
 * root target; found once and kept until release.
 */
object SensorHelper {

    private var target: ISensorTarget? = null

    fun target(context: Context?): ISensorTarget? {
        return target ?: (SensorDataSdk.getSensorTarget(context) ?: SensorDataSdk.getRootSensorTarget())
            .also { target = it }
    }

    fun release() {
        target = null
    }
}
