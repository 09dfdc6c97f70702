/*
 * Pairs an event time with a path, both plain strings set together by the constructor; either can
 * be replaced later, and neither value's format is checked.
 */
package com.data.extanalysis.bean;

import androidx.annotation.Keep;

@Keep
public class ViewPath {
    public ViewPath(String eventTime, String path) {
        this.eventTime = eventTime;
        this.path = path;
    }
    public String getEventTime() {
        return eventTime;
    }
    public String getPath() {
        return path;
    }
    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }
    public void setPath(String path) {
        this.path = path;
    }
    
    private String eventTime;
    private String path;
}
