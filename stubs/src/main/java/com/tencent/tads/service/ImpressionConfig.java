/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.service;

public class ImpressionConfig {
    private static final ImpressionConfig INSTANCE = new ImpressionConfig();

    public static ImpressionConfig getInstance() {
        return INSTANCE;
    }

    public int getImpressionCount() {
        return 0;
    }

    public int getImpressionRatio() {
        return 0;
    }

    public int getImpressionUnit() {
        return 0;
    }

    public String getMmaConfig() {
        return "";
    }
}
