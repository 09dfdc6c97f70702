/*
 * Turns plugin lifecycle events into analytics records. The ACTION constants name plugin, so and
 * patch steps, and the KEY constants name the JSON fields. trackPluginAction builds a JSONObject
 * holding the zip name, a Chinese action label chosen from the plugin action, and the substance
 * name for the open actions only. It then sends the object through SensorData.track under the
 * event name "plug".
 */
package com.renrofen.plugin.sensor

import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.ISensorTarget
import org.json.JSONObject

object PluginSensorTracker {

    const val PLUGIN_DOWNLOAD_SUCCESS = "ACTION_SENSOR_PLUGIN_DOWNLOAD_SUCCESS"
    const val PLUGIN_DOWNLOAD_FAIL = "ACTION_SENSOR_PLUGIN_DOWNLOAD_FAIL"
    const val PLUGIN_INSTALL_SUCCESS = "ACTION_SENSOR_PLUGIN_INSTALL_SUCCESS"
    const val PLUGIN_INSTALL_FAIL = "ACTION_SENSOR_PLUGIN_INSTALL_FAIL"
    const val PLUGIN_OPEN = "ACTION_SENSOR_PLUGIN_OPEN"
    const val PLUGIN_OPEN_SUCCESS = "ACTION_SENSOR_PLUGIN_OPEN_SUCCESS"
    const val PLUGIN_OPEN_FAIL = "ACTION_SENSOR_PLUGIN_OPEN_FAIL"

    const val SO_DOWNLOAD_SUCCESS = "ACTION_SENSOR_SO_DOWNLOAD_SUCCESS"
    const val SO_DOWNLOAD_FAIL = "ACTION_SENSOR_SO_DOWNLOAD_FAIL"
    const val SO_INSTALL_SUCCESS = "ACTION_SENSOR_SO_INSTALL_SUCCESS"
    const val SO_INSTALL_FAIL = "ACTION_SENSOR_SO_INSTALL_FAIL"

    const val PATCH_DOWNLOAD_SUCCESS = "ACTION_SENSOR_PATCH_DOWNLOAD_SUCCESS"
    const val PATCH_DOWNLOAD_FAIL = "ACTION_SENSOR_PATCH_DOWNLOAD_FAIL"
    const val PATCH_INSTALL_SUCCESS = "ACTION_SENSOR_PATCH_INSTALL_SUCCESS"
    const val PATCH_INSTALL_FAIL = "ACTION_SENSOR_PATCH_INSTALL_FAIL"

    /**
     * action ： 下载成功、下载失败、安装成功、安装失败、打开、打开失败、打开成功
     * substancename ： 打开、打开成功、打开失败 时传递此参数
     */
    const val KEY_ACTION = "action"
    const val KEY_MANAGER = "manager"
    const val KEY_ZIP_NAME = "zipName"
    const val KEY_SUBSTANCE_NAME = "substancename"

    const val KEY_SO_NAME = "soName"

    const val KEY_PATCH_NAME = "patchName"

    /** 设置支持神策上报的目标对象 */
    var sensorTarget: ISensorTarget? = null

    /**
     *  插件管理器 - 插件相关的上报
     */
    @JvmStatic
    fun trackPluginAction(action: String, zipName: String?, substanceName: String?) {
        val json = JSONObject()
        // A null zipName leaves the key out rather than writing a JSON null.
        zipName?.let {
            json.put(KEY_ZIP_NAME, it)
        }

        // Any string outside the seven PLUGIN_ constants, including the SO_ and PATCH_ ones,
        // matches no branch, so the record is still sent but has no action field.
        when (action) {
            PLUGIN_DOWNLOAD_SUCCESS -> {
                json.put(KEY_ACTION, "下载成功")
            }
            PLUGIN_DOWNLOAD_FAIL -> {
                json.put(KEY_ACTION, "下载失败")
            }
            PLUGIN_INSTALL_SUCCESS -> {
                json.put(KEY_ACTION, "安装成功")
            }
            PLUGIN_INSTALL_FAIL -> {
                json.put(KEY_ACTION, "安装失败")
            }
            // Example: PLUGIN_OPEN with zip "a.zip" and substance "s" gives
            // {"zipName":"a.zip","action":"打开","substancename":"s"}. The download and install
            // branches drop substanceName even when it is given.
            PLUGIN_OPEN -> {
                json.put(KEY_ACTION, "打开")
                substanceName?.let {
                    json.put(KEY_SUBSTANCE_NAME, it)
                }
            }
            PLUGIN_OPEN_SUCCESS -> {
                json.put(KEY_ACTION, "打开成功")
                substanceName?.let {
                    json.put(KEY_SUBSTANCE_NAME, it)
                }
            }
            PLUGIN_OPEN_FAIL -> {
                json.put(KEY_ACTION, "打开失败")
                substanceName?.let {
                    json.put(KEY_SUBSTANCE_NAME, it)
                }
            }
        }

        // The record is sent on every call with whatever fields were set, so an unknown action
        // with a null zipName sends an empty object.
        SensorData.track("plug", json)
    }
}
