/* Stand-in for the Tencent QIMEI SDK's IQimeiSDK (not served by any registry): the QIMEI device-id client: its settings, init, and the QIMEI it has obtained. */
package com.tencent.ktsdk.qimei.sdk;

import android.content.Context;

public interface IQimeiSDK {

    /** Receives the SDK's log lines. */
    interface LogObserver {
        void onLog(String log);
    }

    /** Receives the QIMEI when the SDK answers. */
    interface QimeiListener {
        void onQimeiDispatch(Qimei qimei);
    }

    /** Which device fields the SDK may collect, the values given in their place, and its report domain. */
    class Strategy {
        private boolean imeiEnabled = true;
        private boolean imsiEnabled = true;
        private boolean androidIdEnabled = true;
        private boolean buildModelEnabled = true;
        private boolean macEnabled = true;
        private String androidId = "";
        private String buildModel = "";
        private String mac = "";
        private String reportDomain = "";

        public Strategy enableIMEI(boolean enable) {
            imeiEnabled = enable;
            return this;
        }

        public Strategy enableIMSI(boolean enable) {
            imsiEnabled = enable;
            return this;
        }

        public Strategy enableAndroidId(boolean enable) {
            androidIdEnabled = enable;
            return this;
        }

        public Strategy setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Strategy enableBuildModel(boolean enable) {
            buildModelEnabled = enable;
            return this;
        }

        public Strategy setBuildModel(String buildModel) {
            this.buildModel = buildModel;
            return this;
        }

        public Strategy enableMAC(boolean enable) {
            macEnabled = enable;
            return this;
        }

        public Strategy setMAC(String mac) {
            this.mac = mac;
            return this;
        }

        public Strategy setReportDomain(String reportDomain) {
            this.reportDomain = reportDomain;
            return this;
        }
    }

    Strategy getStrategy();

    IQimeiSDK setChannelID(String channelId);

    IQimeiSDK setAppVersion(String appVersion);

    IQimeiSDK addUserId(String key, String value);

    IQimeiSDK setLogAble(boolean logAble);

    IQimeiSDK setLogObserver(LogObserver observer);

    /** True once the SDK is set up with a context. */
    boolean init(Context context);

    /** The QIMEI obtained so far, or null. */
    Qimei getQimei();

    /** Hands the listener the QIMEI the SDK answers. */
    void getQimei(QimeiListener listener);
}
