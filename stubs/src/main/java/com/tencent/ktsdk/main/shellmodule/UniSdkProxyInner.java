/* Stand-in for the Tencent ktsdk shell (not served by any registry): the inner interface the SDK implementation offers the shell. */
package com.tencent.ktsdk.main.shellmodule;

import android.content.Intent;

import com.tencent.ktsdk.main.proxy.core.IDLActivity;

public interface UniSdkProxyInner {
    void initUniSdk();

    String getUniSdkVersion();

    String getUniSdkPlayerVersion();

    String getPlaySdkVersion();

    String getLicenseDomain();

    String getHttpOrHttpsPrefix();

    long getSdkVersionCode();

    String getSdkVersionName();

    int getSdkHostApi();

    UniSdkCommonLog getSdkCommonLog();

    IDLActivity getProxyActivityImpl(Intent intent);
}
