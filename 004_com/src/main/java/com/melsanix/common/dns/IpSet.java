/*
 * Carries the result of one lookup: ip holds the chosen address or null on failure, and getNetIp
 * never sets exportIP.
 */
package com.melsanix.common.dns;

public class IpSet {

    String ip ;
    String exportIP ;

    public String getExportIP() {
        return exportIP;
    }

    public String getIp() {
        return ip;
    }

    public void setExportIP(String exportIP) {
        this.exportIP = exportIP;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
