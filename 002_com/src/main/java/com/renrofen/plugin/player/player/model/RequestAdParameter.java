/*
 * Holds the program ID, series ID and extension string sent with an ad request, read and written
 * through getters and setters. No field is validated or defaulted, so unset fields stay null.
 */
package com.renrofen.plugin.player.player.model;

/**
 * 广告请求参数
 */

public class RequestAdParameter {
    private String program;//节目ID
    private String seriesId;//剧集ID
    private String extend;//扩展参数


    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
