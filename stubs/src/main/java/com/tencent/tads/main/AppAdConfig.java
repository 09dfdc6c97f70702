/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.main;

import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.TadServiceHandler;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class AppAdConfig {
    private static final AppAdConfig INSTANCE = new AppAdConfig();
    private TadServiceHandler adServiceHandler;
    private String tvChid = "";

    public static AppAdConfig getInstance() {
        return INSTANCE;
    }

    public void setAdServiceHandler(TadServiceHandler handler) {
        this.adServiceHandler = handler;
    }

    public CommonAdServiceHandler getAdServiceHandler() {
        return adServiceHandler;
    }

    public String getTvChid() {
        return tvChid;
    }

    public void setEnableVipCountdown(boolean enable) {
    }

    public void setEnableLoginFreeAd(boolean enable) {
    }

    public void setEnableCallbackCountdownPosition(boolean enable) {
    }

    public void setHostnameVerifier(HostnameVerifier verifier) {
    }

    public void setSSLSocketFactory(SSLSocketFactory factory) {
    }
}
