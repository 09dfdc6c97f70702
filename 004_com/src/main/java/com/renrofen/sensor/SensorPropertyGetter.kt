/*
 * Supplies a field's value when its SensorField field is null.
 */
package com.renrofen.sensor

import android.content.Context

interface SensorPropertyGetter<T> {
    fun get(context: Context?, target: Any): T?
}
