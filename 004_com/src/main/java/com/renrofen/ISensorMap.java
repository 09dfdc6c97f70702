package com.renrofen;

import java.util.Map;

/**
 * Contract for a key-value map of reporting values.
 */
public interface ISensorMap {

    /**
     * 设置map的Key
     */
    void setMapKey(String areaName, String pageName);

    /**
     * 设置节目Id和内容类型
     * @param id 节目Id content_id
     * @param type 节目类型 contentType
     */
    void setTypeAndId(String id, String type, String title);

    /**
     * Raw Map, so callers must cast keys and values themselves.
     */
    Map getMap();
}
