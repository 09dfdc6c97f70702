/*
 * Builds a JSON object for plugin, native-library and patch lifecycle events and sends it through
 * SensorData.track. Each method puts the item name under its own key, maps the action constant to
 * a readable label under "action", and sends under the event name "plug", "so" or "patch". An
 * action matching no branch is still sent, with only the name key.
 */
package com.renrofen.host.utils

import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.ISensorTarget
import org.json.JSONException
import org.json.JSONObject

object SensorPluginUtils {
    var target: ISensorTarget? = null
    /**
     * name goes under zipName only if non-null; an unknown action still sends an event.
     */
    fun pluginTrackEvent(action: String, name: String?, substancename: String?) {
        val info = JSONObject()
        if (name != null) {
            info.put(ZIPNAME, name)
        }
        // Only the three open actions carry substancename; download and install ignore it even
        // when given.
        when (action) {
            ACTION_SENSOR_PLUGIN_OPEN_FAIL -> {
                info.put(ACTION, "打开失败")
                if (substancename != null) {
                    info.put(SUBSTANCENAME, substancename)
                }
            }

            ACTION_SENSOR_PLUGIN_OPEN -> {
                info.put(ACTION, "打开")
                if (substancename != null) {
                    info.put(SUBSTANCENAME, substancename)
                }
            }

            ACTION_SENSOR_PLUGIN_OPEN_SUCCESS -> {
                info.put(ACTION, "打开成功")
                if (substancename != null) {
                    info.put(SUBSTANCENAME, substancename)
                }
            }

            ACTION_SENSOR_PLUGIN_DOWNLOAD_SUCCESS -> {
                info.put(ACTION, "下载成功")
            }

            ACTION_SENSOR_PLUGIN_INSTALL_SUCCESS -> {
                info.put(ACTION, "安装成功")

            }

            ACTION_SENSOR_PLUGIN_DOWNLOAD_FAIL -> {
                info.put(ACTION, "下载失败")

            }

            ACTION_SENSOR_PLUGIN_INSTALL_FAIL -> {
                info.put(ACTION, "安装失败")

            }
        }
        // Sent even when neither name nor a known action added any field.
        SensorData.track("plug", info)
    }


    const val MANAGER = "manager"
    const val ZIPNAME = "zipName"
    const val ACTION = "action"
    //接口计数添加项目，添加子项目名称参数
    const val SUBSTANCENAME = "substancename"
    /**
     * Each constant's value equals its own name; callers pass these as the action argument.
     */
    const val ACTION_SENSOR_PLUGIN_DOWNLOAD_FAIL = "ACTION_SENSOR_PLUGIN_DOWNLOAD_FAIL"
    const val ACTION_SENSOR_PLUGIN_DOWNLOAD_SUCCESS = "ACTION_SENSOR_PLUGIN_DOWNLOAD_SUCCESS"
    const val ACTION_SENSOR_PLUGIN_INSTALL_FAIL = "ACTION_SENSOR_PLUGIN_INSTALL_FAIL"
    const val ACTION_SENSOR_PLUGIN_INSTALL_SUCCESS = "ACTION_SENSOR_PLUGIN_INSTALL_SUCCESS"
    const val ACTION_SENSOR_PLUGIN_OPEN = "ACTION_SENSOR_PLUGIN_OPEN"
    const val ACTION_SENSOR_PLUGIN_OPEN_SUCCESS = "ACTION_SENSOR_PLUGIN_OPEN_SUCCESS"
    const val ACTION_SENSOR_PLUGIN_OPEN_FAIL = "ACTION_SENSOR_PLUGIN_OPEN_FAIL"

    /**
     * Key for the native library name in soTrackEvent.
     */
    const val SONAME = "soName"
    const val ACTION_SENSOR_SO_DOWNLOAD_FAIL = "ACTION_SENSOR_SO_DOWNLOAD_FAIL"
    const val ACTION_SENSOR_SO_DOWNLOAD_SUCCESS = "ACTION_SENSOR_SO_DOWNLOAD_SUCCESS"
    const val ACTION_SENSOR_SO_INSTALL_FAIL = "ACTION_SENSOR_SO_INSTALL_FAIL"
    const val ACTION_SENSOR_SO_INSTALL_SUCCESS = "ACTION_SENSOR_SO_INSTALL_SUCCESS"
    /**
     * Same pattern as pluginTrackEvent with soName as the key; the install actions use a different
     * label word than the plugin ones.
     */
    fun soTrackEvent(action: String, name: String?) {
        val info = JSONObject()
        if (name != null) {
            info.put(SONAME, name)
        }
        when (action) {
            ACTION_SENSOR_SO_DOWNLOAD_FAIL -> {
                info.put(ACTION, "下载失败")
            }

            ACTION_SENSOR_SO_INSTALL_FAIL -> {
                info.put(ACTION, "加载失败")
            }

            ACTION_SENSOR_SO_DOWNLOAD_SUCCESS -> {
                info.put(ACTION, "下载成功")
            }

            ACTION_SENSOR_SO_INSTALL_SUCCESS -> {
                info.put(ACTION, "加载成功")
            }
        }
        // Tracked under "so", apart from plugin and patch events.
        SensorData.track("so", info)
    }

    /**
     * Key for the patch name; patchTrackEvent always puts it because name is non-null.
     */
    const val PATCHNAME = "patchName"

    const val ACTION_SENSOR_PATCH_DOWNLOAD_FAIL = "ACTION_SENSOR_PATCH_DOWNLOAD_FAIL"
    const val ACTION_SENSOR_PATCH_DOWNLOAD_SUCCESS = "ACTION_SENSOR_PATCH_DOWNLOAD_SUCCESS"
    const val ACTION_SENSOR_PATCH_INSTALL_FAIL = "ACTION_SENSOR_PATCH_INSTALL_FAIL"
    const val ACTION_SENSOR_PATCH_INSTALL_SUCCESS = "ACTION_SENSOR_PATCH_INSTALL_SUCCESS"
    /**
     * Declares JSONException so Java callers see it, which info.put can throw.
     */
    @Throws(JSONException::class)
    fun patchTrackEvent(action: String, name: String) {
        val info = JSONObject()
        info.put(PATCHNAME, name)
        // An action not listed here still sends an event, with only patchName.
        when (action) {
            ACTION_SENSOR_PATCH_INSTALL_SUCCESS -> {
                info.put(ACTION, "安装成功")

            }

            ACTION_SENSOR_PATCH_DOWNLOAD_SUCCESS -> {
                info.put(ACTION, "下载成功")

            }

            ACTION_SENSOR_PATCH_DOWNLOAD_FAIL -> {
                info.put(ACTION, "下载失败")

            }

            ACTION_SENSOR_PATCH_INSTALL_FAIL -> {
                info.put(ACTION, "安装失败")

            }
        }
        SensorData.track("patch", info)
    }
}
