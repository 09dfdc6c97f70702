/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.service;

import com.tencent.ads.data.AdItem;

public class AdResponse {
    /** There are never any ad items. */
    public AdItem[] getAdItems() {
        return null;
    }
}
