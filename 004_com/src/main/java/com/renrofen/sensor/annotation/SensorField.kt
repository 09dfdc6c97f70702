/*
 * Runtime-visible field annotation that maps a field to a tracking parameter key. It also carries
 * a default value, an optional getter class, a flag for allowing empty values and flags for
 * writing to public or private bits.
 */
package com.renrofen.sensor.annotation

import com.renrofen.sensor.SensorPropertyGetter
import com.renrofen.pagevalue.NullPageResolver
import kotlin.reflect.KClass

/**
 * defaultValue defaults to the text "NULL" rather than a Kotlin null, because annotation
 * parameters cannot be nullable.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class SensorField(
    /**
     * 属性描述
     */
    val description: String,

    /**
     * 参数 key
     */
    val key: String,

    /**
     * 默认参数值
     */
    val defaultValue: String = "NULL",

    /**
     * 用于获取该属性对应的参数值的getter
     * 该提供用于通过get方法获取该字段的值的类对象
     */
    val getter: KClass<out SensorPropertyGetter<*>> = NullPageResolver::class,

    /**
     * 是否允许空值上报
     */
    val allowEmpty: Boolean = true,

    /**
     * 是否写入公共比特位,默认不写公共比特位
     */
    val writeToPublic: Boolean = false,

    /**
     * 是否写入私有比特位，默认不写私有比特位
     */
    val writeToPrivate: Boolean = false
)
