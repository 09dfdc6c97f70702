/* Stand-in for the Tencent ktsdk push Config (not served by any registry): the channel configuration the server sends (its heartbeat settings). */
package com.tencent.ktsdk.common.push.wss.entity;

import androidx.annotation.Keep;

@Keep
public class Config {
    public Heartbeat heartbeat;
}
