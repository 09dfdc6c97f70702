/*
 * Reports filter-page analytics events through the sensor target that SensorDataSdk gives for a
 * context. The two filterResult overloads send a filterResult event: one with fields the caller
 * passes in, the other built from a clicked content item and its first and second category panels.
 * filterChoice sends a filterChoice event with the chosen filter values joined into one string.
 * Each method fills the target with putValue calls and calls trackEvent last. Each returns quietly
 * when there is no target, and prints any exception instead of passing it to the caller.
 */
package com.renrofen.plugin.filter.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.bean.SubContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.model.FilterModel;
import com.renrofen.cms.bean.CategoryNode;

import java.util.List;

public class SensorsFilterUtils {


    /**
     * 筛选结果埋点
     */
    public static void filterResult(Context context, String substanceid, String substancename, String contentType, String actiontype, String ClickType) {

        // Catching Exception here means a failure while reporting never reaches the code that
        // called this method.
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);

            // With no target the method just returns, so the values are not kept for a later
            // event.
            if (sensorTarget == null) {
                return;
            }

            sensorTarget.putValue("substanceid", substanceid);
            sensorTarget.putValue("substancename", substancename);
            sensorTarget.putValue("contentType", contentType);
            sensorTarget.putValue("actiontype", actiontype);
            sensorTarget.putValue("ClickType", ClickType);

            sensorTarget.trackEvent("filterResult");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 内容点击埋点
     * @param context
     * @param content
     * @param mTreeNodes
     * @param twoNode
     */
    public static void filterResult(Context context, SubContent content, CategoryNode mTreeNodes,CategoryNode twoNode) {
        try {
            // A null content sends nothing, not even an event with empty fields.
            if (null != content) {
                String contentType = content.getContentType();

                // These empty strings are sent when a panel node is null, so all four panel keys
                // are put even without that node.
                String fistTagId = "";
                String firstTagName = "";
                String twoTagId = "";
                String twoTagName = "";

                Log.e("lxq","filterResult:-----SubContent="+content.toString());
                String substanceid = content.getContentID();
                String substancename = content.getTitle();

                if (null != mTreeNodes) {
                    fistTagId = mTreeNodes.getId();
                    firstTagName = mTreeNodes.getTitle();
                }
                if (null!=twoNode){
                    twoTagId = twoNode.getId();
                    twoTagName = twoNode.getTitle();
                }

                ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);

                if (sensorTarget == null) {
                    return;
                }

                sensorTarget.putValue("substanceid", substanceid);
                sensorTarget.putValue("substancename", substancename);
                sensorTarget.putValue("contentType", contentType);
                // Unlike the first overload, actiontype is always empty here and ClickType is the
                // fixed label "内容".
                sensorTarget.putValue("actiontype", "");
                sensorTarget.putValue("ClickType", "内容");

                sensorTarget.putValue("firstLevelPanelID", fistTagId);
                sensorTarget.putValue("firstLevelPanelName", firstTagName);
                sensorTarget.putValue("secondLevelPanelID", twoTagId);
                sensorTarget.putValue("secondLevelPanelName", twoTagName);

                sensorTarget.trackEvent("filterResult");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 筛选按钮埋点
     */
    public static void filterChoice(Context context, List<FilterModel.FilterDesc> data) {

        try {
            // Each usable entry adds "|name：value", using a full-width colon, so every pair starts
            // with a separator.
            StringBuffer filtervalue = new StringBuffer();
            String multipleSelect_content = "";
            if (data != null) {
                for (FilterModel.FilterDesc desc : data) {
                    // Null entries and entries with an empty description are skipped entirely and
                    // add no separator.
                    if (desc != null && !TextUtils.isEmpty(desc.getDesc())) {
                        String valuedesc = desc.getDesc();
                        filtervalue.append("|" + desc.getFilterName() + "：" + valuedesc);

                    }
                }
                multipleSelect_content = filtervalue.toString();
                // drop the leading separator
                if (multipleSelect_content.length() > 1) {
                    // For example, Year=2020 and Area with an empty description give "|Year：2020",
                    // so the event gets "Year：2020". If nothing was appended, the string stays
                    // empty.
                    multipleSelect_content = multipleSelect_content.substring(1);
                }
            }

            // If data is null, the event is still tracked with an empty filtervalue.
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);

            if (sensorTarget == null) {
                return;
            }
            sensorTarget.putValue("filtervalue", multipleSelect_content);
            sensorTarget.trackEvent("filterChoice");


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
