/* Stand-in for the Tencent ktsdk shell (not served by any registry): the init settings the app hands to UniSDKShell.init. */
package com.tencent.ktsdk.main.shellmodule;

import android.media.MediaPlayer;

import com.tencent.ktsdk.main.UniSDKShell;

public class InitConfig {
    /** Makes the app's own MediaPlayer when the player SDK asks for an external player. */
    public interface ExtMediaPlayerCreator {
        MediaPlayer createExtMediaPlayer();
    }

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
    // Settings the app's builder does not set: their defaults (release server, no proxy, no
    // external CDN, no external log dir, everything enabled).
    private UniSDKShell.ServerEnv serverEnv = UniSDKShell.ServerEnv.SERVER_ENV_RELEASE;
    private int externalCdnMode = 0;
    private String externalLogPathDir = "";
    private int xLogFileMaxSize = 0;
    private String ktAppId = "";
    private String ktAppKey = "";
    private String licenseUserId = "";
    private boolean testGetVInfo = false;
    private String testGetVInfoHost = "";
    private boolean disableHttpDns = false;
    private boolean disableSendMacAddress = false;
    private boolean disableMediaStore = false;
    private boolean disablePushChannel = false;
    private boolean disableAdCountdown = false;
    private String proxyIp = "";
    private int proxyPort = -1;
    private String proxyIpHttps = "";
    private int proxyPortHttps = -1;
    private ExtMediaPlayerCreator extMediaPlayerCreator = null;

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

    public UniSDKShell.ServerEnv getServerEnv() {
        return serverEnv;
    }

    public int getExternalCdnMode() {
        return externalCdnMode;
    }

    public String getExternalLogPathDir() {
        return externalLogPathDir;
    }

    /** Max xlog file size in bytes; 0 = the SDK's own default. */
    public int getXLogFileMaxSize() {
        return xLogFileMaxSize;
    }

    public String getKtAppId() {
        return ktAppId;
    }

    public String getKtAppKey() {
        return ktAppKey;
    }

    public String getLicenseUserId() {
        return licenseUserId;
    }

    public boolean isTestGetVInfo() {
        return testGetVInfo;
    }

    public String getTestGetVInfoHost() {
        return testGetVInfoHost;
    }

    public boolean isDisableHttpDns() {
        return disableHttpDns;
    }

    public boolean isDisableSendMacAddress() {
        return disableSendMacAddress;
    }

    public boolean isDisableMediaStore() {
        return disableMediaStore;
    }

    public boolean isDisablePushChannel() {
        return disablePushChannel;
    }

    public boolean isDisableAdCountdown() {
        return disableAdCountdown;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getProxyIpHttps() {
        return proxyIpHttps;
    }

    public int getProxyPortHttps() {
        return proxyPortHttps;
    }

    public ExtMediaPlayerCreator getExtMediaPlayerCreator() {
        return extMediaPlayerCreator;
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
