/* Stand-in for the Tencent ktsdk push CategorySeq (not served by any registry): per-category state of a device: connection state, last server seq and last accepted message seq. */
package com.tencent.ktsdk.common.push.wss.entity;

import androidx.annotation.Keep;

@Keep
public class CategorySeq {
    public String category;

    public String connState;

    public long lastSeq;

    public long seq;

    public CategorySeq(String category) {
        this.category = category;
    }
}
