/*
 * AsyncTask that waits for TencentManager's qua string, URL-decodes it and splits it into
 * key=value pairs. It stores BD, MD, DV and the raw qua in SPrefUtils, then saves a DV_MD_BD
 * device key and notifies observers under "DeviceKey". The result is false if any exception is
 * thrown and true otherwise.
 */
package com.renrofen

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log

import com.renrofen.libs.util.SPrefUtils
import com.renrofen.libs.util.SharePreferenceUtils

import java.net.URLDecoder

import org.json.JSONException
import org.json.JSONObject

class PrepareProperties : AsyncTask<String, Int, Boolean>() {


    companion object {
        const val TAG = "PrepareProperties"
    }

    override fun doInBackground(vararg params: String): Boolean {
        try {
            var sQua = TencentManager.getInstance().qua
            var tryGetQua = 0 //读取QUA的次数
            // Polls at most 20 more times, 500 ms apart, so roughly ten seconds; it sleeps even
            // after a read that succeeds.
            while (tryGetQua < 20 && TextUtils.isEmpty(sQua)) {
                Log.d(TAG,"read Qua($tryGetQua)")
                sQua = TencentManager.getInstance().qua
                Thread.sleep(500)
                tryGetQua += 1
            }
            Log.d(TAG, "getQua=$sQua")
            val encodeQua = URLDecoder.decode(sQua,"utf-8")
            // The decoded text is parsed, while the undecoded original is what gets stored as QUA.
            saveLocalQua(encodeQua,sQua)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }



    private fun saveLocalQua(qua: String, encode: String) {
        val quaObject = JSONObject()
        qua.split("&".toRegex()).forEach {
            val value = it.split("=".toRegex())
            // Pairs without "=" are skipped; for "a=b=c" the parts are a, b, c, so only b is kept
            // for a.
            if (value.count() > 1) {
                val key = value[0]
                val v = value[1]
                try {
                    quaObject.put(key, v)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        SPrefUtils.setValue("BD", quaObject.optString("BD"))
        SPrefUtils.setValue("MD", quaObject.optString("MD"))
        SPrefUtils.setValue("DV", quaObject.optString("DV"))
        SPrefUtils.setValue("QUA", encode)
        // For "DV=x&MD=y&BD=z" this gives "x_y_z"; optString returns an empty string for missing
        // keys, so absent fields give "__".
        val deviceKey = "%s_%s_%s".format(quaObject.optString("DV"),
                quaObject.optString("MD"),
                quaObject.optString("BD"))
        SharePreferenceUtils.saveDeviceKey(deviceKey)

        ObserverManager.getInstance().notify("DeviceKey", deviceKey)
        Log.d(TAG, "deviceKey=$deviceKey")
    }
}
