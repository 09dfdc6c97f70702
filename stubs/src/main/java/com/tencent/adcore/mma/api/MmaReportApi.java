/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.mma.api;

import android.content.Context;

public class MmaReportApi {
    private static final MmaReportApi INSTANCE = new MmaReportApi();

    public static MmaReportApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String config) {
    }

    public String convertUrl(String url) {
        return url;
    }
}
