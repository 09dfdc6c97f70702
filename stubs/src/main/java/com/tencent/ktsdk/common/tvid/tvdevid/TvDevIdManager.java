/* Stand-in for the Tencent ktsdk TvDevIdManager of the older SDK layout (not served by any registry): the device-id manager under its old name; answers from the project's common.devid.DevIdManager. */
package com.tencent.ktsdk.common.tvid.tvdevid;

import com.tencent.ktsdk.common.devid.DevIdManager;

public class TvDevIdManager {

    private static final TvDevIdManager INSTANCE = new TvDevIdManager();

    private TvDevIdManager() {
    }

    public static TvDevIdManager getInstance() {
        return INSTANCE;
    }

    /** The app devid stored on the device ("" when none). */
    public String getTvDevIdAppDevId() {
        return DevIdManager.getInstance().getDevId();
    }

    /** The common devid stored on the device ("" when none). */
    public String getTvDevIdComDevId() {
        return DevIdManager.getInstance().getCommDevId();
    }

    /** The seq of the common devid ("" when none). */
    public String getTvDevIdComDevIdSeq() {
        return DevIdManager.getInstance().getCommDevIdSeq();
    }
}
