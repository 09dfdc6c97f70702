/* Stand-in for the Tencent ktsdk shell (not served by any registry): the init settings the app hands to UniSDKShell.init. */
package com.tencent.ktsdk.main.shellmodule;

public class InitConfig {
    private String pt = "";
    private String pr = "";
    private String channel = "";
    private String license = "";
    private String appKey = "";
    private String qqAppId = "";
    private String wxAppId = "";
    private String mtaAppKey = "";
    private boolean debug = false;
    private boolean closeLog = false;

    private InitConfig() {
    }

    public String getPt() {
        return pt;
    }

    public String getPr() {
        return pr;
    }

    public String getChannel() {
        return channel;
    }

    public String getLicense() {
        return license;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getQQAppId() {
        return qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getMtaAppKey() {
        return mtaAppKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isCloseLog() {
        return closeLog;
    }

    public static class Builder {
        private final InitConfig cfg = new InitConfig();

        public Builder(String pt, String pr, String channel, String license, String appKey) {
            cfg.pt = pt;
            cfg.pr = pr;
            cfg.channel = channel;
            cfg.license = license;
            cfg.appKey = appKey;
        }

        /** An empty config: product, channel and keys unset. */
        public static InitConfig buildDefault() {
            return new InitConfig();
        }

        public Builder setQQAppId(String qqAppId) {
            cfg.qqAppId = qqAppId;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            cfg.wxAppId = wxAppId;
            return this;
        }

        public Builder setMtaAppKey(String mtaAppKey) {
            cfg.mtaAppKey = mtaAppKey;
            return this;
        }

        public Builder setDebugEnable(boolean debug) {
            cfg.debug = debug;
            return this;
        }

        public Builder setLogClose(boolean closeLog) {
            cfg.closeLog = closeLog;
            return this;
        }

        public InitConfig build() {
            InitConfig out = new InitConfig();
            out.pt = cfg.pt;
            out.pr = cfg.pr;
            out.channel = cfg.channel;
            out.license = cfg.license;
            out.appKey = cfg.appKey;
            out.qqAppId = cfg.qqAppId;
            out.wxAppId = cfg.wxAppId;
            out.mtaAppKey = cfg.mtaAppKey;
            out.debug = cfg.debug;
            out.closeLog = cfg.closeLog;
            return out;
        }
    }
}
