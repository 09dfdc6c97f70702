/* Stand-in for the Tencent TVK player SDK (not served by any registry): a video's dynamic logo, the address of its scene description. */
package com.tencent.qqlive.tvkplayer.vinfo.common;

public class TVKDynamicsLogoInfo implements java.io.Serializable {
    private final String actionUrl;

    public TVKDynamicsLogoInfo(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
