package com.renrofen.lib.sensor

/**
 * A page (activity, dialog, popup) that owns a sensor target. The key names its target in
 * SensorDataFactory; SensorDataSdk.beginSensorTrack/endSensorTrack take the context as this type.
 */
interface ISensorData {

    fun getSensorKey(): String

}
