/*
 * Sends analytics events for EPG list clicks through the sensor SDK, using a Context kept in a
 * static field. initEpgTracking must run first: it stores the context and fires an epgList event.
 * Until then, or after clearContext, sendEpgClick returns without tracking. The track methods turn
 * contents, Tencent sub-contents or programs into the five fields that sendEpgClick writes before
 * it fires epgListClick.
 */
package com.renrofen.plugin.player.sensor;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.cms.bean.Program;

public class EpgSensor {

    /**
     * Set by initEpgTracking and cleared by clearContext. While it is null, no click events are
     * sent.
     */
    private static Context appContext;

    private EpgSensor() {

    }

    public static void trackContentClick(Content content, int selectedPosition) {
        if (content == null || content.getData() == null) {
            return;
        }
        // Only positions below the list size are tracked. Anything larger silently does nothing.
        if (content.getData().size() > selectedPosition) {
            SubContent subContent = content.getData().get(selectedPosition);
            String typeName = "";
            String subType = "";
            if (subContent != null) {
                typeName = subContent.getTypeName();
                subType = subContent.getSubType();
            }
            // The fallback happens only when both values are empty. For example, typeName "A" with
            // an empty subType is sent as "A" and "".
            if (TextUtils.isEmpty(typeName) && TextUtils.isEmpty(subType)) {
                // Fall back to the content's own types when the sub content has none
                typeName = content.getVideoType();
                subType = content.getVideoClass();
            }
            // A null sub-content still produces an event with an empty id, title and content type.
            sendEpgClick(
                    subContent == null ? "" : subContent.getContentID(),
                    subContent == null ? "" : subContent.getTitle(),
                    typeName,
                    subType,
                    subContent == null ? "" : subContent.getContentType());
        }
    }

    public static void trackTencentClick(TencentSubContent tencentSubContent) {
        if (tencentSubContent == null) {
            return;
        }
        // The five public fields are passed unchanged, and sendEpgClick turns null type values
        // into empty strings.
        sendEpgClick(
                tencentSubContent.programId,
                tencentSubContent.title,
                tencentSubContent.typeName,
                tencentSubContent.subType,
                tencentSubContent.contentType);
    }

    public static void trackProgramClick(Program program) {
        if (program == null) {
            return;
        }
        if ("collect".equals(program.getContentUUID())) {
            // favourites entry
            sendEpgClick("", "收藏", "", "", "");
        } else {
            // Plain programs carry no type levels, so both type fields are sent empty.
            sendEpgClick(
                    program.getContentID(),
                    program.getTitle(),
                    "",
                    "",
                    program.getContentType());
        }
    }


    public static void sendEpgClick(String subStanceId,
                                    String subStanceName,
                                    String firstLevelProgramType,
                                    String secondLevelProgramType,
                                    String contentType) {
        try {
            if (appContext == null) {
                return;
            }
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(appContext);
            if (sensorTarget != null) {
                sensorTarget.putValue("substanceid", subStanceId);
                sensorTarget.putValue("substancename", subStanceName);
                // Only the two type levels are replaced with "" when null. The id, name and
                // content type go to the SDK exactly as given.
                sensorTarget.putValue("firstLevelProgramType", firstLevelProgramType == null ? "" : firstLevelProgramType);
                sensorTarget.putValue("secondLevelProgramType", secondLevelProgramType == null ? "" : secondLevelProgramType);
                sensorTarget.putValue("contentType", contentType);
                sensorTarget.trackEvent("epgListClick");
            }
        } catch (Exception e) {
            // SDK failures are printed and swallowed, so tracking never breaks the calling UI
            // code.
            e.printStackTrace();
        }
    }

    public static void clearContext() {
        if (appContext != null) {
            appContext = null;
        }
    }

    public static void initEpgTracking(Context context) {
        // The context is stored before the SDK call, so later clicks are tracked even if this
        // epgList event fails.
        appContext = context;
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget != null) {
                sensorTarget.trackEvent("epgList");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
