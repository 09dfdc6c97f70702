/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): the channel config request. */
package com.melsanix.common.player.model;

import java.util.List;

public class ConfigReqModel {
    private String channelId;
    private List<String> cfgKeys;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCfgKeys(List<String> cfgKeys) {
        this.cfgKeys = cfgKeys;
    }
}
