/*
 * Subclasses keep their report data in fields annotated with SensorField, and the SensorEvent
 * annotation on the concrete class gives the event name and auto-register flag. track reads that
 * annotation, buildEventData turns the fields into a JSONObject by reflection, an optional editor
 * may change it, and the result goes to the target's trackEvent. A null field is filled by a
 * SensorPropertyGetter, cached per getter class for every subclass, or else by the annotation's
 * default. setOtherParamToEmptyExcept must be called before track for its keys to apply.
 */
package com.renrofen.sensor

import android.content.Context
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.sensor.annotation.SensorEvent
import com.renrofen.sensor.annotation.SensorField
import com.renrofen.tvlog.Log
import com.renrofen.user.log.TagLogger
import org.json.JSONObject
import kotlin.reflect.KClass

/**
 * 数据埋点抽象类
 */
abstract class AbsSensorData(internal val target: ISensorTarget?) {

    /**
     * Set only from the SensorEvent annotation, so it stays null when the class has none.
     */
    private var eventName: String? = null
    private var useDefaultKeys = false
    private var defaultKeys: Array<String>? = null

    private fun reportNullProperty(event: String, key: String) {
        log.error("$event property $key is null")
    }

    /**
     * 构建所有属性的map
     */
    open fun buildEventData(context: Context?, event: String, autoRegister: Boolean): JSONObject {
        return collectProperties(event, context, JSONObject(), autoRegister)
    }

    /**
     *
     * 是否其它属性置空
     */
    fun setOtherParamToEmptyExcept(useDefault: Boolean, keys: Array<String>? = null): AbsSensorData {
        useDefaultKeys = useDefault
        defaultKeys = keys
        return this
    }

    /**
     * Same as above, with the kept keys listed one by one.
     */
    @JvmName("setOtherParamToEmptyExceptKeys")
    fun setOtherParamToEmptyExcept(useDefault: Boolean, vararg keys: String): AbsSensorData {
        return setOtherParamToEmptyExcept(useDefault, arrayOf(*keys))
    }

    /**
     * 发送日志
     */
    fun track(context: Context?) {
        trackWithJsonEditor(context, null)
    }

    /**
     * Without a SensorEvent annotation nothing is built; with a null target the data is built but
     * not sent; both cases reach the same error log.
     */
    fun trackWithJsonEditor(context: Context?, editor: ((JSONObject) -> JSONObject)? = null) {
        var autoRegister = false
        javaClass.getAnnotation(SensorEvent::class.java)?.let {
            eventName = it.eventName
            autoRegister = it.autoRegisterEvent
        }
        eventName?.let { event ->
            //editor可直接修改data，其返回值不使用
            buildEventData(context, event, autoRegister).also { editor?.invoke(it) }.let { data ->
                target?.let {
                    it.trackEvent(event, data)
                    return
                }
            }
        }
        log.error("$this eventName is null or empty")
    }

    private fun collectProperties(event: String, context: Context?, json: JSONObject, autoRegister: Boolean): JSONObject {
        try {
            val params = mutableListOf<String>()
            // declaredFields holds only fields of the runtime class itself, so annotated fields of
            // a superclass are not read.
            for (field in javaClass.declaredFields) {
                field.isAccessible = true
                field.getAnnotation(SensorField::class.java)?.also {
                    // The key is recorded before its value is known, so auto-registration lists
                    // every annotated key, even ones whose value ends up missing.
                    params.add(it.key)
                    var result = field.get(this)
                    if (result == null) {
                        try {
                            //此处可支持不同的字段获取
                            val clazz = it.getter.java.kotlin
                            // Each getter class is created once with its no-arg constructor and
                            // the instance is reused for all later events.
                            var getter = propertyGetters[clazz]
                            if (getter == null) {
                                getter = it.getter.java.newInstance() as SensorPropertyGetter<*>
                                propertyGetters[clazz] = getter
                            }
                            result = getter.get(context, this)
                            Log.d(TAG, "event = $event-${field.name} clazz: $clazz result=$result")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // A default that is empty or "NULL" counts as no default.
                        if (result == null && it.defaultValue.isNotEmpty() && it.defaultValue != "NULL") {
                            result = it.defaultValue
                        }
                    }
                    if (result != null) {
                        json.put(it.key, result)
                        if (it.writeToPrivate) {
                            target?.putValue(it.key, result)
                        }
                        if (it.writeToPublic) {
                            target?.setPubValue(SensorDataSdk.PubData(it.key, result))
                        }
                        // This reads the value back from the target, not result, and reports when
                        // the target holds null or an empty string for the key.
                        if (!it.allowEmpty) {
                            val r = target?.findValue(it.key)
                            if (r == null) {
                                reportNullProperty(event, it.key)
                            } else if (r is String && r.isEmpty()) {
                                reportNullProperty(event, it.key)
                            }
                        }
                    } else {
                        // With useDefault true and keys ["id"], a missing "name" is written as ""
                        // while a missing "id" is left out and may be reported; with keys null,
                        // every missing field becomes "".
                        if (useDefaultKeys && defaultKeys?.contains(it.key) != true) {
                            json.put(it.key, "")
                        } else if (!it.allowEmpty) {
                            reportNullProperty(event, it.key)
                        }
                    }
                }
            }
            //处理事件自动注册
            if (autoRegister && null == SensorDataSdk.getEventParams(event)) {
                log.debug("register event = $event autoRegister")
                SensorDataSdk.appendEvent(event, params.toTypedArray())
            }
        } catch (e: Exception) {
            // A reflection failure ends the loop, and the JSON built so far is still returned.
            e.printStackTrace()
        }
        return json
    }

    companion object {
        private const val TAG = "AbsSensorData"

        val propertyGetters = mutableMapOf<KClass<*>, SensorPropertyGetter<*>>()
        private val log = TagLogger.create(TAG)
    }
}
