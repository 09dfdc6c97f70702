/*
 * Wraps one named key-value store, config, with typed getters, a generic reader and a
 * type-dispatching writer, and builds a lasting device id on top of it. Each call fetches the
 * store again through StorageManager. getDeviceUuid tries sources in order: the cached store
 * value, a file on external storage, then a newly generated id that is written back to both.
 */
package com.renrofen.utils

import android.os.Environment

import com.renrofen.n1.storage.StorageManager

import java.io.File
import java.util.UUID

import kotlin.jvm.JvmStatic

object ConfigPrefs {
    const val preMacKey : String = "pre_mac"
    const val curMacKey : String = "cur_mac"
    const val macChangedKey : String = "mac_changed"
    private const val configName: String = "config"

    @JvmStatic
    fun getInt2(key: String, default: Int): Int {
        return StorageManager.getNamedStore(configName).getInt(key, default)
    }

    @JvmStatic
    fun getLong2(key: String, default: Long): Long {
        return StorageManager.getNamedStore(configName).getLong(key, default)
    }

    @JvmStatic
    fun getFloat2(key: String, default: Float): Float {
        return StorageManager.getNamedStore(configName).getFloat(key, default)
    }

    @JvmStatic
    fun getString2(key: String, default: String?): String? {
        return StorageManager.getNamedStore(configName).getString(key, default)
    }

    @JvmStatic
    fun getBoolean2(key: String, default: Boolean): Boolean {
        return StorageManager.getNamedStore(configName).getBoolean(key, default)
    }

    /**
     * Reads the whole map, so a key that is present comes back as stored and default is used only
     * when the key is absent.
     */
    @JvmStatic
    fun getObject(key: String, default: Any?): Any? {
        val store = StorageManager.getNamedStore(configName)
        val allValue = store.getAll()
        return if (allValue.containsKey(key)) {
            allValue[key]
        } else {
            default
        }
    }

    @JvmStatic
    fun putValue(key: String, value: Any?) {
        // A null value deletes the key, so a later read of it returns its default.
        if (value == null) {
            StorageManager.getNamedStore(configName).remove(key)
        } else {
            val store = StorageManager.getNamedStore(configName)
            // Only Int, Long, Float, String and Boolean are written; any other type, such as
            // Double, hits the empty branch and nothing is stored.
            when (value) {
                is Int -> store.put(key, value)
                is Long -> store.put(key, value)
                is Float -> store.put(key, value)
                is String -> store.put(key, value)
                is Boolean -> store.putBoolean2(key, value)
                else -> {
                }
            }
        }
    }

    @JvmStatic
    fun getDeviceUuid(): String {
        var deviceUUID: String? = getString2("device_uuid", "")
        if (deviceUUID == null || deviceUUID.isEmpty()) {
            val extPath = getExternalStoragePath()
            // Without mounted external storage nothing is read, generated or cached, so an empty
            // string is returned and the next call tries again.
            if (extPath != null) {
                val uuidFile = File("$extPath/cboxtv_config/UUID")
                deviceUUID = FileUtil.readFileString(uuidFile.absolutePath)
                if (deviceUUID == null || deviceUUID.isEmpty()) {
                    val uuid = UUID.randomUUID()
                    val uuidStr = uuid.toString()
                    // Removing the four hyphens leaves 32 hex characters.
                    deviceUUID = uuidStr.replace("-", "")
                    FileUtil.writeTextToFile(uuidFile, deviceUUID)
                }
                // Caching here lets later calls skip the file, whether the id was read or just
                // generated.
                putValue("device_uuid", deviceUUID)
            }
        }
        return deviceUUID ?: ""
    }

    private fun getExternalStoragePath(): String? {
        var path: String? = null
        var directory: File? = null
        try {
            directory = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                Environment.getExternalStorageDirectory()
            } else {
                return null
            }
            path = directory?.toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return path
    }
}
