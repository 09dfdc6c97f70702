/*
 * Internal contract that receives an id together with an AlarmBuilder to dispatch.
 */
package com.renrofen.libary

import com.renrofen.libary.alarm.AlarmBuilder

internal interface AlarmCallback {

    fun dispatch(id: String, builder: AlarmBuilder)
}
