/*
 * Runtime-visible class annotation that names a tracking event, describes it and flags whether the
 * event is registered automatically.
 */
package com.renrofen.sensor.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class SensorEvent(
    /**
     * 埋点中的事件标识号
     */
    val eventName: String,
    /**
     * 事件描述
     */
    val description: String,
    /**
     * 为 true 时自动注册该事件
     */
    val autoRegisterEvent: Boolean = false
)
