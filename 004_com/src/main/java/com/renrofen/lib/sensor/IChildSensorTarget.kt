/*
 * Declares a single lookup of a possibly null value by key.
 */
package com.renrofen.lib.sensor

interface IChildSensorTarget {

    fun getValue(key: String, fromInner: Boolean): Any?

}
