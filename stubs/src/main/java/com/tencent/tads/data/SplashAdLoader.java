/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.data;

public class SplashAdLoader {
    public int type;
    private TadOrder order;

    public TadOrder getOrder() {
        return order;
    }

    public Object getClickInfo() {
        return null;
    }

    public boolean isRealtimeDownload() {
        return false;
    }
}
