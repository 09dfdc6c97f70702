/*
 * Sends filter-related analytics events through the sensor SDK target tied to a context.
 * reportFilterResult stores the clicked item's fields as values on the target and tracks a result
 * event. reportFilterChoice joins the chosen filter descriptions into a single string and tracks a
 * choice event. Both methods do nothing when no target exists, and they print any exception
 * instead of throwing it.
 */
package com.renrofen.filter.tracking

import android.content.Context
import android.text.TextUtils
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.model.FilterModel
import org.json.JSONObject

object FilterReporter {

    /**
     * 上报筛选后的点击事件
     *
     * @param context     上下文信息
     * @param substanceId 点击的内容ID
     * @param substanceName 点击的内容名称
     * @param contentType 点击的内容类型
     * @param actionType  内容的行为类型
     * @param clickType   用户此次行为的类型
     */
    @JvmStatic
    fun reportFilterResult(context: Context?, substanceId: String?, substanceName: String?, contentType: String?, actionType: String?, clickType: String?) {
        try {
            val target: ISensorTarget? = SensorDataSdk.getSensorTarget(context)
            if (target != null) {
                val eventParam = JSONObject()
                // The panel name is read from the target's stored values with an empty default.
                // When it differs from the fixed filter panel name, an empty filtervalue is added
                // to the event parameters; otherwise the parameters stay empty.
                val panelName: String? = target.getValue("secondLevelPanelName", "") as String
                if (!TextUtils.equals(panelName.toString(),"筛选")) {
                    eventParam.put("filtervalue", "")
                }

                // The item fields are written with putValue before trackEvent is called, and null
                // arguments are passed through as they are.
                target.putValue("substanceid", substanceId);
                target.putValue("substancename", substanceName);
                target.putValue("contentType", contentType);
                target.putValue("actiontype", actionType);
                target.putValue("ClickType", clickType);
                target.trackEvent("filterResult", eventParam);
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上报用户的选择
     * @param context 上下文信息
     * @param list 筛选器选择的内容
     */
    fun reportFilterChoice(context: Context?, list: List<FilterModel.FilterDesc?>?) {
        // Builds a string of filter name and description pairs, each prefixed with a separator,
        // and then removes the leading separator.
        try {
            val sb = StringBuffer()
            if (list != null) {
                for (desc in list) {
                    // Null entries and entries with an empty description are skipped, so they add
                    // no separator.
                    if (desc == null || TextUtils.isEmpty(desc.desc)) continue
                    val other = desc.desc
                    sb.append("|" + desc.filterName + "：" + other)
                }
            }

            var value = sb.toString()
            // Example: pairs A with x and B with y build |A：x|B：y, and dropping the first
            // character gives A：x|B：y; an empty or null list gives an empty string.
            if (value.length > 1) {
                value = value.substring(1)
            }

            val sender = SensorDataSdk.getSensorTarget(context)
            if (sender != null) {
                // The joined string is stored as filtervalue before the choice event is tracked,
                // even when the string is empty.
                sender.putValue("filtervalue", value)
                sender.trackEvent("filterChoice")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
