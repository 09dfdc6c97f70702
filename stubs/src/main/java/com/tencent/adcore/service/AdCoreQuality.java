/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.service;

public class AdCoreQuality {
    public long getLoadDuration() {
        return 0;
    }

    public long getStayDuration() {
        return 0;
    }
}
