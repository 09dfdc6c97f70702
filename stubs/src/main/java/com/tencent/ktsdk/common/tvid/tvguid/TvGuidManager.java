/* Stand-in for the Tencent ktsdk TvGuidManager of the older SDK layout (not served by any registry): the guid manager under its old name; its start-up guid check runs the project's common.id.GuidDevIdHelper.checkGuid. */
package com.tencent.ktsdk.common.tvid.tvguid;

import com.tencent.ktsdk.common.id.GuidDevIdHelper;

public class TvGuidManager {

    private static final TvGuidManager INSTANCE = new TvGuidManager();

    private TvGuidManager() {
    }

    public static TvGuidManager getInstance() {
        return INSTANCE;
    }

    /** The guid check: waits for the QIMEI first, then asks GuidManager for the guid. */
    public void checkGuid() {
        GuidDevIdHelper.checkGuid();
    }
}
