/*
 * Holds the values an ad request needs (extend, program and seriesId) as plain strings, each null
 * until set, with no checks in the setters.
 */
package com.renrofen.plugin.player.player.model;

/**
 * 请求广告时需要的参数
 */
public class RequestAdParameter {

    /**
     * 扩展字段
     */
    private String extend;
    private String program;
    private String seriesId;


    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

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

}
