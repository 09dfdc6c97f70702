/*
 * Handles external launches parsed by ExternalJump. onJumpParsed marks the session as externally
 * started for sensor analytics, and for a panel jump with no action it hands the panel to
 * DeviceActivator. shouldHandle finishes every activity, then either reopens the main or
 * sub-navigation screen in activation mode or clears topic analytics and routes through
 * ActionRouter. appOrigin is tracked 800 ms after the marking, on the main thread.
 */
package com.renrofen.host

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.renrofen.MainThreadPoster
import com.renrofen.external.ExternalJump
import com.renrofen.external.ExternalListener
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.host.libary.SensorData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.playback.ActionRouter
import tv.newtv.cboxtv.DeviceActivator
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.SubNavActivity

class SensorJumpHandler(val context: Context) : ExternalListener {

  override fun onJumpParsed(
      action: String?,
      type: String?,
      panel: String?,
      extra1: String?,
      extra2: String?
  ) {
    // Always marks "是". SensorData gets the value only outside inner panel jumps, but config
    // storage gets it either way.
    startSensorTracking("是")
    if ("panel" == type) {
      // For type "panel" with an empty action, the panel value goes to
      // DeviceActivator.extraParams. A non-empty action leaves extraParams unchanged.
      if (TextUtils.isEmpty(action)) {
        DeviceActivator.extraParams = panel
      }
    }
  }

  override fun shouldHandle(
      action: String?,
      params: String?,
      topicId: String?,
      topicName: String?
  ): Boolean {
    // 关闭其它所有的Activity
    ActivityStacks.get().finishAllActivity()
    if (ExternalJump.isActivationMode()) {
      // Only "subPanel" and "OPEN_SUB_NAV" open SubNavActivity. Every other action, including
      // null, opens MainActivity.
      val intent = if (action == "subPanel" || action == "OPEN_SUB_NAV") {
        Intent(context, SubNavActivity::class.java)
      } else {
        Intent(context, MainActivity::class.java)
      }
      // context need not be an Activity, and starting an activity from a non-Activity context
      // requires FLAG_ACTIVITY_NEW_TASK.
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      intent.putExtra("action_from", true)
      intent.putExtra("action", action)
      intent.putExtra("params", params)
      context.startActivity(intent)
      return true
    } else {
      resetTopicData(topicId, topicName, params)
      // 执行跳转逻辑
      val routeSuccess = ActionRouter.dispatchRouteCompat(context, action, params)
      if (!routeSuccess) {
        TvLogHelper.error("Application", "跳转页面失败。 action=$action params=$params")
      }
      // A failed route has already been logged, and the false result is passed back to the caller.
      return routeSuccess
    }
  }

  private fun startSensorTracking(isStart: String) {
    try {
      TvLogHelper.debug("SensorStart", "AppOrigin: $isStart")
      if (!Constant.isInnerJumpPanel) {
        SensorData.is_start = isStart
      }
      // 延迟800ms上报appOrigin事件
      val runnable = Runnable { reportAppOrigin() }
      // The pub values and the stored flag below are set synchronously, so they are in place
      // before the delayed appOrigin event is tracked.
      MainThreadPoster.getInstance()
          .postDelayed(runnable, 800)

      SensorDataSdk.setPubValue(
          SensorDataSdk.PubData("rePageID", ""),
          SensorDataSdk.PubData("rePageName", "外部跳转"),
          SensorDataSdk.PubData("playSource", "外部跳转"),
          SensorDataSdk.PubData("pageType", "外部跳转"))
      StorageManager.getConfig().put("is_start", isStart)

    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun resetTopicData(topicId: String?, topicName: String?, params: String?) {
    try {
      // 外部唤起时主题数据置空
      SensorDataSdk.setPubValue(
          SensorDataSdk.PubData("topicID", ""), SensorDataSdk.PubData("topicName", ""),
          SensorDataSdk.PubData("topicPosition", ""),
          SensorDataSdk.PubData("masterplateid", ""),
          SensorDataSdk.PubData("recommendPosition", ""),
          SensorDataSdk.PubData("tacticMsg", ""), SensorDataSdk.PubData("dataMsg", ""))
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  companion object {

    private fun reportAppOrigin() {
      val sensorTarget = SensorDataSdk.getRootSensorTarget()
      // When there is no root sensor target, no appOrigin event is sent.
      sensorTarget?.trackEvent("appOrigin")
    }
  }
}
