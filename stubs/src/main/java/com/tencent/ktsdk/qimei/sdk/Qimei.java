/* Stand-in for the Tencent QIMEI SDK's Qimei (not served by any registry): the pair of device ids (16- and 36-char QIMEI) the QIMEI server issues. */
package com.tencent.ktsdk.qimei.sdk;

public class Qimei {
    private final String qimei16;
    private final String qimei36;

    public Qimei(String qimei16, String qimei36) {
        this.qimei16 = qimei16;
        this.qimei36 = qimei36;
    }

    public String getQimei16() {
        return qimei16;
    }

    public String getQimei36() {
        return qimei36;
    }
}
