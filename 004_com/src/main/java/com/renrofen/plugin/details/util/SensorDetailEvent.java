package com.renrofen.plugin.details.util;

import org.json.JSONObject;

/**
 * A click on a detail page, as SensorDetailReporter sends it to the sensor SDK.
 */
public interface SensorDetailEvent {
    void setButtonName(String buttonName);

    void setButtonType(String buttonType);

    void setPageName(String pageName);

    void setClickObjectType(String clickObjectType);

    void setSubstanceId(String substanceId);

    void setSubstanceName(String substanceName);

    void setContentId(String contentId);

    void setContentTitle(String contentTitle);

    void setContentType(String contentType);

    void setVideoType(String videoType);

    void setVideoClass(String videoClass);

    void setFirstLevelProgramType(String firstLevelProgramType);

    void setSecondLevelProgramType(String secondLevelProgramType);

    void setSourceId(String sourceId);

    void setSourceName(String sourceName);

    void setSourceModuleId(String sourceModuleId);

    void setSourceModuleName(String sourceModuleName);

    void setSourcePosition(String sourcePosition);

    void setActionType(String actionType);

    /** The event name the sensor SDK receives. */
    String getEventName();

    /** The event's properties. */
    JSONObject toJson();
}
