/* Stand-in for the Tencent ktsdk push Tag (not served by any registry): a device tag (type, value). */
package com.tencent.ktsdk.common.push.wss.entity;

import androidx.annotation.Keep;

@Keep
public class Tag {
    public String type;

    public String value;
}
