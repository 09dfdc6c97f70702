/* Stand-in for the Aliyun ATM analytics SDK (not served by any registry): H5 page-view manager used by the repo's SpmImpl; views and events are accepted and dropped. */
package com.aliyun.atm.spm.ext;

import android.content.Context;

import java.util.Map;

public class PageManager {
    private static final PageManager INSTANCE = new PageManager();

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void sendPv(Context context, String url, String spmCnt, Map<String, String> properties) {
    }

    public void sendEvent(String url, String eventKey, Map<String, String> properties) {
    }
}
