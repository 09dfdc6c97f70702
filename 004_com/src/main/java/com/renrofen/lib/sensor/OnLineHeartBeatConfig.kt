/*
 * Holds the online heartbeat switch and its delay in seconds.
 */
package com.renrofen.lib.sensor

class OnLineHeartBeatConfig {
    //是否启用，默认启用
    var enable:Boolean = true

    //延时间隔时间（秒）,默认：10分钟
    var delay: Long = 60*10
}
