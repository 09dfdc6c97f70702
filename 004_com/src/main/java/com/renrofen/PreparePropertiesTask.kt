/*
 * Builds a device key in the background from the qua string. It polls until the string appears,
 * URL-decodes it and splits it into key=value pairs. It then writes chosen fields to the config,
 * saves and broadcasts the key, and refreshes SensorData properties. Any exception makes the
 * result false.
 */
package com.renrofen

import android.os.AsyncTask
import android.text.TextUtils
import com.renrofen.host.libary.SensorData
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder

/**
 * 准备设备/渠道属性的异步任务。
 * 通过获取 Qua 并解析写入配置与观察者，生成设备标识。
 */
class PreparePropertiesTask : AsyncTask<String, Int, Boolean>() {

    override fun doInBackground(vararg params: String): Boolean {
        return try {
            var qua: String = TencentManager.getInstance().qua
            var tryCount = 0
            // Reads up to 20 times with a 500 ms sleep after each, about 10 s in all. If the
            // string is still empty, the task goes on and the device key ends up as "__".
            while (tryCount < 20 && TextUtils.isEmpty(qua)) {
                TvLogHelper.debug(TAG, "read Qua($tryCount)")
                qua = TencentManager.getInstance().qua
                Thread.sleep(500)
                tryCount++
            }

            TvLogHelper.debug(TAG, "getQua=$qua")
            val encoded = URLDecoder.decode(qua, "utf-8")

            parseDeviceProperties(encoded, qua)

            SensorData.updateDynamicSuperProperties()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun parseDeviceProperties(encoded: String, raw: String) {
        val props = JSONObject()
        // Pairs without '=' are dropped. Only the text between the first and second '=' is kept as
        // the value, and a repeated key keeps its last value.
        val kvs = encoded.split("&".toRegex()).toTypedArray()
        for (kv in kvs) {
            val p = kv.split("=".toRegex()).toTypedArray()
            if (p.size > 1) {
                val key = p[0]
                val value = p[1]
                try {
                    props.put(key, value)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        StorageManager.getConfig().put("BD", props.optString("BD"))
        StorageManager.getConfig().put("MD", props.optString("MD"))
        StorageManager.getConfig().put("DV", props.optString("DV"))
        // The raw string is stored here, not the decoded one.
        StorageManager.getConfig().put("QUA", raw)

        // Fields go in the order DV, MD, BD: "DV=a&MD=b&BD=c" yields "a_b_c", and a missing field
        // leaves its slot empty.
        val deviceKey = String.format(
            "%s_%s_%s",
            props.optString("DV"),
            props.optString("MD"),
            props.optString("BD")
        )
        StorageManager.getEditor().setDeviceKey(deviceKey)

        ObserverManager.getLazyInstance()
            .notifyTargetWithData("DeviceKey", deviceKey)

        TvLogHelper.debug(TAG, "deviceKey=$deviceKey")
    }

    companion object {
        const val TAG = "PrepareProperties"
    }
}
