/* Stand-in for the Tencent ktsdk init chain (not served by any registry): the network step of the SDK init chain: applies the proxy settings of the app's InitConfig to the SDK's NetworkSetting (nothing when unset). */
package com.tencent.ktsdk.common.init.chain;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.NetworkSetting;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.InitConfig;

public class NetworkInit extends ChainNode {
    @Override
    protected void execute() {
        InitConfig cfg = UniSDKShell.getInitConfig();
        String httpProxyIp = cfg.getProxyIp();
        int httpProxyPort = cfg.getProxyPort();
        String httpsProxyIp = cfg.getProxyIpHttps();
        int httpsProxyPort = cfg.getProxyPortHttps();
        if (!TextUtils.isEmpty(httpProxyIp) && httpProxyPort > 0) {
            NetworkSetting.setProxyHost(httpProxyIp);
            NetworkSetting.setHttpProxyPort(httpProxyPort);
        }
        if (!TextUtils.isEmpty(httpsProxyIp) && httpsProxyPort > 0) {
            NetworkSetting.setProxyHostHttps(httpsProxyIp);
            NetworkSetting.setHttpsProxyPort(httpsProxyPort);
        }
        NetworkSetting.setProxyEnabled(NetworkSetting.hasAnyProxy());
        CommonLog.info("InitChain", "NetworkInit, proxy: " + NetworkSetting.hasAnyProxy());
    }
}
