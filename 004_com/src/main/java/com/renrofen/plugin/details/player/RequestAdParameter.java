/*
 * Plain holder for three ad request strings: program, series ID and an extend value. Each field
 * starts as null and is read and written only through its matching getter and setter.
 */
package com.renrofen.plugin.details.player;

public class RequestAdParameter {
    private String program;
    private String seriesId;
    private String extend;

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
