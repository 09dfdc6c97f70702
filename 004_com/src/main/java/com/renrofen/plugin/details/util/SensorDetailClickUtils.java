/*
 * Builds and sends click reports for items on a details page. The public upLoadDetailClick picks a
 * helper by the object's runtime type, and upLoadDetailTencentContent picks a sub-item by index.
 * Both paths feed the private upLoadDetailClick, which writes the item id and title into the
 * shared static properties object. properiesUpload then reads them back to build a button-click
 * JSON through LoggerMap and hands it to LoggerManager. Every report overwrites the same two keys
 * in properties, and upLoadDetailTencentContent replaces the object with a fresh one each time it
 * gets non-null content.
 */
package com.renrofen.plugin.details.util;

import android.util.Log;

import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorDetailClickUtils {
    private static final String TAG = "SensorDetailClickUtils";
    /**
     * Shared by every report: created lazily in upLoadProPerties or replaced by
     * upLoadDetailTencentContent, and only substanceid and substancename are ever written to it.
     */
    private static JSONObject properties;

    /**
     * 点击上报
     *
     * @param object
     */
    public static void upLoadDetailClick(Object object, String blockTitle) {
        // The checks run in this order, and a null object fails every instanceof test, so null or
        // any other type only logs an error and sends nothing.
        if (object instanceof Program) {
            Log.d(TAG, "upLoadDetailClick: Program = " + object.toString());
            upLoadDetailProgram((Program) object, blockTitle);

        } else if (object instanceof SubContent) {
            Log.d(TAG, "upLoadDetailClick: SubContent = " + object.toString());
            upLoadDetailSubContent((SubContent) object, blockTitle);

        } else if (object instanceof TencentSubContent) {
            Log.d(TAG, "upLoadDetailClick: TencentSubContent = " + object.toString());
            uploadDetailNoTencentSubContent((TencentSubContent) object, blockTitle);
        } else {
            Log.e(TAG, "upLoadDetailClick: 未知上传类型 ====");
        }
    }

    /**
     * @param content
     * @param blockTitle
     */
    private static void uploadDetailNoTencentSubContent(TencentSubContent content, String blockTitle) {
        // Sends an empty button name and a null content type, with the sub-item's programId as the
        // id.
        upLoadDetailClick(content != null, "", "", content.programId, content.title, blockTitle);
    }

    /**
     * @param content
     * @param button
     */
    private static void upLoadTencentContent(TencentContent content, String button, String blockTitle) {
        // Reports the series-level seriessubId and title, unlike the overload below, which takes
        // the id and title from the chosen sub-item.
        upLoadDetailClick(content != null, button, content.contentType, content.seriessubId, content.title, blockTitle);
    }

    private static void upLoadTencentContent(TencentContent content, String button, TencentSubContent subContent, String blockTitle) {
        upLoadDetailClick(content != null, button, content.contentType, subContent.programId, subContent.title, blockTitle);
    }

    private static void upLoadDetailProgram(Program content, String blockTitle) {
        upLoadDetailClick(content != null, "", content.getContentType(), content.getContentId(), content.getTitle(), blockTitle);
    }

    private static void upLoadDetailSubContent(SubContent content, String blockTitle) {
        upLoadDetailClick(content != null, "", content.getContentType(), content.getContentID(), content.getTitle(), blockTitle);
    }

    /**
     * 查看 点击腾讯
     *
     * @param content
     * @param index
     * @param button
     * @param currenteText
     */
    public static void upLoadDetailTencentContent(TencentContent content, int index, String button, String currenteText) {
        TencentSubContent tencentSubContent;
        if (content != null) {
            Log.d(TAG, "upLoadDetailTencentContent: content =  " + content.toString());
            properties = new JSONObject();
            // An index of -1 or one past the list's end skips that list. tidbits wins when both
            // lists hold the index. Example: tidbits of size 3 with index 2 uses tidbits.get(2);
            // tidbits of size 3 with index 5 and subData of size 6 uses subData.get(5).
            if (content.tidbits != null && index != -1 && index < content.tidbits.size()) {
                tencentSubContent = content.tidbits.get(index);
                // For tidbits the caller's currenteText becomes the block title, while the subData
                // branch passes the sub-item's own title instead.
                upLoadTencentContent(content, button, tencentSubContent, currenteText);
            } else if (content.subData != null && index != -1 && index < content.subData.size()) {
                tencentSubContent = content.subData.get(index);
                upLoadTencentContent(content, button, tencentSubContent, tencentSubContent.title);
                try {
                    upLoadContentType(properties, content.contentType, tencentSubContent.programId, tencentSubContent.title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //上传查看
                upLoadTencentContent(content, button, currenteText);
            }
        }
    }

    /**
     * 内容不为空时进行上报
     *
     * @param isShow
     * @param button
     * @param contentType
     * @param contentId
     * @param title
     * @param blockTitle
     */
    private static void upLoadDetailClick(boolean isShow, String button, String contentType, String contentId, String title, String blockTitle) {
        try {
            // isShow false only logs. A JSONException from building or sending drops this report
            // and prints the stack trace.
            if (isShow) {
                upLoadProPerties(button, contentType, contentId, title, blockTitle);
            } else {
                Log.d(TAG, "uploadDetailTencentSubContent: content == null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行配置properties
     *
     * @param button
     * @param contentType
     * @param substanceId
     * @param substanceName
     */
    private static void upLoadProPerties(String button, String contentType, String substanceId, String substanceName, String blockTitle) throws JSONException {
        if (properties == null) {
            properties = new JSONObject();
        }
        // Stays empty for a null content type or any type the switch below does not map.
        String contentType2 = "";
        upLoadContentType(properties, contentType, substanceId, substanceName);
        if (contentType != null) {
            //获取上报的到contenttype2
            contentType2 = changeContentType(contentType, contentType2);
        }
        properiesUpload(button, properties, contentType2, contentType, blockTitle);
    }

    /**
     * 更新properties
     *
     * @param properties
     * @param contentType
     * @param programId
     * @param title
     */
    private static void upLoadContentType(JSONObject properties, String contentType, String programId, String title) throws JSONException {
        properties.put("substanceid", programId);
        properties.put("substancename", title);
    }

    /**
     * 通过contenttype 切换contenttype2
     *
     * @param contentType
     * @param contentType2
     * @return
     */
    private static String changeContentType(String contentType, String contentType2) {
        // Maps, for example, "TX-PS" to "TX-PSY". Any other value returns the passed-in
        // contentType2 unchanged. The caller checks for null first, because a switch on a null
        // String throws.
        switch (contentType) {
            case "TX-PG":
                contentType2 = "TX-PGY";
                break;
            case "TX-PS":
                contentType2 = "TX-PSY";
                break;
            case "TX-CS":
                contentType2 = "TX-CSY";
                break;
            case "TX-CG":
                contentType2 = "TX-CGY";
                break;
        }
        return contentType2;
    }

    /**
     * 进行上报
     *
     * @param button
     * @param properties
     * @param contentType2
     * @param contentType
     */
    private static void properiesUpload(String button, JSONObject properties,
                                        String contentType2, String contentType, String blockTitle) throws JSONException {
        Log.d(TAG, "properiesUpload: properties" + properties.toString() + ";button1=" +
                LoggerMap.get().get("recommendPositioncontentType2;blockTitle=" + blockTitle));
        // In org.json, putting a null value removes the key. So a null id or title makes getString
        // throw JSONException here, and the report is dropped in upLoadDetailClick's catch.
        JSONObject json = LoggerMap.get().buildButtonClick(properties.getString("substanceid"),
                properties.getString("substancename"));
        json.put("contentType", contentType);
        json.put("buttonName", button);
        // recommendPosition is read from LoggerMap when the report is sent, not when the item was
        // chosen.
        json.put("recommendPosition", LoggerMap.get().get("recommendPosition"));
        LoggerManager.get().buttonClick(json);
    }
}
