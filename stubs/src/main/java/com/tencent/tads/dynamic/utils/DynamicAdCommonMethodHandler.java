/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.dynamic.utils;

import com.tencent.ams.dsdk.event.DKEvent;
import com.tencent.ams.dsdk.event.DKMethodHandler;

public class DynamicAdCommonMethodHandler implements DKMethodHandler {
    @Override
    public String getModuleName() {
        return "ott-common";
    }

    @Override
    public boolean onHandleMethod(DKEvent event) {
        return false;
    }
}
