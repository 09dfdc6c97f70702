/*
 * Turns external launch requests into navigation and sensor tracking: doAction finishes the
 * activity stack, then opens MainActivity for "panel", or uploads a log and routes any other
 * action through Router. onParseComplete marks the start as external in sensor data and, for a
 * panel action with an empty version, stores params in ActiveAuthService. The tracking helpers
 * catch their exceptions, so a failure there only prints a stack trace.
 */
package com.renrofen.host

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.renrofen.external.ExternalListener
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.MainLooper
import com.renrofen.libs.util.SPrefUtils
import com.renrofen.pub.Router
import com.renrofen.pub.uplog.UpLogProxy

import tv.newtv.cboxtv.ActiveAuthService
import tv.newtv.cboxtv.MainActivity

class ExternalListenerImpl(val context: Context) : ExternalListener {
    override fun doAction(
        action: String?,
        params: String?,
        actionType: String?,
        contentType: String?
    ) {
        ActivityStacks.get().finishAllActivity()

        if ("panel" == action) {
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK is required because context need not be an Activity, for example an
            // application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("action_from", true)
            intent.putExtra("action", action)
            intent.putExtra("params", params)
            context.startActivity(intent)
        } else {
            // The upload runs before routing, so it happens even when routing fails.
            uploadLog(actionType, contentType, params)
            val success = Router.openExternal(context, action, params)
            // A failed route is only logged; no other screen is opened.
            if (!success) {
                Log.e("Application", "跳转页面失败。 action=" + action + " params=" + params)
            }
        }
    }

    override fun onParseComplete(
        version: String?,
        action: String?,
        params: String?,
        actionType: String?,
        contentType: String?
    ) {
        appOrigin("是")
        if ("panel" == action && TextUtils.isEmpty(version)) {
            ActiveAuthService.params = params
        }

    }


    private fun appOrigin(strStartOuter: String) {
        try {
            Log.d("SensorStart", "AppOrigin: $strStartOuter")
            SensorData.is_start = strStartOuter
            SensorDataSdk.setPubValue(SensorDataSdk.PubData("is_start1", SensorData.is_start))

            // 800毫秒后触发打点
            MainLooper.get().postDelayed(Runnable {
                val rootSensorTarget = SensorDataSdk.getRootSensorTarget()
                rootSensorTarget?.trackEvent("appOrigin")
            }, 800)
            SensorDataSdk.setPubValue(
                SensorDataSdk.PubData("rePageID", ""),
                SensorDataSdk.PubData("rePageName", "外部跳转"),
                SensorDataSdk.PubData("pageType", "外部跳转")
            )
            // The same value is also saved through SPrefUtils under the key is_start.
            SPrefUtils.setValue("is_start", strStartOuter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun uploadLog(actionType: String?, contentType: String?, params: String?) {
        try {
            SensorDataSdk.setPubValue(
                SensorDataSdk.PubData("topicID", ""),
                SensorDataSdk.PubData("topicName", ""),
                SensorDataSdk.PubData("topicPosition", ""),
                SensorDataSdk.PubData("masterplateid", ""),
                SensorDataSdk.PubData("recommendPosition", "")
            )
            // Produces "1,actionType,params,contentType"; a null argument is appended as the text
            // null.
            val builder = StringBuilder(32)
            builder.append("1,").append(actionType).append(",").append(params)
                .append(",").append(contentType)
            builder.trimToSize()
            UpLogProxy.getInstance().uploadLog(68, builder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
