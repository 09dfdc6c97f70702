/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.service;

public class TadService {
    private static final TadService INSTANCE = new TadService();

    public static TadService getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return "";
    }

    public String getVersion() {
        return "";
    }
}
