/*
 * Gates three identifier fetches on the QIMEI being available. Each public method asks
 * BeaconHelper, with its own integer argument, whether the QIMEI still has to be obtained; if so
 * it logs and returns without fetching, otherwise it hands off to GuidManager or DevIdManager.
 */
package com.tencent.ktsdk.common.id;

import com.tencent.ktsdk.common.beacon.BeaconHelper;
import com.tencent.ktsdk.common.devid.DevIdManager;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;

public class GuidDevIdHelper {

    public static void checkTvGuid() {
        if (BeaconHelper.getInstance().checkNeedGetQimei(1)) {
            CommonLog.info("GuidDevIdHelper","### checkTvGuid QIMEI empty wait return.");
            return;
        }
        GuidManager.getInstance().fetchTvGuid();
    }

    public static void checkGuid() {
        if (BeaconHelper.getInstance().checkNeedGetQimei(0)) {
            CommonLog.info("GuidDevIdHelper","### checkGUID QIMEI empty wait return.");
            return;
        }
        GuidManager.getInstance().fetchGuid();
    }

    public static void checkTvDevId() {
        if (BeaconHelper.getInstance().checkNeedGetQimei(2)) {
            CommonLog.info("GuidDevIdHelper","### checkTvDevId QIMEI empty wait return.");
            return;
        }
        DevIdManager.getInstance().checkDevId();
    }
}
