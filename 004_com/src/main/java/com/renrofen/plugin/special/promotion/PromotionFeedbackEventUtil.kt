/*
 * Builds and sends promotion feedback analytics events. getContentId and getTitle3 pull an id and
 * a title out of three content bean types and return an empty string for anything else.
 * trackFeedbackEvent packs the page mode, trigger type, button name, recommended video fields and
 * the current promotion config into a JSONObject and sends it as the ECfeedback event. Nothing is
 * sent when the SDK returns no sensor target for the context.
 */
package com.renrofen.plugin.special.promotion

import android.content.Context
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager
import com.renrofen.utils.JsonUtil
import org.json.JSONObject

object PromotionFeedbackEventUtil {

    /**
     * Each value maps to its own label in the triggerType field written by trackFeedbackEvent.
     */
    enum class TriggerType {
        SHOW, //曝光
        FOCUS, //落焦
        CLICK
    }

    /**
     * SubContent supplies contentID and the other two types supply programId. Null or any other
     * type yields an empty string.
     */
    fun getContentId(obj: Any?): String? {
        return when (obj) {
            is SubContent -> {
                obj.contentID
            }
            is TencentSubContent -> {
                obj.programId
            }
            is MaiduiduiSubContent -> {
                obj.programId
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Uses the same type dispatch as getContentId but reads title.
     */
    fun getTitle3(obj: Any?): String? {
        return when (obj) {
            is SubContent -> {
                obj.title
            }
            is TencentSubContent -> {
                obj.title
            }
            is MaiduiduiSubContent -> {
                obj.title
            }
            else -> {
                ""
            }
        }
    }

    /**
     * 上报回传反馈埋点事件
     * @param context 上下文，为空时不带推广配置
     * @param isFullScreen 当前页 全屏/小窗
     * @param triggerType 触发类型 曝光/落焦/点击
     * @param buttonName 按钮名称
     * @param substanceId 推荐视频id
     * @param substanceName 推荐视频name
     */
    fun trackFeedbackEvent(
        context: Context?,
        isFullScreen: Boolean,
        triggerType: TriggerType,
        buttonName: String?,
        substanceId: String?,
        substanceName: String?,
    ) {
        // Fetched on every call. A null target skips building the payload entirely.
        var sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(
                    "currentPageType", if (isFullScreen) {
                        "全屏"
                    } else {
                        "小窗"
                    }
                )
                jsonObject.put(
                    "triggerType", when (triggerType) {
                        TriggerType.SHOW -> {
                            "露出"
                        }
                        TriggerType.FOCUS -> {
                            "落焦"
                        }
                        TriggerType.CLICK -> {
                            "点击"
                        }
                    }
                )
                // With org.json a null value removes the key, so a null buttonName, substanceName
                // or substanceId leaves that field out rather than writing null.
                jsonObject.put("buttonName", buttonName)
                jsonObject.put("substancename", substanceName)
                jsonObject.put("substanceid", substanceId)
                // The promotion config is serialized to a JSON string and stored as a string
                // value, not as a nested object. Without a context the field is an empty string.
                jsonObject.put(
                    "promotionConfig", if (context != null) {
                        JsonUtil.toJson(
                            ThirteenSpecialConfigManager.getInstance(
                                context
                            ).getSpecialPromotionConfig()
                        ).toString()
                    } else {
                        ""
                    }
                )
            } catch (ex: Exception) {
                // A failure is only logged. The event below is still sent with whatever fields
                // were added before the exception.
                ex.printStackTrace()
            }
            sensorTarget.trackEvent("ECfeedback", jsonObject)
        }
    }
}
