package com.renrofen.plugin.details.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A detail page click ("pageClick") whose properties carry the sensor keys of the other detail
 * click trackers (ButtonClickTracker).
 */
public class SensorDetailEventImpl implements SensorDetailEvent {
    private final JSONObject json = new JSONObject();

    private void put(String key, String value) {
        try {
            json.put(key, value != null ? value : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setButtonName(String buttonName) {
        put("buttonName", buttonName);
    }

    @Override
    public void setButtonType(String buttonType) {
        put("ClickType", buttonType);
    }

    @Override
    public void setPageName(String pageName) {
        put("pageType", pageName);
    }

    @Override
    public void setClickObjectType(String clickObjectType) {
        put("ClickType", clickObjectType);
    }

    @Override
    public void setSubstanceId(String substanceId) {
        put("substanceid", substanceId);
    }

    @Override
    public void setSubstanceName(String substanceName) {
        put("substancename", substanceName);
    }

    @Override
    public void setContentId(String contentId) {
        put("substanceid", contentId);
    }

    @Override
    public void setContentTitle(String contentTitle) {
        put("substancename", contentTitle);
    }

    @Override
    public void setContentType(String contentType) {
        put("contentType", contentType);
    }

    @Override
    public void setVideoType(String videoType) {
        put("firstLevelProgramType", videoType);
    }

    @Override
    public void setVideoClass(String videoClass) {
        put("secondLevelProgramType", videoClass);
    }

    @Override
    public void setFirstLevelProgramType(String firstLevelProgramType) {
        put("firstLevelProgramType", firstLevelProgramType);
    }

    @Override
    public void setSecondLevelProgramType(String secondLevelProgramType) {
        put("secondLevelProgramType", secondLevelProgramType);
    }

    @Override
    public void setSourceId(String sourceId) {
        put("topicID", sourceId);
    }

    @Override
    public void setSourceName(String sourceName) {
        put("topicName", sourceName);
    }

    @Override
    public void setSourceModuleId(String sourceModuleId) {
        put("topicID", sourceModuleId);
    }

    @Override
    public void setSourceModuleName(String sourceModuleName) {
        put("topicName", sourceModuleName);
    }

    @Override
    public void setSourcePosition(String sourcePosition) {
        put("topicPosition", sourcePosition);
    }

    @Override
    public void setActionType(String actionType) {
        put("actiontype", actionType);
    }

    @Override
    public String getEventName() {
        return "pageClick";
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
