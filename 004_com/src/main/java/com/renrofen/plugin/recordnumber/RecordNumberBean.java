/*
 * Serializable data holder for filing information in two groups, each with a number string, a
 * title and a list of location strings. The getters and setters only read and store fields, and
 * keep list references as given.
 */
package com.renrofen.plugin.recordnumber;

import java.io.Serializable;
import java.util.List;

/**
 * 备案号信息
 */
public class RecordNumberBean implements Serializable{

    private String icp;//经营性互联网信息备案
    /**
     * Location strings that go with icp; this stays null until setIcpLocation is called.
     */
    private List<String> icpLocation;
    private String icpTitle;
    private String broadcast;//广播电视信息备案
    /**
     * Location strings that go with broadcast; this stays null until setBroadcastLocation is
     * called.
     */
    private List<String> broadcastLocation;
    private String broadcastTitle;

    public String getBroadcast() {
        return broadcast;
    }

    public List<String> getBroadcastLocation() {
        return broadcastLocation;
    }

    public String getBroadcastTitle() {
        return broadcastTitle;
    }

    public String getIcp() {
        return icp;
    }

    public List<String> getIcpLocation() {
        return icpLocation;
    }

    public String getIcpTitle() {
        return icpTitle;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public void setBroadcastLocation(List<String> broadcastLocation) {
        this.broadcastLocation = broadcastLocation;
    }

    public void setBroadcastTitle(String broadcastTitle) {
        this.broadcastTitle = broadcastTitle;
    }

    public void setIcp(String icp) {
        this.icp = icp;
    }

    public void setIcpLocation(List<String> icpLocation) {
        this.icpLocation = icpLocation;
    }

    public void setIcpTitle(String icpTitle) {
        this.icpTitle = icpTitle;
    }
}
