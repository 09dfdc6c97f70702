/*
 * Holds one picked address from the plain list and one from the dual-stack list, as BgpIpManager
 * fills them.
 */
package com.tencent.httpdns.bgp.fetch;

import android.text.TextUtils;

public class BgpAddressPair {
    private String ipList;
    private String ipListDual;

    public void setIpList(String ipList) {
        this.ipList = ipList;
    }

    public void setIpListDual(String ipListDual) {
        this.ipListDual = ipListDual;
    }

    public String getIpList() {
        return ipList;
    }

    public String getIpListDual() {
        return ipListDual;
    }

    /**
     * True only when both are null or empty; a single address makes the pair non-empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(ipList) && TextUtils.isEmpty(ipListDual);
    }
}
