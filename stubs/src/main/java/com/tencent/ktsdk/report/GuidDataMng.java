/* Stand-in for the Tencent ktsdk GuidDataMng of the older SDK layout (not served by any registry): the guid and the init-info report schedule; answers from the project's GuidManager and ReportDataManager. */
package com.tencent.ktsdk.report;

import com.tencent.ktsdk.common.guid.GuidManager;

public class GuidDataMng {

    private static final GuidDataMng INSTANCE = new GuidDataMng();

    private GuidDataMng() {
    }

    public static GuidDataMng getInstance() {
        return INSTANCE;
    }

    /** The device guid, "" while the device has none. */
    public static String getGuid2() {
        return GuidManager.getInstance().getGuid();
    }

    /** Schedules the init-info report: 10 s ahead when isSlow, else 2 s (at most 5 reports). */
    public void scheduleInitInfoReport(boolean isSlow) {
        ReportDataManager.getInstance().scheduleInitReport(isSlow);
    }
}
