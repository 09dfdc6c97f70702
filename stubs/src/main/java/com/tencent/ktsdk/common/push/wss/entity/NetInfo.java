/* Stand-in for the Tencent ktsdk push NetInfo (not served by any registry): a device's network addresses (wired, wireless and wifi MAC). */
package com.tencent.ktsdk.common.push.wss.entity;

import androidx.annotation.Keep;

@Keep
public class NetInfo {
    public String wireMac;

    public String wirelessMac;

    public String wifiMac;
}
