/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): the channel config answer. */
package com.melsanix.common.player.model;

import java.util.List;

public class ConfigRspModel {
    private String clientIp;
    private List<SysConfigItemListBean> sysConfigItemList;

    public String getClientIp() {
        return clientIp;
    }

    public List<SysConfigItemListBean> getSysConfigItemList() {
        return sysConfigItemList;
    }

    public static class SysConfigItemListBean {
        private String cfgKey;
        private String cfgValue;

        public String getCfgKey() {
            return cfgKey;
        }

        public String getCfgValue() {
            return cfgValue;
        }
    }
}
