/* Stand-in for the Tencent Beacon report SDK (relocated copy, not served by any registry): the start-up settings (transport, device fields, hosts, switches), made with its builder. */
package com.tencent.ktsdkbeacon.event.open;

import com.tencent.ktsdkbeacon.base.net.adapter.AbstractNetAdapter;

public class BeaconConfig {
    private final boolean socketMode;
    private final AbstractNetAdapter httpAdapter;
    private final String androidId;
    private final String model;
    private final String mac;
    private final String wifiMacAddress;
    private final String wifiSsid;
    private final String uploadHost;
    private final String configHost;
    private final boolean auditEnable;
    private final boolean qmspEnable;
    private final boolean bidEnable;
    private final boolean needInitQimei;

    private BeaconConfig(Builder b) {
        socketMode = b.socketMode;
        httpAdapter = b.httpAdapter;
        androidId = b.androidId;
        model = b.model;
        mac = b.mac;
        wifiMacAddress = b.wifiMacAddress;
        wifiSsid = b.wifiSsid;
        uploadHost = b.uploadHost;
        configHost = b.configHost;
        auditEnable = b.auditEnable;
        qmspEnable = b.qmspEnable;
        bidEnable = b.bidEnable;
        needInitQimei = b.needInitQimei;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isSocketMode() {
        return socketMode;
    }

    public AbstractNetAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public String getAndroidID() {
        return androidId;
    }

    public String getModel() {
        return model;
    }

    public String getMac() {
        return mac;
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }

    public String getWifiSSID() {
        return wifiSsid;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public String getConfigHost() {
        return configHost;
    }

    public boolean isAuditEnable() {
        return auditEnable;
    }

    public boolean isQmspEnable() {
        return qmspEnable;
    }

    public boolean isBidEnable() {
        return bidEnable;
    }

    public boolean isNeedInitQimei() {
        return needInitQimei;
    }

    public static class Builder {
        private boolean socketMode = true;
        private AbstractNetAdapter httpAdapter;
        private String androidId = "";
        private String model = "";
        private String mac = "";
        private String wifiMacAddress = "";
        private String wifiSsid = "";
        private String uploadHost = "";
        private String configHost = "";
        private boolean auditEnable = true;
        private boolean qmspEnable = true;
        private boolean bidEnable = false;
        private boolean needInitQimei = true;

        public Builder setIsSocketMode(boolean socketMode) {
            this.socketMode = socketMode;
            return this;
        }

        public Builder setHttpAdapter(AbstractNetAdapter httpAdapter) {
            this.httpAdapter = httpAdapter;
            return this;
        }

        public Builder setAndroidID(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setWifiMacAddress(String wifiMacAddress) {
            this.wifiMacAddress = wifiMacAddress;
            return this;
        }

        public Builder setWifiSSID(String wifiSsid) {
            this.wifiSsid = wifiSsid;
            return this;
        }

        public Builder setUploadHost(String uploadHost) {
            this.uploadHost = uploadHost;
            return this;
        }

        public Builder setConfigHost(String configHost) {
            this.configHost = configHost;
            return this;
        }

        public Builder auditEnable(boolean enable) {
            this.auditEnable = enable;
            return this;
        }

        public Builder qmspEnable(boolean enable) {
            this.qmspEnable = enable;
            return this;
        }

        public Builder bidEnable(boolean enable) {
            this.bidEnable = enable;
            return this;
        }

        public Builder setNeedInitQimei(boolean need) {
            this.needInitQimei = need;
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}
