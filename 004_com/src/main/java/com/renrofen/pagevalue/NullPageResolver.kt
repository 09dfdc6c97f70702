/*
 * A page property getter that ignores its context and target and returns null.
 */
package com.renrofen.pagevalue

import android.content.Context
import com.renrofen.sensor.SensorPropertyGetter

class NullPageResolver : SensorPropertyGetter<String> {
    override fun get(context: Context?, target: Any): String? {
        return null
    }
}
