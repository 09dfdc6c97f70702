/*
 * Reports EPG list analytics through the sensor SDK. showUpload sends an "epgList" view event and
 * keeps its Context in a static field. The clickUpload overloads turn a Program, a
 * TencentSubContent or one item of a Content into five strings, which the last overload attaches
 * as properties of an "epgListClick" event. Clicks are dropped silently until showUpload has run
 * once, and SDK exceptions are caught and printed rather than thrown.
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

public class SensorEpgUpload {

    /**
     * Written only by showUpload and read only by the five-string clickUpload; while it is null
     * every click report returns early.
     */
    private static Context mContext;

    private SensorEpgUpload() {
    }

    public static void showUpload(Context context) {
        // Stored before the SDK lookup, so later clicks get a Context even if this view event
        // itself is not tracked.
        mContext = context;
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget == null) {
                return;
            }
            sensorTarget.trackEvent("epgList");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 传入点内行为埋点状态值，包括节目title及视频类型
     */
    public static void clickUpload(Program substance) {
        if (substance == null) {
            return;
        }
        // A "collect" entry is reported with an empty id and a fixed title instead of its own
        // fields.
        if ("collect".equals(substance.getContentUUID())) {
            clickUpload("", "收藏", "", "", "");
        } else {
            clickUpload(substance.getContentID(), substance.getTitle(), "", "", substance.getContentType());
        }
    }

    /**
     * 传入点内行为埋点状态值，包括节目title及视频类型
     */
    public static void clickUpload(TencentSubContent substance) {
        if (substance == null) {
            return;
        }
        clickUpload(substance.programId, substance.title, substance.typeName,
                substance.subType, substance.contentType);
    }

    public static void clickUpload(Content content, int position) {
        if (content == null ||
                content.getData() == null ||
                content.getData().size() <= position) {
            return;
        }
        // The list may hold null elements; the ternaries below then send an empty id, title and
        // content type.
        SubContent subContent = content.getData().get(position);
        String videoType = "";
        String videoClass = "";
        if (subContent != null) {
            videoType = subContent.getTypeName();
            videoClass = subContent.getSubType();
        }
        // Content-level types replace the item's only when both item fields are empty; with
        // typeName "Movie" and an empty subType, the item values are kept and the second level
        // goes out empty.
        if (TextUtils.isEmpty(videoType) && TextUtils.isEmpty(videoClass)) {
            videoType = content.getVideoType();
            videoClass = content.getVideoClass();
        }

        clickUpload(subContent == null ? "" : subContent.getContentID(), subContent == null ? "" : subContent.getTitle(),
                videoType, videoClass, subContent == null ? "" : subContent.getContentType());
    }

    public static void clickUpload(String contentId, String title, String videoType, String videoClass, String liveOrVod) {
        try {
            if (mContext == null) {
                return;
            }
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(mContext);
            if (sensorTarget == null) {
                return;
            }
            sensorTarget.putValue("substanceid", contentId);
            sensorTarget.putValue("substancename", title);
            // Only the two type fields are turned from null into ""; a null id, title or content
            // type reaches the SDK as it is.
            sensorTarget.putValue("firstLevelProgramType", videoType == null ? "" : videoType);
            sensorTarget.putValue("secondLevelProgramType", videoClass == null ? "" : videoClass);
            sensorTarget.putValue("contentType", liveOrVod);
            sensorTarget.trackEvent("epgListClick");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
