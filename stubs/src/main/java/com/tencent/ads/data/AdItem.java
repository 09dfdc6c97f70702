/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.data;

import org.json.JSONObject;

public class AdItem {

    public static class DynamicTemplate {
        public String templateId;
        public String templateData;
    }

    private DynamicTemplate dynamicTemplate;
    private JSONObject adInfo;

    public DynamicTemplate getDynamicTemplate() {
        return dynamicTemplate;
    }

    public JSONObject getAdInfo() {
        return adInfo;
    }

    public boolean isSpecialOrder() {
        return false;
    }
}
