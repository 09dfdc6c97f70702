/* Stand-in for the QuickTracking (Umeng QT) analytics SDK (not served by any registry): SPM state used by the repo's SpmWebBridge: keeps the current cnt/pre/url spm values; page views,
 * events and global properties are accepted and dropped. */
package com.quick.qt.spm.ext;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpmManager {
    private static final SpmManager INSTANCE = new SpmManager();

    private String count = "";
    private String previous = "";
    private String url = "";

    public static SpmManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public synchronized String getCount() {
        return count;
    }

    public synchronized void setCount(String count) {
        this.count = count == null ? "" : count;
    }

    public synchronized String getPrevious() {
        return previous;
    }

    public synchronized void setPrevious(String previous) {
        this.previous = previous == null ? "" : previous;
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public void sendPv(String pageId, Map<String, Object> properties, Map<String, Object> pageParams,
                       Map<String, Object> extras, Map transfers) {
    }

    public void sendEvent(String pageId, Map<String, Object> properties, Map<String, Object> pageParams,
                          Map<String, Object> extras) {
    }

    public void registerGlobalProperties(Map<String, Object> properties) {
    }

    public Map<String, Object> getTranspMap() {
        return new HashMap<>();
    }
}
