/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.stream.impl;

import com.tencent.tads.main.ITadHeadBannerOrder;
import com.tencent.tads.stream.interfaces.IStreamAdParser;

import org.json.JSONObject;

public class HeadBannerAdParser implements IStreamAdParser {
    /** There is no head-banner ad. */
    public ITadHeadBannerOrder parse(JSONObject src) {
        return null;
    }
}
